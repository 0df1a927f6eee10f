package com.evtator.plsy.reader.sdk.transfer.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.evtator.plsy.reader.sdk.transfer.common.TransferImpl;
import com.evtator.plsy.reader.sdk.transfer.intf.IUSBTransfer;

import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The USB link on Android's UsbManager: reports go out on the first interface's OUT endpoint and
 * come in through a UsbRequest kept queued on its IN endpoint by a thread of its own, so that a
 * receive can wait with a timeout. Interrupt endpoints make a HID_INT reader,
 * bulk ones a USB_BULK reader; a HID_CTRL exchange uses HID SET_REPORT / GET_REPORT.
 */
public class USBTransferImpl extends TransferImpl implements IUSBTransfer {
    private static final int HID_REPORT_SIZE = 64;
    private volatile UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint in;
    private UsbEndpoint out;
    private UsbRequest request;
    private ReaderType readerType = ReaderType.UNKNOWN;
    private ReaderType tempReaderType = ReaderType.UNKNOWN;
    private final LinkedBlockingQueue<byte[]> reports = new LinkedBlockingQueue<>();
    private byte[] pending;
    private int pendingPos;

    @Override
    public int open(UsbManager manager, UsbDevice device) {
        if (device == null || device.getInterfaceCount() == 0) {
            return -1;
        }
        if (!manager.hasPermission(device)) {
            return -16;
        }
        usbInterface = device.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
            else out = endpoint;
        }
        if (in == null || out == null) {
            return -1;
        }
        connection = manager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            return -1;
        }
        request = new UsbRequest();
        request.initialize(connection, in);
        reports.clear();
        pending = null;
        UsbDeviceConnection link = connection;
        UsbRequest inRequest = request;
        Thread reader = new Thread(() -> readReports(link, inRequest), "usb-reader-in");
        reader.setDaemon(true);
        reader.start();
        readerType = in.getType() == UsbConstants.USB_ENDPOINT_XFER_INT ? ReaderType.HID_INT : ReaderType.USB_BULK;
        return 0;
    }

    @Override
    public int send(byte[] buf) {
        if (connection == null) return -1;
        if (getReaderType() == ReaderType.HID_CTRL) {
            byte[] report = new byte[HID_REPORT_SIZE];
            int sent = 0;
            while (sent < buf.length) {
                int n = Math.min(HID_REPORT_SIZE, buf.length - sent);
                java.util.Arrays.fill(report, (byte) 0);
                System.arraycopy(buf, sent, report, 0, n);
                // HID SET_REPORT, output report
                if (connection.controlTransfer(0x21, 0x09, 0x0200, usbInterface.getId(), report, report.length, mSendTimeout) < 0) {
                    return -2;
                }
                sent += n;
            }
            return sent;
        }
        int sent = 0;
        while (sent < buf.length) {
            int n = connection.bulkTransfer(out, buf, sent, buf.length - sent, mSendTimeout);
            if (n < 0) return -2;
            sent += n;
        }
        printBytesArr("send", buf, buf.length);
        return sent;
    }

    @Override
    public int recv(byte[] buf) {
        return recv(buf, 0);
    }

    /** offset is not used; as on the Bluetooth link, data waits up to getRecvTimeout() ms. */
    @Override
    public int recv(byte[] buf, int offset) {
        if (connection == null) return -1;
        int time = getRecvTimeout();
        if (getReaderType() == ReaderType.HID_CTRL) {
            // HID GET_REPORT, input report
            int n = connection.controlTransfer(0xA1, 0x01, 0x0100, usbInterface.getId(), buf, buf.length, Math.max(time, 1));
            return n < 0 ? -4 : n;
        }
        if (pending == null || pendingPos == pending.length) {
            try {
                pending = reports.poll(time, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                pending = null;
            }
            pendingPos = 0;
            if (pending == null) return -4;
        }
        int n = Math.min(buf.length, pending.length - pendingPos);
        System.arraycopy(pending, pendingPos, buf, 0, n);
        pendingPos += n;
        printBytesArr("recv", buf, n);
        return n;
    }

    /** Keeps a request queued on the IN endpoint and collects what comes in. */
    private void readReports(UsbDeviceConnection link, UsbRequest inRequest) {
        int size = Math.max(in.getMaxPacketSize(), 1);
        while (connection == link) {
            ByteBuffer buffer = ByteBuffer.allocate(size);
            if (!inRequest.queue(buffer, size) || link.requestWait() == null) break;
            if (buffer.position() > 0) {
                byte[] report = new byte[buffer.position()];
                System.arraycopy(buffer.array(), 0, report, 0, report.length);
                reports.add(report);
            }
        }
    }

    @Override
    public int close() {
        UsbDeviceConnection link = connection;
        connection = null;
        if (request != null) {
            request.close();
            request = null;
        }
        if (link != null) {
            link.releaseInterface(usbInterface);
            link.close();
        }
        return 0;
    }

    @Override
    public ReaderType getReaderType() {
        return tempReaderType != ReaderType.UNKNOWN ? tempReaderType : readerType;
    }

    @Override
    public void setTempReaderType(ReaderType readerType) {
        tempReaderType = readerType;
    }
}
