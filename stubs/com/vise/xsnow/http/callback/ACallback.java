/* Stand-in for the XSnow HTTP library (not served): a request's result, on the main thread. */
package com.vise.xsnow.http.callback;

public abstract class ACallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(int errCode, String errMsg);
}
