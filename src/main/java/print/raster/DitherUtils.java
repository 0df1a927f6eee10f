package print.raster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * DitherEncoder 的辅助：缩放、转灰度，以及把一位点（0 或 1）放到字节第 1 至 7 位的查表
 */
public class DitherUtils {
    public static final int[] lookup1 = {0, 0x80};
    public static final int[] lookup2 = {0, 0x40};
    public static final int[] lookup3 = {0, 0x20};
    public static final int[] lookup4 = {0, 0x10};
    public static final int[] lookup5 = {0, 0x08};
    public static final int[] lookup6 = {0, 0x04};
    public static final int[] lookup7 = {0, 0x02};

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 白底上的灰度图，每个像素的低字节为亮度 */
    public static Bitmap prepare(Bitmap bitmap) {
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        canvas.drawColor(Color.WHITE);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }
}
