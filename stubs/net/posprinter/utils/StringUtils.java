/* Stand-in for the POS printer SDK's string helper: bytes as upper-case hex text. */
package net.posprinter.utils;

public class StringUtils {
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }
}
