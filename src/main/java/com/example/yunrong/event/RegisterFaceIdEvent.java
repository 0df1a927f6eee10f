/*
 * Event carrying a single string message, fixed in the constructor and returned by getStrMsg.
 */
package com.example.yunrong.event;

public class RegisterFaceIdEvent {
    private String strMsg;

    public RegisterFaceIdEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
