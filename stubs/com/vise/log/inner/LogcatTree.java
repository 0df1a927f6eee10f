/* Stand-in for the XSnow log library (not served): log lines to Android's log. */
package com.vise.log.inner;

import android.util.Log;

public class LogcatTree implements Tree {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
