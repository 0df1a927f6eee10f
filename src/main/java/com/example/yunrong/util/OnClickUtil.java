package com.example.yunrong.util;

/**
 * Lets one tap through per second.
 */
public class OnClickUtil {
    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /** True when a second has passed since the last tap let through: this tap goes on. */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = time;
            return true;
        }
        return false;
    }
}
