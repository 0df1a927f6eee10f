package com.vallerex.listener;

/** The result of initialising the reader: a StatusCode (ININ_OK 1001 when it is ready). */
public interface InitListener {
    void onResponse(int code);
}
