package com.example.yunrong.model;

/** An ID card as the screens use it: its number and the holder's name. */
public class IDCardModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
