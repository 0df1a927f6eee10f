/*
 * Draws a bitmap onto the canvas at a position, with uniform scaling and optional rotation; the
 * bitmap is given as a file path, an input stream or a Bitmap.
 */
package app.print.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * 绘图业务类
 */
public class ImageDrawer implements ImageCommand {

    public Canvas canvas;


    public ImageDrawer(Canvas canvas) {
        this.canvas = canvas;
        new Paint();
    }

    @Override
    public void draw(Object... params) {
        Object object = params[0];
        Bitmap bitmap = null;

        //获取图片资源
        if (object instanceof  String)
            bitmap = BitmapFactory.decodeFile((String)object);
        else if (object instanceof InputStream)
            bitmap = BitmapFactory.decodeStream((InputStream)object);
        else if (object instanceof Bitmap)
            bitmap = (Bitmap)object;

        // Unsupported argument types and failed decodes both leave bitmap null, and the call then
        // draws nothing.
        if (bitmap == null){
            return;
        }

        //计算源与目标区域
        Rect src = new Rect();
        Rect dst = new Rect();
        src.left = 0;
        src.top = 0;
        src.right = bitmap.getWidth();
        src.bottom = bitmap.getHeight();
        dst.left = (Integer)params[1];
        dst.top = (Integer)params[2];
        // Scale must be passed as a Double; an Integer here throws ClassCastException.
        double scale = (Double)params[3];
        dst.right = dst.left + (int)(bitmap.getWidth()*scale);
        dst.bottom = dst.top + (int)(bitmap.getHeight()*scale);
        // Rotation is an optional fifth argument in degrees and defaults to 0.
        int orientation =params.length==5?(Integer)params[4]:0;

        // The matrix rotates, then scales, then translates, so the image turns about its own
        // top-left corner. For example, a 100x50 image at scale 2 and rotation 90 placed at (10,
        // 20) covers x -90..10 and y 20..220. save and restore keep this transform from affecting
        // later drawing.
        canvas.save();
            Matrix m_matrix = new Matrix();
            m_matrix.postRotate(orientation);
            m_matrix.postScale((float)scale,(float)scale);
            m_matrix.postTranslate(dst.left, dst.top);
            canvas.concat(m_matrix);
            canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }
}
