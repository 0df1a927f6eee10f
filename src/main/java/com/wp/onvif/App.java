/*
 * Initialises XLog once at application start, logging with thread info, five stack-trace frames
 * and borders to the Android log.
 */
package com.wp.onvif;

import android.app.Application;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Integer.MAX_VALUE)
                .enableThreadInfo()
                .enableStackTrace(5)
                .enableBorder()
                .build();
        XLog.init(config, new Printer[]{new AndroidPrinter()});

    }
}
