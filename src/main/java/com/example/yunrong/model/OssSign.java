/*
 * Seven public String fields for an upload signature, read and written directly with no accessors
 * or checks.
 */
package com.example.yunrong.model;

public class OssSign {

    public String accessid;
    public String policy;
    public String signature;
    public String expire;
    public String dir;
    public String host;
    public String callback;
}
