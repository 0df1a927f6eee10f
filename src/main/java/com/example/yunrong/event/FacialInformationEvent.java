/*
 * Event holding a single string message, set once and read back through getStrMsg.
 */
package com.example.yunrong.event;

public class FacialInformationEvent {
    private String strMsg;

    public FacialInformationEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
