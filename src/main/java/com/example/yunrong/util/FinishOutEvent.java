package com.example.yunrong.util;

public class FinishOutEvent {
    private String strMsg;

    public FinishOutEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
