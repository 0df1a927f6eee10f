package com.vallerex.utils;

/** Byte array helpers. Hex text is upper case without separators. */
public class BytesUtils {
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return bytesToHexString(bytes);
    }

    public static byte[] hexStringToBytes(String hex) {
        hex = hex.replace(" ", "");
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static byte[] concatByteArray(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Four bytes, high byte first. */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Bytes begin to end, end excluded. */
    public static byte[] subBytesFromBeginToEnd(byte[] bytes, int begin, int end) {
        byte[] out = new byte[end - begin];
        System.arraycopy(bytes, begin, out, 0, out.length);
        return out;
    }
}
