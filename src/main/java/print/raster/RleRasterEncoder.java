/*
 * Compresses the binarized image line by line. Blank rows are counted instead of sent. Each inked
 * row goes out as a two-byte 0x15 record carrying the preceding blank-row count plus one, then a
 * two-byte 0x16 record carrying the row's length in bytes, then those bytes with the trailing
 * blank bytes cut off.
 */
package print.raster;

import app.print.draw.DrawContext;

public class RleRasterEncoder extends RasterEncoder

    {

        public RleRasterEncoder(DrawContext context) {
            super(context);
        }

        @Override
        public byte[] encode() {
            prepareBitmap();
            byte[][] bits = binarize();
            int width = bitmap.getWidth() / 8;
            int height = bitmap.getHeight();
            byte[] data = new byte[width * height * 2];
            byte[] rle = new byte[] { 0x15, 0x00 };
            byte[] len = new byte[] { 0x16, 0x00 };
            int dp = 0;
            for (int count = 0, y = 0; y < height; y++) {
                // A blank row only increments count, so blank rows after the last inked row are
                // never written.
                if (countLeadingWhite(bits, y, width) == width) {
                    count += 1;
                    continue;
                }
                // the trailing blank bytes of the line are not sent
                int size = width - countTrailingWhite(bits, y, width);
                // Both counts are cast to a byte, which keeps the low 8 bits. Two blank rows
                // before an inked row give 3; 300 blank rows give 301 & 0xFF = 45.
                rle[1] = (byte) (count + 1);
                System.arraycopy(rle, 0, data, dp, rle.length);
                dp += rle.length;
                len[1] = (byte) size;
                System.arraycopy(len, 0, data, dp, len.length);
                dp += len.length;
                System.arraycopy(bits[y], 0, data, dp, size);
                dp += size;
                count = 0;
            }
            // The working buffer is trimmed to the bytes actually written.
            byte[] printData = new byte[dp];
            System.arraycopy(data, 0, printData, 0, printData.length);
            bitmap = null;
            return printData;
        }
    }
