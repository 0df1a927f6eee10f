package printsdk.base.common.draw.util;

import android.graphics.Color;

import app.print.draw.DrawContext;
import app.util.ObjectHolder;

/**
 * 绘图工具：取当前页面的绘图上下文或其绘制器，以及像素亮度与插值
 */
public class DrawUtils {

    /**
     * "" 为当前页面的 DrawContext；"text"、"shape_dialog"、"barcode"、"picture" 为它的文字、线条、
     * 条码、图片绘制器。没有打开的位图页面时为 null。
     */
    public static Object create(String name) {
        DrawContext context = (DrawContext) ObjectHolder.get("");
        if (context == null) {
            return null;
        }
        switch (name) {
            case "text":
                return context.textDrawer;
            case "shape_dialog":
                return context.lineDrawer;
            case "barcode":
                return context.barcodeDrawer;
            case "picture":
                return context.imageDrawer;
            default:
                return context;
        }
    }

    /** 像素亮度，0 至 255 */
    public static float luminance(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }

    /** 从 a 到 b 按 t 线性插值 */
    public static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
