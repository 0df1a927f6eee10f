package com.example.yunrong.util;

import android.content.Context;

/**
 * The application context for code that has none of its own (SharedPreferencesUtil). App sets it
 * at start.
 */
public class SharedAppContext {
    private static Context contentContext;

    public static void setContentContext(Context context) {
        contentContext = context;
    }

    public static Context getContentContext() {
        return contentContext;
    }
}
