/*
 * Produces a dithered raster at a fixed width of 392 pixels. The prepared bitmap is scaled and
 * passed through DitherUtils.prepare, then reduced to one bit per pixel by error diffusion on each
 * pixel's low byte, and finally sent row by row. The output is a five-byte header, then an 8-byte
 * command header plus packed bytes for each pixel row, then a trailing CR LF. Unlike the other
 * encoders, it does not call binarize and leaves the bitmap field set after encoding.
 */
package print.raster;

import android.graphics.Bitmap;

import java.util.Arrays;

import app.print.draw.DrawContext;

import com.galnotra.printlib.export.BitmapInfo;

public class DitherEncoder extends RasterEncoder {

    public DitherEncoder(DrawContext context) {
        super(context);
    }

    @Override
    public byte[] encode() {
        prepareBitmap();
        int width = 392;
        byte[] head = new byte[]{0x1b, 0x40, 0x1b, 0x64, 0x01};
        byte[] newLine = new byte[]{0x0d, 0x0a};
        byte[] printData = new byte[head.length];
        int offset = 0;
        System.arraycopy(head, 0, printData, offset, head.length);
        offset += head.length;
        // height scaled to the target width, rounded up to a multiple of 8
        int height = (bitmap.getHeight() * width / bitmap.getWidth() + 7) / 8 * 8;
        Bitmap srcBitmap = bitmap;
        if (bitmap.getWidth() != 386) {
            srcBitmap = DitherUtils.resize(srcBitmap, width, height);
        }
        srcBitmap = DitherUtils.prepare(srcBitmap);
        int pixels[] = new int[width * height];
        srcBitmap.getPixels(pixels, 0, srcBitmap.getWidth(),
                0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        int imageLengtth = pixels.length;
        // The row count comes from the array length divided by srcBitmap's width, so the array is
        // walked as rows of that width.
        int lineSum = imageLengtth / srcBitmap.getWidth();
        int[] errorDiffusion = new int[imageLengtth];
        for (int j = 0; j < lineSum; j++) {
            int start = j * srcBitmap.getWidth();
            for (int i = 0; i < srcBitmap.getWidth(); i++) {
                // Only the low 8 bits of each pixel are read, plus any error already pushed into
                // this cell; errorDiffusion starts at all zeros.
                int oldPixel = errorDiffusion[start + i] + (pixels[start + i] & 0xff);
                int quantError;
                // the diffused value is replaced in place by the output bit (1 = black)
                if (oldPixel > 128) {
                    if (oldPixel > 255) {
                        oldPixel = 255;
                    }
                    // Values above 128 print white and leave a negative error: 200 gives -55, and
                    // each neighbour then gets -55/8 = -6.
                    quantError = oldPixel - 255;
                    errorDiffusion[start + i] = 0;
                } else {
                    if (oldPixel < 0) {
                        oldPixel = 0;
                    }
                    // Values at or below 128 print black and the whole value becomes the error:
                    // 100 spreads 100/8 = 12 to each neighbour.
                    quantError = oldPixel;
                    errorDiffusion[start + i] = 1;
                }
                // Six neighbours each get one eighth of the error: the next two cells in the row,
                // the cells below-left, below and below-right, and the cell two rows down. The
                // remaining two eighths are dropped. Every target lies after the current index, so
                // overwriting finished cells with 0 or 1 never disturbs error still waiting to be
                // read.
                if ((i + 1) < srcBitmap.getWidth()) {
                    errorDiffusion[start + i + 1] += 1 * quantError / 8;
                }
                if ((i + 2) < srcBitmap.getWidth())
                    errorDiffusion[start + i + 2] += 1 * quantError / 8;
                if ((i - 1) > -1 && (start + i + srcBitmap.getWidth() - 1) < imageLengtth)
                    errorDiffusion[start + i + srcBitmap.getWidth() - 1] += 1 * quantError / 8;
                if ((start + i + srcBitmap.getWidth()) < imageLengtth)
                    errorDiffusion[start + i + srcBitmap.getWidth()] += 1 * quantError / 8;
                if ((i + 1) < srcBitmap.getWidth() && (start + i + srcBitmap.getWidth() + 1) < imageLengtth)
                    errorDiffusion[start + i + srcBitmap.getWidth() + 1] += 1 * quantError / 8;
                if ((start + i + srcBitmap.getWidth() * 2) < imageLengtth)
                    errorDiffusion[start + i + srcBitmap.getWidth() * 2] += 1 * quantError / 8;
            }
        }
        // Bytes per row: 392/8 = 49, so each row takes 49 + 8 bytes in res.
        int imageStyle = srcBitmap.getWidth() / 8;
        int totalNum = pixels.length / srcBitmap.getWidth();
        byte[] res = new byte[(imageStyle + 8) * totalNum];
        int m = 0;
        for (int p = 0; p < totalNum; p++) {
            int st = p * (imageStyle + 8);
            // Every row gets its own command header. Bytes 4-5 hold the row's byte count, low then
            // high, and bytes 6-7 hold 1, the same slots where TrimmedRasterEncoder puts its full
            // row count.
            res[st + 0] = 0x1d;
            res[st + 1] = 0x76;
            res[st + 2] = 0x30;
            res[st + 3] = 0x00;
            res[st + 4] = (byte) (imageStyle % 256);
            res[st + 5] = (byte) (imageStyle / 256);
            res[st + 6] = 0x01;
            res[st + 7] = 0x00;
            for (int i = 0; i < imageStyle; i++) {
                // m walks the 0/1 cells in row order. Each group of eight cells becomes one byte:
                // seven go through DitherUtils's lookup tables and the eighth is added unchanged.
                res[st + 8 + i] = (byte) (DitherUtils.lookup1[errorDiffusion[m++]]
                        + DitherUtils.lookup2[errorDiffusion[m++]]
                        + DitherUtils.lookup3[errorDiffusion[m++]]
                        + DitherUtils.lookup4[errorDiffusion[m++]]
                        + DitherUtils.lookup5[errorDiffusion[m++]]
                        + DitherUtils.lookup6[errorDiffusion[m++]]
                        + DitherUtils.lookup7[errorDiffusion[m++]]
                        + errorDiffusion[m++]);
            }
        }
        BitmapInfo bitmapInfo = new BitmapInfo();
        bitmapInfo.setBmpByte(res);
        bitmapInfo.setBmpHeight(srcBitmap.getWidth());
        bitmapInfo.setBmpWidth(srcBitmap.getWidth());
        // The five-byte header array is grown to hold the raster rows and the CR LF after them.
        printData = Arrays.copyOf(printData, offset + bitmapInfo.getBmpByte().length + newLine.length);
        System.arraycopy(bitmapInfo.getBmpByte(), 0, printData, offset, bitmapInfo.getBmpByte().length);
        offset += bitmapInfo.getBmpByte().length;
        System.arraycopy(newLine, 0, printData, offset, newLine.length);
        return printData;
    }
}
