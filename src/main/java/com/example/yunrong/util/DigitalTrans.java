package com.example.yunrong.util;

public class DigitalTrans {
    /** Bytes as upper-case hex pairs, each followed by a space: {0x0A, 0xFF} gives "0A FF ". */
    public String byte2HexStr(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X ", b & 0xff));
        }
        return text.toString();
    }
}
