/*
 * Event wrapping one string message, assigned in the constructor and exposed by getStrMsg.
 */
package com.example.yunrong.event;

public class HaikangFragmentEvent {
    private String strMsg;

    public HaikangFragmentEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
