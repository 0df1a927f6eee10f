/*
 * Base class for the raster encoders. A subclass calls prepareBitmap to fill the shared bitmap
 * field from params, then binarize to get one array of packed bits per pixel row (1 = black,
 * leftmost pixel in the top bit). It can then use the leading and trailing blank-byte counters to
 * trim. params supplies the source bitmap, the rotation in offset and the threshold in cursor.
 */
package print.raster;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.print.draw.DrawContext;

import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.log.LogOut;

public abstract  class RasterEncoder {
    public DrawContext params;
    /**
     * The working bitmap, set by prepareBitmap and read by binarize; subclasses clear it after
     * encoding.
     */
    public Bitmap bitmap;
    public RasterEncoder(DrawContext params) {
        this.params = params;
    }
    public abstract byte[] encode();

    /**
     * Counts zero bytes from the start of the row, stopping at width, so a result equal to width
     * means the row is blank.
     */
    public int countLeadingWhite(byte bitmap[][], int line, int width) {
        int i = 0;
        while (i < width && bitmap[line][i] == 0x00) {
            i++;
        }
        return i;
    }

    /**
     * The same count taken from the end, where i=0 checks byte width-1; a blank row also returns
     * width.
     */
    public int countTrailingWhite(byte bitmap[][], int line, int width) {
        int i = 0;
        while (i < width && bitmap[line][width - i - 1] == 0x00) {
            i++;
        }
        return i;
    }

    public void prepareBitmap() {
        Matrix m = new Matrix();
        m.postRotate(params.offset);
        // With no rotation, the field points at params.bitmap itself, so pixel writes from the
        // diffusion pass land in that bitmap. Any other value builds a rotated, filtered copy;
        // postRotate takes degrees.
        if (params.offset == 0) {
            bitmap = params.bitmap;
        } else {
            bitmap = Bitmap.createBitmap(params.bitmap, 0, 0, params.bitmap.getWidth(),
                    params.bitmap.getHeight(), m, true);
        }
        // Above log level 2, the prepared bitmap is handed to PrintUtils.saveBitmap under the name
        // save.png.
        if(LogOut.getLogLevel()>2){
            PrintUtils.saveBitmap(bitmap,"save.png");
        }
    }

