/*
 * Defines the int codes for a feature request's state: searching 0, succeeded 1, failed 2, and
 * failed with retry 3.
 */
package com.example.yunrong.arcface.util.face;

public class RequestFeatureStatus {

    /**
     * 搜索中
     */
    public static final int SEARCHING = 0;
    /**
     * 识别成功
     */
    public static final int SUCCEED = 1;
    /**
     * 识别失败
     */
    public static final int FAILED = 2;
    /**
     * 识别失败，重试
     */
    public static final int TO_RETRY = 3;
}
