/*
 * Drives a USB device through Android's UsbManager. open takes a UsbDevice from address, accepts
 * it only if its vendor and product ids are listed in UsbIds and permission has been granted,
 * records IN and OUT endpoints, opens the device and claims an interface. write sends with a bulk
 * transfer that waits up to 60 s. read sends a control transfer, then does a 200 ms bulk read.
 * close closes the connection; the endpoints stay recorded.
 */
package app.bluetooth.port;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import app.print.core.PrinterManager;

public class UsbPort extends SerialPort2 {
    public UsbManager usbManager = null;
    public UsbDevice usbDevice = null;
    /**
     * Each holds the last endpoint of its direction seen while scanning, and both keep their
     * values after close.
     */
    public UsbEndpoint outEndpoint, inEndpoint;
    public UsbDeviceConnection connection;

    public UsbPort() {
        usbManager = null;
        usbDevice = null;
    }

    @Override
    public int close() {
        // close() clears connected and closes the connection, which releases its interface.
        connected = false;
        UsbDeviceConnection mConnection = this.connection;
        if (mConnection != null) {
            mConnection.close();
            this.connection = null;
        }
        // Always returns 1, even when no connection was open.
        return 1;
    }

    @Override
    public int write(byte[] buffer, int offset, int size) {

        // The bytes from offset are copied into a new array so that the bulk transfer sends from
        // index 0. The transfer returns the byte count sent, or a negative value on failure.
        byte[] data = new byte[size];

        System.arraycopy(buffer, offset, data, 0, size);
        int ret = connection.bulkTransfer(outEndpoint, data, size, 60000);
        return ret;
    }

    @Override
    public int open() {
        int ret = 0;

        // The UsbManager is obtained through the context held by the shared PrinterManager, which
        // is created here if it does not exist yet.
        if (PrinterManager.instance == null)
            PrinterManager.instance = new PrinterManager();

        usbManager = (UsbManager) PrinterManager.instance.context.getSystemService(Context.USB_SERVICE);

        if (usbManager == null) {
            return ret;
        }

        // address must hold a UsbDevice; any other type makes this cast throw ClassCastException.
        usbDevice = (UsbDevice) address;
        // An unlisted device, or one without permission, returns 0 and leaves connected unchanged.
        if (UsbIds.isSupportedDevice(usbDevice.getVendorId(), usbDevice.getProductId())
                && usbManager.hasPermission(usbDevice)) {
            if (usbDevice != null) {
                UsbInterface usbInterface = null;

                // The loop ends at the first interface for which openDevice returns a connection,
                // so the endpoints come from the interfaces scanned up to that point.
                for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                    usbInterface = usbDevice.getInterface(i);

                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint endPoint = usbInterface.getEndpoint(j);

                        if (endPoint.getDirection() == UsbConstants.USB_DIR_IN)
                            inEndpoint = endPoint;
                        else if (endPoint.getDirection() == UsbConstants.USB_DIR_OUT)
                            outEndpoint = endPoint;
                    }

                    connection = usbManager.openDevice(usbDevice);

                    if (connection != null) {
                        // With force set to true, the interface is claimed even if another driver
                        // holds it.
                        connection.claimInterface(usbInterface, true);
                        connected = true;
                        ret = 1;

                        break;
                    }

                }
            }

            // connected becomes true only when a connection was opened.
            connected = (ret == 1);
        }

        return ret;
    }

    @Override
    public int read(byte[] buffer, int offset, int size) {
        byte[] datas = new byte[size];

        if (inEndpoint == null) {
            return 0;
        }

        connection.controlTransfer(0xc0, 0x03, size, 0, buffer, size, 200);

        // A -1 result becomes 0, so readFully keeps polling instead of stopping as it would at end
        // of stream.
        int ret = connection.bulkTransfer(inEndpoint, datas, size, 200);

        if (ret == -1) {
            ret = 0;
        } else if (ret > 0) {
            System.arraycopy(datas, 0, buffer, offset, size);
        }

        return ret;
    }


    public static class UsbIds {
        // supported vendor id / product id pairs
        public static int[][] vendorProductIds = null;

        static {
            int[][] ids = new int[][]{new int[]{1659, 8963}, new int[]{4070, 33054}, new int[]{1155, 22304}, new int[]{2245, 774}, new int[]{1659, 8965}, new int[]{2501, 1416}};

            vendorProductIds = ids;
        }

        /**
         * Both ids must match the same row. For example, (1659, 8963) and (1659, 8965) are
         * accepted, but (1659, 8964) is not.
         */
        public static boolean isSupportedDevice(int vendorId, int productId) {
            for (int i = 0; i < vendorProductIds.length; i++) {
                if ((vendorProductIds[i][0] == vendorId) && (vendorProductIds[i][1] == productId)) {
                    return true;
                }
            }

            return false;
        }
    }
}
