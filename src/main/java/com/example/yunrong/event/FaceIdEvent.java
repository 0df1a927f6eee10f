/*
 * Message wrapper holding one string, set in the constructor and read through getStrMsg.
 */
package com.example.yunrong.event;

public class FaceIdEvent {
    private String strMsg;

    public FaceIdEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
