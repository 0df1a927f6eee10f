package com.example.yunrong.util;

import android.annotation.SuppressLint;
import android.os.Build;

/** The device's serial number, the machine's identity for crash reports. */
public class StringgetSerialNumber {

    @SuppressLint("HardwareIds")
    public static String StringgetSerialNumber() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }
}
