package com.example.yunrong.lib.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Locale;

/**
 * The settings keep a USB device as "product (VID:0x…,PID:0x…)", the hex in lower case without
 * padding, as the settings dialog lists them.
 */
public class UsbDeviceUtil {

    public static String parseDeviceToSetString(UsbDevice device) {
        return String.format(Locale.getDefault(), "%s (VID:0x%s,PID:0x%s)", device.getProductName(),
                Integer.toHexString(device.getVendorId()), Integer.toHexString(device.getProductId()));
    }

    /** The attached device whose text is setString, or null. */
    public static UsbDevice getUsbDeviceFromSetString(Context context, String setString) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (parseDeviceToSetString(device).equals(setString)) {
                return device;
            }
        }
        return null;
    }
}
