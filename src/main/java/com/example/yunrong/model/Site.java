package com.example.yunrong.model;

/** A recycling site. */
public class Site {
    public long id;
    public String mySiteName;
}
