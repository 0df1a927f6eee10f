/* Stand-in for the POS printer SDK's ESC/POS printer: the calls PosActivity makes. */
package net.posprinter;

public class POSPrinter extends BasePrinter {

    public POSPrinter(IDeviceConnection connection) {
        super(connection);
    }

    /** ESC @ */
    public POSPrinter initializePrinter() {
        sendData(new byte[]{0x1b, 0x40});
        return this;
    }

    /** ESC \ : move right by dots from the current position */
    public POSPrinter setRelativeHorizontal(int dots) {
        sendData(new byte[]{0x1b, 0x5c, (byte) (dots & 0xff), (byte) ((dots >> 8) & 0xff)});
        return this;
    }

    /**
     * ESC a alignment (0 left, 1 center, 2 right), ESC ! attribute (8 bold), GS ! size (width in
     * the high nibble, height in the low), the text, then ESC ! 0 and GS ! 0.
     */
    public POSPrinter printText(String text, int alignment, int attribute, int textSize) {
        sendData(new byte[]{0x1b, 0x61, (byte) alignment, 0x1b, 0x21, (byte) attribute, 0x1d, 0x21, (byte) textSize});
        sendData(strToBytes(text));
        sendData(new byte[]{0x1b, 0x21, 0, 0x1d, 0x21, 0});
        return this;
    }

    /** ESC d n */
    public POSPrinter feedLine(int lines) {
        sendData(new byte[]{0x1b, 0x64, (byte) lines});
        return this;
    }

    /** GS V 66 n: feed n and half cut */
    public POSPrinter cutHalfAndFeed(int lines) {
        sendData(new byte[]{0x1d, 0x56, 66, (byte) lines});
        return this;
    }
}
