package com.example.yunrong.util;

public class LoginOutEvent {
    private String strMsg;

    public LoginOutEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
