package com.example.yunrong.arcface.util.face;

/**
 * 活体检测的数据类型
 */
public enum LivenessType {

    /**
     * RGB图
     */
    RGB,

    /**
     * IR图
     */
    IR

}
