/*
 * Event that carries one text message, fixed at construction and returned by getStrMsg.
 */
package com.example.yunrong.event;

public class FaceRecognitionEvent {
    private String strMsg;

    public FaceRecognitionEvent(String msg) {
        this.strMsg = msg;
    }

    public String getStrMsg() {
        return strMsg;
    }
}
