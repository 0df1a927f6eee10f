/*
 * Turns the drawing into column-oriented bit-image data. The base class first rotates and
 * binarizes the bitmap. Each band of eight pixel rows is then rewritten so that every output byte
 * holds one pixel column of that band, with the top row in the most significant bit. The output is
 * a fixed 8-byte preamble, then for each band a 5-byte mode header, the band's column bytes and a
 * CR LF pair.
 */
package print.raster;

import app.print.draw.DrawContext;

public class BitImageEncoder extends RasterEncoder {

    public BitImageEncoder(DrawContext context) {
        super(context);
    }

    @Override
    public byte[] encode() {
        prepareBitmap();
        byte[][] bits = binarize();
        // Width in bytes, since binarize packs 8 pixels per byte.
        int width = bitmap.getWidth() / 8;
        int height = bitmap.getHeight();
        byte[] init = new byte[]{27, '@'};
        byte[] esc = new byte[]{27, '1', 0x00};
        byte[] raster = new byte[]{27, 'c', 0x00};
        byte[] mode = new byte[]{0x1b, 0x2a, 0x01, 0, 0};
        byte[] newLine = new byte[]{0x0d, 0x0a};
        // Sized for height/8 bands, each holding width*8 column bytes plus 7 mode and line-end
        // bytes. The band loop reads eight rows at a time, so the height is taken to be a multiple
        // of 8.
        byte[] printData = new byte[(height / 8) * (mode.length + newLine.length) + init.length + esc.length + raster.length + width * height];
        System.arraycopy(init, 0, printData, 0, init.length);
        System.arraycopy(esc, 0, printData, init.length, esc.length);
        System.arraycopy(raster, 0, printData, init.length + esc.length, raster.length);
        // The column count in pixels goes into the mode header as two bytes, low then high: a
        // 400-pixel-wide bitmap gives 144 and 1.
        mode[3] = (byte) (bitmap.getWidth() % 256);
        mode[4] = (byte) (bitmap.getWidth() / 256);
        int dp = init.length + esc.length + raster.length;
        // each band of 8 rows is sent column by column, one byte per column
        for (int y = 0; y < height; y += 8) {
            byte[] section = new byte[8];
            System.arraycopy(mode, 0, printData, dp, mode.length);
            dp += mode.length;
            for (int x = 0; x < width; x++) {
                // k picks pixel column x*8+k; section[j] keeps only that pixel's bit from row y+j,
                // still at bit position 7-k.
                for (int k = 0; k < 8; k++) {
                    section[0] = (byte) (bits[y + 0][x] & (1 << (7 - k)));
                    section[1] = (byte) (bits[y + 1][x] & (1 << (7 - k)));
                    section[2] = (byte) (bits[y + 2][x] & (1 << (7 - k)));
                    section[3] = (byte) (bits[y + 3][x] & (1 << (7 - k)));
                    section[4] = (byte) (bits[y + 4][x] & (1 << (7 - k)));
                    section[5] = (byte) (bits[y + 5][x] & (1 << (7 - k)));
                    section[6] = (byte) (bits[y + 6][x] & (1 << (7 - k)));
                    section[7] = (byte) (bits[y + 7][x] & (1 << (7 - k)));
                    byte b = 0;
                    for (int j = 0; j < 8; j++) {
                        // Shifting by the gap between j and k moves row j's bit from position 7-k
                        // to 7-j; with k=2 and j=5 it shifts right by 3, from bit 5 to bit 2. The
                        // & 0xFF stops a negative byte such as 0x80 from sign-extending into the
                        // shifted bits.
                        b |= (byte) ((j > k) ? (section[j] & 0xFF) >> (j - k) :
                                (j < k) ? (section[j] & 0xFF) << (k - j) : (section[j] & 0xFF));
                    }
                    printData[dp++] = b;
                }
            }
            System.arraycopy(newLine, 0, printData, dp, newLine.length);
            dp += newLine.length;
        }
        // Each encode call starts with prepareBitmap, so the cleared field is refilled on the next
        // call.
        bitmap = null;
        return printData;
    }
}
