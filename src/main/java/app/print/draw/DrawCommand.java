package app.print.draw;

/**
 * 基础命令绘图
 */
public interface DrawCommand {

    /**
     * 绘制方法
     * @param params 绘制参数
     */
    void draw(Object... params);
}
