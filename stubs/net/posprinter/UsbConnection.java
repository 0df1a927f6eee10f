/*
 * Stand-in for the POS printer SDK's USB port: opens the device named by its info (the UsbDevice
 * name) through Android's UsbManager and writes to its bulk OUT endpoint, reads from bulk IN.
 */
package net.posprinter;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.content.Context;

import net.evnetra.BasePort;

import result.PortResult;
import result.ResultCode;

class UsbConnection extends BasePort {
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint out;
    private UsbEndpoint in;

    @Override
    public PortResult openPort(String info) {
        UsbManager manager = (UsbManager) POSConnect.getAppCtx().getSystemService(Context.USB_SERVICE);
        UsbDevice device = manager.getDeviceList().get(info);
        if (device == null) {
            return new PortResult(ResultCode.OpenPortFailed, "No USB device " + info + "\n");
        }
        if (!manager.hasPermission(device)) {
            return new PortResult(ResultCode.OpenPortFailed, "No permission for " + info + "\n");
        }
        usbConnection = manager.openDevice(device);
        if (usbConnection == null) {
            return new PortResult(ResultCode.OpenPortFailed, "Cannot open " + info + "\n");
        }
        for (int i = 0; i < device.getInterfaceCount() && out == null; i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) out = endpoint;
                else in = endpoint;
            }
            if (out != null) usbConnection.claimInterface(usbInterface, true);
        }
        if (out == null) {
            closePort();
            return new PortResult(ResultCode.OpenPortFailed, "No bulk endpoint on " + info + "\n");
        }
        connected = true;
        return new PortResult(ResultCode.OpenPortSuccess, "Open USB port success !\n");
    }

    @Override
    public void closePort() {
        connected = false;
        if (usbConnection != null) {
            usbConnection.close();
            usbConnection = null;
        }
        out = null;
        in = null;
    }

    @Override
    public PortResult writeData(byte[] bytes, int off, int len) {
        if (!connected) {
            return new PortResult(ResultCode.WriteDataFailed, "USB port was close !\n");
        }
        int sent = usbConnection.bulkTransfer(out, bytes, off, len, 3000);
        if (sent < 0) {
            return new PortResult(ResultCode.WriteDataFailed, "USB write failed\n");
        }
        return new PortResult(ResultCode.WriteDataSuccess, "Send " + sent + " bytes .\n", sent);
    }

    @Override
    public PortResult readPacket() {
        if (!connected || in == null) {
            return new PortResult(ResultCode.ReadDataFailed, "USB port was close !\n");
        }
        byte[] buffer = new byte[in.getMaxPacketSize()];
        int size = usbConnection.bulkTransfer(in, buffer, buffer.length, 200);
        if (size <= 0) {
            return new PortResult(ResultCode.ReadDataFailed, "NO DATA");
        }
        PortResult result = new PortResult(ResultCode.ReadDataSuccess, "Read " + size + " bytes .\n", size);
        byte[] data = new byte[size];
        System.arraycopy(buffer, 0, data, 0, size);
        result.setData(data);
        return result;
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public int getConnectType() {
        return POSConnect.DEVICE_TYPE_USB;
    }
}
