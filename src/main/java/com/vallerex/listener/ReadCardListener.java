package com.vallerex.listener;

import com.vallerex.bean.IdCardData;

/** Results of reading: progress codes, IC card numbers with their type, and ID cards. */
public interface ReadCardListener {
    void onReadCardState(int code, String msg);

    void onReadICCardSuccess(String icNumber, int type);

    void onReadIDCardSuccess(IdCardData bean);
}
