/*
 * Stand-in for the POS printer SDK's printer base: holds the connection and sends command bytes
 * through it. Text is encoded in GBK, as the printers expect.
 */
package net.posprinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

public class BasePrinter {
    protected final IDeviceConnection connection;
    /** Bitmap conversion: 0 dithered, any other value thresholded. */
    protected int imageMode = 0;

    public BasePrinter(IDeviceConnection connection) {
        this.connection = connection;
    }

    public BasePrinter sendData(byte[] data) {
        connection.sendData(data);
        return this;
    }

    public BasePrinter sendData(List<byte[]> data) {
        connection.sendData(data);
        return this;
    }

    protected static byte[] strToBytes(String text) {
        return text.getBytes(Charset.forName("GBK"));
    }

    protected static void writeBytes(ByteArrayOutputStream out, byte[] data) {
        out.write(data, 0, data.length);
    }
}
