/*
 * Holds three opaque ARGB color ints for recognition results: success, failure and unknown.
 */
package com.example.yunrong.arcface.util.face;

public class RecognizeColor {
    public static final int COLOR_SUCCESS = 0xFF00FF00;
    public static final int COLOR_FAILED = 0xFFFF0000;
    public static final int COLOR_UNKNOWN = 0xFFFFFF00;

}
