package com.example.yunrong.util;

/**
 * The receiving screen's step-by-step loader; the screen only holds one and calls nothing on it.
 */
public class SubstepDelayedLoad {
}
