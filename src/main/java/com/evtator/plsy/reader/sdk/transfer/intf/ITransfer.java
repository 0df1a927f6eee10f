package com.evtator.plsy.reader.sdk.transfer.intf;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/** One link to a reader: serial, USB or Bluetooth. Negative results are the SDK's error codes. */
public interface ITransfer {
    int open(String port, int baudrate);

    int open(BluetoothDevice device);

    int open(UsbManager manager, UsbDevice device);

    int send(byte[] buf);

    int recv(byte[] buf);

    /** offset is not used by the links: each waits up to its receive timeout for data. */
    int recv(byte[] buf, int offset);

    int close();

    boolean isDebug();

    void setDebug(boolean debug);

    void setTempRecvTimeout(int recvTimeout);
}
