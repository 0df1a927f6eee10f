package com.vallerex;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.vallerex.utils.BytesUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Plays the SDK's USB card reader (VID 49686, PID 258) behind UsbDeviceConnection: each command
 * written to the OUT endpoint queues the reader's 64-byte reports on the IN endpoint.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowCardReader extends ShadowUsbDeviceConnection {
    private static final ConcurrentLinkedDeque<byte[]> reports = new ConcurrentLinkedDeque<>();
    /** Every 64-byte report written to the reader. */
    static final java.util.List<byte[]> written = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The card on the reader: an IC card's uid, or an ID card's data blob (2518 bytes). */
    static volatile byte[] icCard;
    static volatile byte[] idCard;
    static volatile byte[] idUuid = {1, 2, 3, 4, 5, 6, 7, 8};
    static final byte[] DN = new byte[32];

    static void reset() {
        reports.clear();
        written.clear();
        icCard = null;
        idCard = null;
        Arrays.fill(DN, (byte) 0x5a);
    }

    /** Text (256 bytes) and photo (1024) of an ID card, padded to the four sectors' 2518 bytes. */
    static byte[] idCardData(String name, String id) {
        String text = String.format("%-15s%s%s%s%-35s%s%-15s%s%s%-18s", name, "1", "01", "19900101",
                "浙江省杭州市", id, "杭州市公安局", "20200101", "20400101", "");
        byte[] blob = new byte[214 + 256 + 1024 + 1024];
        byte[] utf16 = text.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(utf16, 0, blob, 0, utf16.length);
        blob[300] = 0x77; // the photo
        return blob;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            written.add(Arrays.copyOfRange(buffer, offset, offset + length));
            answer(Arrays.copyOfRange(buffer, offset, offset + length));
            return length;
        }
        byte[] report = reports.poll();
        if (report == null) {
            try {
                Thread.sleep(Math.min(timeout, 20));
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            return -1;
        }
        int n = Math.min(length, report.length);
        System.arraycopy(report, 0, buffer, offset, n);
        return n;
    }

    private static void reply(byte[] bytes) {
        reports.add(Arrays.copyOf(bytes, 64));
    }

    private static void reply(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        reply(bytes);
    }

    /** A sector's bytes, 60 to a 64-byte report. */
    private static void sector(int from, int length) {
        for (int off = 0; off < length; off += 60) {
            reply(Arrays.copyOfRange(idCard, from + off, from + Math.min(length, off + 60)));
        }
    }

    /** The SAM module's reply: status byte 9, then for a read the card's text at 14 and photo at 270. */
    private static void samAnswer(byte[] cmd) {
        byte[] out = new byte[cmd[7] == 0x30 && cmd[8] == 0x01 ? 1305 : 64];
        if (cmd[7] == 0x11 || (cmd[7] == 0x20 && cmd[8] == 0x02)) out[9] = (byte) 0x90;
        if (cmd[7] == 0x20 && cmd[8] == 0x01) out[9] = idCard != null ? (byte) 0x9f : (byte) 0x80;
        if (cmd[7] == 0x30 && cmd[8] == 0x01 && idCard != null) {
            out[9] = (byte) 0x90;
            System.arraycopy(idCard, 0, out, 14, 256 + 1024);
        }
        reports.add(out);
    }

    private static void answer(byte[] cmd) {
        if (cmd.length > 9 && cmd[0] == (byte) 0xaa && cmd[3] == (byte) 0x96 && cmd[4] == 0x69) {
            samAnswer(cmd);
            return;
        }
        switch (cmd[0]) {
            case 0x64:
                reply(0x64, 0, 0x01, 0x23);
                break;
            case 0x30:
                reply(0x30, 0, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66);
                break;
            case 0x01:
                reply(0x01, 0x00);
                if (cmd[1] == 0x01) {
                    if (idCard != null) {
                        reply(BytesUtils.concatByteArray(new byte[]{0x01, 0x10, 0x08}, idUuid));
                    } else if (icCard != null) {
                        reply(BytesUtils.concatByteArray(new byte[]{0x01, 0x20, (byte) icCard.length}, icCard));
                    }
                }
                break;
            case 0x06:
                if (idCard != null) reply(BytesUtils.concatByteArray(new byte[]{0x06, 0x00}, DN));
                break;
            case 0x07:
                reply(BytesUtils.concatByteArray(new byte[]{0x07, 0x00}, Arrays.copyOfRange(BytesUtils.concatByteArray(cmd, cmd), 1, 17)));
                break;
            case 0x08:
                reply(0x08, 0x00);
                break;
            case 0x0B:
                switch (cmd[1]) {
                    case 0x11: sector(0, 214); break;
                    case 0x12: sector(214, 256); break;
                    case 0x13: sector(470, 1024); break;
                    case 0x21: sector(1494, 1024); break;
                    default: break;
                }
                break;
            default:
                break;
        }
    }
}
