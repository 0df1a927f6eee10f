package com.example.yunrong.lib.util;

import android.content.res.Resources;

public class ScreenUtil {
    /** In pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** In pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
