/*
 * Declares the link to a reader device, opened over a named serial port with a baud rate, a USB
 * device or a Bluetooth device, then used to send and receive byte frames in three framing
 * variants, A, B and C, each returning an int.
 */
package com.evtator.plsy.reader.sdk.frame.intf;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

public interface IFrame {
	public int open(String port,int baudrate);
	public int open(UsbManager mUsbManager,UsbDevice device);
	public int open(BluetoothDevice bdevice);
	public int close();
	
	public int typeASendFrame(byte[] sendData);
	public int typeARecvFrame(byte[] recvData);
	public int typeBSendFrame(byte[] sendData);
	public int typeBRecvFrame(byte[] recvData);
	/**
	 * Same receive as the one-argument form, with isCheck passed to the implementation to control
	 * a check on the received frame.
	 */
	public int typeBRecvFrame(byte[] recvData,boolean isCheck);
	public int typeCSendFrame(byte[] sendData);
	public int typeCRecvFrame(byte[] recvData);
	public ITransfer getTrans();
	
	public boolean isDebug();
	public void setDebug(boolean is_debug);
	
	public int setReadPackInterval(int time);
}