    /**
     * Adds m/16 of each channel's error to the pixel, clamps each channel to 0..255 and returns an
     * opaque colour. The callers use weights 7, 5, 3 and 1, which sum to 16. For example, channel
     * 100 with error -55 and m=7 gives 100 + (-385/16 = -24) = 76.
     */
    public int addError(int pixel, int re, int ge, int be, int m) {
        int r = ((pixel >> 16) & 0xFF) + (re * m / 16);
        int g = ((pixel >> 8) & 0xFF) + (ge * m / 16);
        int b = (pixel & 0xFF) + (be * m / 16);
        r = (r > 0xFF) ? 0xFF : ((r < 0x00) ? 0x00 : r);
        g = (g > 0xFF) ? 0xFF : ((g < 0x00) ? 0x00 : g);
        b = (b > 0xFF) ? 0xFF : ((b < 0x00) ? 0x00 : b);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    // A threshold of 0 selects a fixed luminance cutoff, any other value serpentine error diffusion.
    public byte[][] binarize() {
        // binarizeImpl1 yields width/8 bytes per row and drops any pixels past the last full byte.
        // binarizeImpl yields (width+7)/8 bytes and pads the last byte with zero bits.
        return params.cursor == 0 ? binarizeImpl() : binarizeImpl1();
    }

    private byte[][] binarizeImpl1() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one byte per pixel, 1 for black, filled by the diffusion pass and packed into bits
        // afterwards.
        byte data[] = new byte[width * height];
        byte[][] bits = new byte[height][width / 8];
        int re, ge, be;
        int result;
        for (int j = 0; j < height; j++) {
            int m;
            // Even rows run left to right with weights 3 below-left, 7 right, 5 below and 1
            // below-right, the Floyd-Steinberg pattern.
            if ((j % 2) == 0) {
                for (int i = 0; i < width; i++) {
                    m = 3;
                    int pixel = bitmap.getPixel(i, j);
                    re = (pixel & 0xFF0000) >> 16;
                    ge = (pixel & 0xFF00) >> 8;
                    be = (pixel & 0xFF);
                    // Weighted grey with the weights in percent; the +50 rounds to the nearest
                    // value, so pure green 255 gives (15045+50)/100 = 150.
                    int g = (int) (re * 30.0f + ge * 59.0f + be * 11.0f + 50.0f) / 100;
                    // A pixel brighter than cursor prints white and carries error channel-255,
                    // which is negative. Otherwise it prints black and its full channel values
                    // become the error.
                    if (g > params.cursor) {
                        re -= 0xFF;ge -= 0xFF;be -= 0xFF;
                    } else {
                        data[j * width + i] = 1;
                    }

                    // Error is written back into the bitmap through setPixel. Later pixels are
                    // therefore read already adjusted, and the bitmap itself is altered.
                    if ((j + 1 < height) && (i - 1 >= 0))
                        bitmap.setPixel(i - 1, j + 1, addError(bitmap.getPixel(i - 1, j + 1), re, ge, be, m));
                    m = 7;
                    if (i + 1 < width) bitmap.setPixel(i + 1, j, addError(bitmap.getPixel(i + 1, j), re, ge, be, m));
                    m = 5;
                    if (j + 1 < height) bitmap.setPixel(i, j + 1, addError(bitmap.getPixel(i, j + 1), re, ge, be, m));
                    m = 1;
                    if (j + 1 < height && i + 1 < width) bitmap.setPixel(i + 1, j + 1, addError(bitmap.getPixel(i + 1, j + 1), re, ge, be, m));
                }
            } else {
                // odd rows are scanned right to left
                for (int i = width - 1; i >= 0; i--) {
                    // The right-to-left pass mirrors the weights: 1 below-left, 7 left, 5 below
                    // and 3 below-right.
                    m = 1;
                    int pixel = bitmap.getPixel(i, j);
                    re = (pixel & 0xFF0000) >> 16;
                    ge = (pixel & 0xFF00) >> 8;
                    be = (pixel & 0xFF);
                    int g = (int) (re * 30.0f + ge * 59.0f + be * 11.0f + 50.0f) / 100;
                    if (g > params.cursor) {
                        re -= 0xFF;ge -= 0xFF;be -= 0xFF;
                    } else {
                        data[j * width + i] = 1;
                    }

                    if ((j + 1 < height) && (i - 1 >= 0))
                        bitmap.setPixel(i - 1, j + 1, addError(bitmap.getPixel(i - 1, j + 1), re, ge, be, m));
                    m = 7;
                    if (i - 1 >= 0) bitmap.setPixel(i - 1, j, addError(bitmap.getPixel(i - 1, j), re, ge, be, m));
                    m = 5;
                    if (j + 1 < height) bitmap.setPixel(i, j + 1, addError(bitmap.getPixel(i, j + 1), re, ge, be, m));
                    m = 3;
                    if (j + 1 < height && i + 1 < width) bitmap.setPixel(i + 1, j + 1, addError(bitmap.getPixel(i + 1, j + 1), re, ge, be, m));
                }
            }
        }
        // bit position and pending byte restart at each row
        for (int i = 0; i < height; i++) {
            // k is the bit position inside the pending byte a, and n is the output index. A byte
            // is stored only when k reaches 7, so pixels beyond the last full group of 8 are never
            // written.
            int k = 0;
            int a = 0x00;
            int n = 0;
            for (int j = 0; j < width; j++) {
                result = data[i * width + j];
                a |= (result << (7 - k));
                if (k == 7) {
                    bits[i][n] = (byte) a;
                    n++;
                    k = 0;
                    a = 0x00;
                    continue;
                }
                k++;
            }

        }
        return bits;
    }
    /**
     * Fixed cutoff: a pixel is black when its luminance 0.21r+0.71g+0.07b is at or below 195. Grey
     * 128 gives 126 and prints black; white 255 gives 252 and stays white.
     */
    private byte[][] binarizeImpl() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixels[] = new int[width * height];
        byte[][] bits = new byte[height][(width + 7) / 8];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            int k = 0;
            int n = 0;
            int a = 0x00;
            for (int j = 0; j < width; j++) {
                float r = (float) ((pixels[i * width + j] & 0xff0000) >> 16);
                float g = (float) ((pixels[i * width + j] & 0xff00) >> 8);
                float b = (float) (pixels[i * width + j] & 0xff);
                int l = (int) (0.21 * r + 0.71 * g + 0.07 * b);
                a |= ((l <= 195 ? 1 : 0) << (7 - k));
                if (k == 7) {
                    bits[i][n] = (byte) a;
                    n++;
                    k = 0;
                    a = 0x00;
                    continue;
                }
                k++;
            }
            // When the width is not a multiple of 8, the last partial byte is kept, with its
            // pixels in the high bits and zeros below them.
            if (k != 0) {
                bits[i][n] = (byte) a;
            }

        }
        return bits;
    }
}
