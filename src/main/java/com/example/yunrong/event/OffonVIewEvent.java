/*
 * Event with one string message, set at construction and read through getStrMsg.
 */
package com.example.yunrong.event;

public class OffonVIewEvent {
    private String strMsg;

    public OffonVIewEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
