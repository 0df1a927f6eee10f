/*
 * Stand-in for the Bugly crash-reporting service, a remote service that can't be had here: it
 * keeps the ids it is given and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        CrashReport.appId = appId;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static class UserStrategy {
        private String deviceId;

        public UserStrategy(Context context) {
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
