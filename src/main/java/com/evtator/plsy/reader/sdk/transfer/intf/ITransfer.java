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

    /** time: the receive timeout in ms for this call; 0 polls without waiting. */
    int recv(byte[] buf, int time);

    int close();

    boolean isDebug();

    void setDebug(boolean debug);

    void setTempRecvTimeout(int recvTimeout);
}
