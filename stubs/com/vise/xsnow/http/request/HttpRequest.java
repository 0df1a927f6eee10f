/*
 * Stand-in for the XSnow HTTP library (not served): one request. A relative URL is resolved
 * against the base URL; GET sends params in the query, the others a JSON body, a form, or the
 * params as a form. Requests go through BackendRedirect, as every HTTP client of the app does.
 */
package com.vise.xsnow.http.request;

import android.os.Handler;
import android.os.Looper;

import com.example.yunrong.util.BackendRedirect;
import com.google.gson.Gson;
import com.vise.xsnow.http.callback.ACallback;
import com.vise.xsnow.http.config.HttpGlobalConfig;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String method;
    private final String url;
    private final HttpGlobalConfig config;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> forms = new LinkedHashMap<>();
    private String json;

    public HttpRequest(String method, String url, HttpGlobalConfig config) {
        this.method = method;
        this.url = url;
        this.config = config;
    }

    public HttpRequest params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public HttpRequest setJson(String json) {
        this.json = json;
        return this;
    }

    public HttpRequest addForm(String key, String value) {
        forms.put(key, value);
        return this;
    }

    public <T> void request(ACallback<T> callback) {
        HttpUrl base = HttpUrl.parse(url.contains("://") ? url : config.getBaseUrl() + url);
        if (base == null) {
            MAIN.post(() -> callback.onFail(-1, "bad url " + url));
            return;
        }
        HttpUrl.Builder target = base.newBuilder();
        RequestBody body = null;
        if (method.equals("GET")) {
            for (Map.Entry<String, String> e : params.entrySet()) target.addQueryParameter(e.getKey(), e.getValue());
        } else if (json != null) {
            body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : forms.entrySet()) form.add(e.getKey(), e.getValue());
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        }
        Request.Builder request = new Request.Builder().url(target.build()).method(method, body);
        for (Map.Entry<String, String> e : config.getGlobalHeaders().entrySet()) request.header(e.getKey(), e.getValue());
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .addInterceptor(new BackendRedirect());
        for (Interceptor interceptor : config.getInterceptors()) client.addInterceptor(interceptor);
        Type type = resultType(callback);
        client.build().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFail(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    MAIN.post(() -> callback.onFail(response.code(), text));
                    return;
                }
                try {
                    T data = type == String.class ? (T) text : new Gson().fromJson(text, type);
                    MAIN.post(() -> callback.onSuccess(data));
                } catch (RuntimeException e) {
                    MAIN.post(() -> callback.onFail(-2, "bad reply: " + e.getMessage()));
                }
            }
        });
    }

    /** The T of ACallback<T>, as the callback's class (or the class it extends) gives it. */
    private static Type resultType(Object callback) {
        for (Class<?> c = callback.getClass(); c != Object.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }
}
