package app.print.draw;

/**
 * 条形码绘制接口
 */
public interface BarcodeCommand extends DrawCommand {

}
