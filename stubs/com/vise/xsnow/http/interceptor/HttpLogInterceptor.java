/* Stand-in for the XSnow HTTP library (not served): logs requests and replies to Android's log. */
package com.vise.xsnow.http.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLogInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private Level level = Level.NONE;

    public HttpLogInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (level != Level.NONE) {
            Log.d("ViseHttp", request.method() + " " + request.url() + " -> " + response.code());
            if (level == Level.BODY) {
                Log.d("ViseHttp", response.peekBody(64 * 1024).string());
            }
        }
        return response;
    }
}
