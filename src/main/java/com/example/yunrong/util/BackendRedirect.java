package com.example.yunrong.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The setting that points the app's HTTP clients at another back end: the system property
 * "backend.url" (for example http://127.0.0.1:8080). When it is set, each request goes there,
 * keeping its path and query; when it is not, requests go where the code sends them.
 */
public class BackendRedirect implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        String backend = System.getProperty("backend.url", "");
        HttpUrl target = backend.isEmpty() ? null : HttpUrl.parse(backend);
        if (target == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
