/*
 * Carries one received byte array, held by reference, to EventBus subscribers.
 */
package com.example.yunrong.util;

public class WagonBalanceEvent {
    private  byte[] strMsg;
    public WagonBalanceEvent(byte[] strMsg) {
        this.strMsg = strMsg;
    }
    public byte[] getStrMsg() {
        return strMsg;
    }
}
