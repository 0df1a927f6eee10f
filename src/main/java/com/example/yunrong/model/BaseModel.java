package com.example.yunrong.model;

/**
 * The back end's reply: a code ("200", "201" or "0" on success), a message and the body.
 */
public class BaseModel<T> {
    private String code;
    private String message;
    private T body;

    /** Never null: a reply without a code reads as "". */
    public String getCode() {
        return code == null ? "" : code;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public T getBody() {
        return body;
    }
}
