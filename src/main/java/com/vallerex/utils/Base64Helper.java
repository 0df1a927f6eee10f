package com.vallerex.utils;

/** Base64 on Android's codec; decoding as utils/Base64 does. */
public class Base64Helper {
    /** lineBreaks: break the text every 76 characters. */
    public static String encodeToString(byte[] data, boolean lineBreaks) {
        return android.util.Base64.encodeToString(data, lineBreaks ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decodeFast(text, 0, text.length());
    }
}
