/*
 * Stand-in for the ID-card SDK's native library (serial port I/O, the server data's TEA key and
 * the WLT photo decoder), which is not in this project. The serial port can't be opened, the
 * server's data is passed on as it came (nothing hidden is decoded), and no photo is decoded.
 */
package com.vallerex.jni;

import android.content.Context;

import java.io.FileDescriptor;

public class NativeUtils {
    /** null: no serial port without the native library. */
    public static FileDescriptor openSerialport(Context context, String path, int baudrate, int flags) {
        return null;
    }

    public static void closeSerialport() {
    }

    public static void writeData(byte[] data) {
    }

    /** -1: nothing can be read without the native library. */
    public static int readData(long timeout, byte[] buffer) {
        return -1;
    }

    /** The data as it came: the key is the library's own. */
    public static byte[] DecodeTea(byte[] data) {
        return data;
    }

    /** 0: the photo decoder is the library's own. */
    public static int wltToBmp(byte[] wlt, byte[] bmp) {
        return 0;
    }
}
