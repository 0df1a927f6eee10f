/*
 * Exposes the USB reader through the common SDK interface by forwarding port, smart-lock and
 * program-code calls to a single USBReader and returning its codes unchanged.
 */
package com.evtator.plsy.reader.sdk.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.evtator.plsy.reader.sdk.common.CommonImpl;

public class USBImpl extends CommonImpl {
    private static final String TAG = "USBImpl";
    private USBReader mReader = new USBReader();

    public USBImpl() {
        // Hands the reader's frame to CommonImpl so that inherited operations and the delegated
        // ones drive the same USB frame.
        setFrame(mReader.getFrame());
    }

    @Override
    public int SDT_OpenPort(UsbManager manager, UsbDevice device) {
        return mReader.openDevice(manager, device);
    }

    @Override
    public int SDT_ClosePort() {
        return mReader.closeDevice();
    }

    @Override
    public int smartLockOpen(int timeout, byte cmd, byte position) {
        return mReader.smartLockOpen(timeout, cmd, position);
    }

    @Override
    public int smartLockGetIMEI(byte[] imei) {
        return mReader.smartLockGetIMEI(imei);
    }

    @Override
    public int RTN_TypeACheckProgramCode(byte[] code) {
        return mReader.typeACheckProgramCode(code);
    }
}
