package com.evtator.plsy.reader.sdk.common;

import android.util.Log;

/** The SDK's debug log. */
public class ReaderLog {
    private static final ReaderLog INSTANCE = new ReaderLog();

    public static ReaderLog getInstance() {
        return INSTANCE;
    }

    public void writeLog(String line) {
        Log.d("ReaderLog", line);
    }
}
