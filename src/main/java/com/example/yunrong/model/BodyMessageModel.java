/*
 * Wraps a single message string and returns an empty string in place of null.
 */
package com.example.yunrong.model;

public class BodyMessageModel {
    private String message;

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
