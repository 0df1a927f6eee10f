package com.example.yunrong.lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/** Runs its callback when a USB device is attached or detached. */
public class USBBroadcastReceiver extends BroadcastReceiver {
    private final Runnable onChange;

    public USBBroadcastReceiver(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())
                || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            onChange.run();
        }
    }
}
