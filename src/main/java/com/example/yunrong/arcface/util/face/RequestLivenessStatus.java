/*
 * Holds one liveness request code, ANALYZING, set to 10.
 */
package com.example.yunrong.arcface.util.face;

public class RequestLivenessStatus {

    /**
     * 分析中
     */
    public static final int ANALYZING = 10;
}
