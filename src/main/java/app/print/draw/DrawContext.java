/*
 * Sets up one off-screen page: an ARGB_4444 bitmap of the given size, a canvas over it, and text,
 * line, image and barcode drawers all built on that same canvas, so everything they draw lands in
 * this bitmap.
 */
package app.print.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 绘图上下文
 */
public class DrawContext {

    public Canvas canvas;  //画布
    public int width;  //宽度
    public int height;  //高度
    public int offset = 0; //偏移
    public int cursor;
    public int position; //页面内的当前位置
    /**
     * This field is static, starts null and is not set by the constructor.
     */
    public static DrawContext instance = null; //实例
    public LineDrawer lineDrawer; //线段绘制
    public TextDrawer textDrawer; //文字绘制
    public ImageDrawer imageDrawer; //图片绘制
    public BarcodeDrawer barcodeDrawer; //条形码绘制
    public Paint paint;

    public DrawContext(int width, int height){
        this.width = width;  //宽度
        this.height = height;
        this.bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        this.canvas = new Canvas(bitmap);  //画布
        this.textDrawer = new TextDrawer(this.canvas);
        this.lineDrawer = new LineDrawer(this.canvas);
        this.imageDrawer = new ImageDrawer(this.canvas);
        this.barcodeDrawer = new BarcodeDrawer(this.canvas);  //条形码绘制
        this.paint = new Paint();
    }

    public Bitmap bitmap;
}
