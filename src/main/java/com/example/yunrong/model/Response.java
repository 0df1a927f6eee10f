/*
 * Adapts the HTTP library's ACallback into a success/error pair. Every outcome first calls
 * complete(). A body with code "200", "201" or "0" then goes to onResponse; any other code, or a
 * transport failure, goes to onError.
 */
package com.example.yunrong.model;

import android.text.TextUtils;

import com.vise.xsnow.http.callback.ACallback;

public abstract class Response<T extends BaseModel> extends ACallback<T> {
    public abstract void onResponse(T response);

    public void complete() {
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onSuccess(T response) {
        complete();
        if (response.getCode().equals("201") || response.getCode().equals("200") || response.getCode().equals("0")) {
            onResponse(response);
        } else {
            // An empty code is reported as 0; otherwise the code string is parsed as an int, so
            // "500" gives onError(500, message).
            if (TextUtils.isEmpty(response.getCode())) {
                onError(0, response.getMessage().toString());
            } else {
                onError(Integer.parseInt(response.getCode()), response.getMessage().toString());
            }
        }
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        complete();
        onError(errCode, errMsg);
    }

}
