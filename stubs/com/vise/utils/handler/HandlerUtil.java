/* Stand-in for the XSnow utilities (not served): runs code on the main thread. */
package com.vise.utils.handler;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
