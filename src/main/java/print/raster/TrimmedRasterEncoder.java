/*
 * Sends the binarized image as a single raster block after dropping blank rows at the top and
 * bottom. A 3-byte command carries the number of blank top rows. An 8-byte header then gives the
 * bytes per row and the row count, each low then high, and the kept rows follow. The scan matches
 * CgCommandEncoder's, but no left margin is cut.
 */
package print.raster;

import app.print.draw.DrawContext;

public class TrimmedRasterEncoder extends RasterEncoder {

    public TrimmedRasterEncoder(DrawContext context) {
        super(context);
    }

    @Override
    public byte[] encode() {
        prepareBitmap();
        byte[][] bits = binarize();
        int width = bitmap.getWidth() / 8;
        int height = bitmap.getHeight();
        int top = 0;
        boolean blankTop = true;
        int bottom = 0;
        int left = width;
        int right = 0;
        // top counts blank rows before the first inked row; bottom is reset on each inked row, so
        // it ends as the blank run after the last one.
        for (int y = 0; y < height; y++) {
            int leading = countLeadingWhite(bits, y, width);
            int trailing = countTrailingWhite(bits, y, width);
            if (leading == width) {
                if (blankTop) {
                    top++;
                } else {
                    bottom++;
                }
            } else {
                if (leading < left) {
                    left = leading;
                }
                if (trailing < right) {
                    right = trailing;
                }
                blankTop = false;
                bottom = 0;
            }
        }
        // the left margin is kept, lines are copied from their first byte
        width -= right;
        height -= top + bottom;
        byte[] esc = new byte[]{0x1b, 0x4a, 0x00};
        // The top count is cast to a byte, so only its low 8 bits are sent.
        esc[2] = (byte) top;
        byte[] rasterBit = new byte[]{0x1d, 'v', '0', 0x00, 0x00, 0x00, 0x00, 0};
        rasterBit[4] = (byte) (width % 256);
        rasterBit[5] = (byte) (width / 256);
        // For example, 300 kept rows give 44 and 1.
        rasterBit[6] = (byte) (height % 256);
        rasterBit[7] = (byte) (height / 256);
        byte[] printData = new byte[width * height + rasterBit.length + esc.length];
        System.arraycopy(esc, 0, printData, 0, esc.length);
        System.arraycopy(rasterBit, 0, printData, esc.length, rasterBit.length);
        int pt = esc.length + rasterBit.length;
        // Rows top through top+height-1 are copied, taking the first width bytes of each.
        for (int y = top; y < height + top; y++) {
            System.arraycopy(bits[y] , 0, printData, pt, width);
            pt = pt + width;
        }
        bitmap = null;
        return printData;
    }
}
