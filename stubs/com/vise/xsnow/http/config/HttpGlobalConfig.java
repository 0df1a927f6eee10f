/* Stand-in for the XSnow HTTP library (not served): base URL, timeout, headers, interceptors. */
package com.vise.xsnow.http.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class HttpGlobalConfig {
    private String baseUrl = "";
    private long connectTimeout = 60;
    private Map<String, String> globalHeaders = new HashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();

    public HttpGlobalConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /** In seconds. */
    public HttpGlobalConfig connectTimeout(long seconds) {
        this.connectTimeout = seconds;
        return this;
    }

    public HttpGlobalConfig globalHeaders(Map<String, String> headers) {
        this.globalHeaders = headers;
        return this;
    }

    public HttpGlobalConfig interceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public Map<String, String> getGlobalHeaders() {
        return globalHeaders;
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }
}
