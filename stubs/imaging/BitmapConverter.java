/*
 * Stand-in for the POS printer SDK's bitmap converter: one bit per dot, rows padded to whole
 * bytes, leftmost dot in the high bit, 1 for black (luminance below 128; transparent is white).
 * Mode 0 diffuses the error (Floyd–Steinberg), any other mode thresholds.
 */
package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapConverter {
    public static byte[] toBytes(Bitmap bitmap, int mode, boolean invert) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[][] gray = new int[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = bitmap.getPixel(x, y);
                int a = Color.alpha(p);
                int l = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                gray[y][x] = (l * a + 255 * (255 - a)) / 255;
            }
        }
        byte[] out = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int value = gray[y][x];
                boolean black = value < 128;
                if (mode == 0) {
                    int e = value - (black ? 0 : 255);
                    if (x + 1 < width) gray[y][x + 1] += e * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) gray[y + 1][x - 1] += e * 3 / 16;
                        gray[y + 1][x] += e * 5 / 16;
                        if (x + 1 < width) gray[y + 1][x + 1] += e / 16;
                    }
                }
                if (black != invert) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
