package app.print.draw;

/**
 * 绘制图片命令
 */
public interface ImageCommand extends DrawCommand {

}
