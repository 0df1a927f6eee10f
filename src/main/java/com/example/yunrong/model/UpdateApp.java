package com.example.yunrong.model;

/**
 * The app-check reply's body: the name of the latest build.
 */
public class UpdateApp {
    public String buildName;
}
