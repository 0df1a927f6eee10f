package printsdk.engine.core.format.draw.raster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

import printsdk.base.common.draw.util.DrawUtils;

/**
 * 位图转打印点阵：缩放，转灰度，误差扩散二值化，按行打包（每字节 8 点，左边的点在高位，1 为黑）
 */
public class RasterConverter {

    /** 缩放到 width × height，白底，返回 PNG 数据 */
    public static byte[] scale(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** PNG 数据转灰度 [行][列]，0 黑 255 白；透明处按白色 */
    public static int[][] toGray(byte[] image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        int[][] gray = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (int y = 0; y < gray.length; y++) {
            for (int x = 0; x < gray[y].length; x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = Color.alpha(pixel);
                gray[y][x] = (int) (DrawUtils.luminance(pixel) * alpha / 255 + 255 - alpha);
            }
        }
        return gray;
    }

    /** Floyd–Steinberg 误差扩散，结果 1 为黑，0 为白 */
    public static int[][] dither(int[][] gray) {
        int height = gray.length;
        int width = height == 0 ? 0 : gray[0].length;
        int[][] error = new int[height][width];
        int[][] bits = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = gray[y][x] + error[y][x];
                int quant = value < 128 ? 0 : 255;
                bits[y][x] = quant == 0 ? 1 : 0;
                int e = value - quant;
                if (x + 1 < width) error[y][x + 1] += e * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) error[y + 1][x - 1] += e * 3 / 16;
                    error[y + 1][x] += e * 5 / 16;
                    if (x + 1 < width) error[y + 1][x + 1] += e / 16;
                }
            }
        }
        return bits;
    }

    /** 按行打包，每行 width / 8 字节 */
    public static byte[] pack(int[][] bits, int width) {
        int rowBytes = width / 8;
        byte[] out = new byte[rowBytes * bits.length];
        for (int y = 0; y < bits.length; y++) {
            for (int x = 0; x < rowBytes * 8 && x < bits[y].length; x++) {
                if (bits[y][x] != 0) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
