package app.bluetooth.port;

import android.util.Log;

import com.galnotra.printlib.export.preDefiniation;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * open() and close() return 1 on success. write() returns the number of bytes accepted, 0 meaning
 * none. What address holds depends on the subclass: a MAC or name String, "host:port", or a
 * UsbDevice.
 */
public abstract class SerialPort2 {
    public Object address;
    public InputStream input;
    public OutputStream output;
    public boolean connected = false;

    public abstract int open();

    public abstract int close();

    public abstract int write(byte[] buffer, int offset, int size);

    public abstract int read(byte[] buffer, int offset, int size);

    public boolean isConnected() {
        return this.connected;
    }

    /**
     * timeout is a budget in ms. Each round charges the time read() took plus 100 ms when bytes
     * remain. For example, with timeout 300 and reads returning 0 at once, there are about three
     * rounds. The loop stops early when read() returns -1.
     */
    public int readFully(byte[] buffer, int size, int timeout) {
        int total = 0;
        int remain = size;
        int toread = timeout;

        try {
            while ((toread > 0) && (remain > 0)) {
                long tick = System.currentTimeMillis();
                int len = read(buffer, total, remain);
                int delta = (int) (System.currentTimeMillis() - tick);

                if (len == -1) {
                    break;
                }

                total += len;
                remain -= len;
                if (remain > 0) {
                    Thread.sleep(100L);
                    delta += 100;
                }

                toread -= delta;
            }
        } catch (InterruptedException e) {
            // rethrown unchecked, the method declares no exceptions
            throw SerialPort2.<RuntimeException>sneakyThrow(e);
        }

        return total;
    }

    /**
     * Sends buffer in PACKET.SIZE chunks, then the remainder. With size 250 and a packet of 100,
     * that is two packets of 100 and one of 50. Only a 0 result is retried, while the port is
     * connected; once it is not, this returns the bytes sent before. A packet size of 0 makes the
     * division throw. Otherwise returns size.
     */
    public int writePacket(byte[] buffer, int size) {
        int packetSize = preDefiniation.PACKET.SIZE;
        Log.d("PortObject - ", "writePacket -------" + packetSize);
        int written;

        int packetTotal = size / packetSize;
        int packetsLength = packetTotal * packetSize;
        int remainderLength = size - packetsLength;

        byte[] packetBuffer = new byte[packetSize];
        byte[] remainderBuffer = new byte[remainderLength];

        if (packetTotal >= 1) {
            for (int i = 0; i <= packetTotal - 1; i++) {
                System.arraycopy(buffer, i * packetSize, packetBuffer, 0, packetSize);
                // retry until the port accepts the packet, while it is connected
                while (write(packetBuffer, 0, packetSize) == 0) {
                    if (!isConnected()) return i * packetSize;
                }

                // Only packet sizes below 30 get the 100 ms pause.
                if (packetSize < 30)
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                Log.d("PortObjects", "Packet num ->" + i);

            }

            // send the remaining bytes, if any
            if (remainderLength > 0) {
                System.arraycopy(buffer, packetsLength, remainderBuffer, 0, remainderLength);
                while (write(remainderBuffer, 0, remainderLength) == 0) {
                    if (!isConnected()) return packetsLength;
                }
            }

        } else {
            // Input shorter than one packet is written once, with no retry.
            write(buffer, 0, size);
        }

        Log.d("PortObjects-----", "Num Total --->" + packetTotal);
        written = remainderLength + packetsLength;

        return written;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
