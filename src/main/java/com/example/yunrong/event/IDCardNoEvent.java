/*
 * Wraps an IDCardModel in an event. The getter returns the stored model as it is, null included.
 */
package com.example.yunrong.event;

import com.example.yunrong.model.IDCardModel;

public class IDCardNoEvent {
    public IDCardNoEvent(IDCardModel idCardModel) {
        this.idCardModel = idCardModel;
    }
    public IDCardModel idCardModel;

    public IDCardModel getIDCardNoEvent() {
        return idCardModel;
    }
}
