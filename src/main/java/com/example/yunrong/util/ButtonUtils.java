package com.example.yunrong.util;

/**
 * Refuses a second tap on the same button within a second.
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    /** True when the same button was tapped less than a second ago: the tap is blocked. */
    public static boolean isFastDoubleClick(int buttonId) {
        long time = System.currentTimeMillis();
        boolean fast = lastButtonId == buttonId && time - lastClickTime < DIFF;
        if (!fast) {
            lastClickTime = time;
        }
        lastButtonId = buttonId;
        return fast;
    }
}
