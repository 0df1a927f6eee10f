/*
 * Stand-in for the XSnow HTTP library (not served): requests on OkHttp, replies parsed with Gson
 * into the callback's type argument and delivered on the main thread.
 */
package com.vise.xsnow.http;

import android.content.Context;

import com.vise.xsnow.http.config.HttpGlobalConfig;
import com.vise.xsnow.http.request.HttpRequest;

public class ViseHttp {
    private static Context context;
    private static HttpGlobalConfig config = new HttpGlobalConfig();

    /** Starts a fresh configuration, which CONFIG() then fills in. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        config = new HttpGlobalConfig();
    }

    public static Context getContext() {
        return context;
    }

    public static HttpGlobalConfig CONFIG() {
        return config;
    }

    public static HttpRequest GET(String url) {
        return new HttpRequest("GET", url, config);
    }

    public static HttpRequest POST(String url) {
        return new HttpRequest("POST", url, config);
    }

    public static HttpRequest PUT(String url) {
        return new HttpRequest("PUT", url, config);
    }

    public static HttpRequest DELETE(String url) {
        return new HttpRequest("DELETE", url, config);
    }
}
