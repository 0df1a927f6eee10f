/*
 * Crops the binarized image and emits it behind an ASCII header. Blank rows at the top and bottom
 * are dropped, along with the blank bytes on the left that every inked row shares. The header
 * reads "CG <bytes per row> <rows> <left offset in dots> <top rows> ", and the raw row bytes of
 * the cropped area follow it.
 */
package print.raster;

import app.print.draw.DrawContext;

public class CgCommandEncoder extends RasterEncoder {

    public CgCommandEncoder(DrawContext context) {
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
        // One pass finds three values. top counts blank rows before the first inked row. bottom is
        // reset on every inked row, so it ends as the blank run after the last one. left is the
        // smallest leading-zero-byte count over inked rows. With rows 0-1 and 8-9 blank out of 10,
        // top=2, bottom=2 and 6 rows remain.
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
        // For an all-blank image, left keeps its starting value of width and top reaches height,
        // so the header reports 0 and 0 and no bytes follow.
        width = width - (left + right);
        height -= top + bottom;
        // The x offset is sent in pixels, as left bytes times 8.
        byte[] printHead = new String("CG " + width + " " + height + " " + (left * 8) + " " + top + " ").getBytes();
        byte[] printData = new byte[width * height + printHead.length];
        System.arraycopy(printHead, 0, printData, 0, printHead.length);
        int pt = 0 + printHead.length;
        for (int y = top; y < height + top; y++) {
            // Each kept row is copied starting at byte left, skipping the cropped left margin.
            System.arraycopy(bits[y], left, printData, pt, width);
            pt = pt + width;
        }
        bitmap = null;
        return printData;
    }
}
