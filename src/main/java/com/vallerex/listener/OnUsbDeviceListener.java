/*
 * Callback interface for USB HID events: connect success or failure for a UsbHidDevice, and attach
 * or detach of a UsbDevice.
 */
package com.vallerex.listener;

import android.hardware.usb.UsbDevice;

import com.vallerex.local.usb.UsbHidDevice;

public interface OnUsbDeviceListener {
    void onUsbHidDeviceConnected(final UsbHidDevice dev);
    void onUsbHidDeviceConnectFailed(final UsbHidDevice dev);
    void onUsbHidDeviceAttached(final UsbDevice dev);
    void onUsbHidDeviceDetached(final UsbDevice dev);
}
