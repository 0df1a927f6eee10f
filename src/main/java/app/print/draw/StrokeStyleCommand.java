package app.print.draw;

import android.graphics.Paint;

/**
 * 设置画笔的边线属性（线条 宽度 边将要连接处的处理方式 和线头的样式）
 */
public interface StrokeStyleCommand extends DrawCommand{

    /**
     *是否填充
     */
    void setFill(boolean fill);

    /**
     * 边线宽度设置
     * @param strokeWidth
     */
    void setStrokeWidth2(float strokeWidth);

    /**
     * 设置画笔样式
     * @param style
     */
    void setStyle(Paint.Style style);

}
