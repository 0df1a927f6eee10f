package com.example.yunrong.util;

/**
 * 语音播报系统接口
 */
public interface TTS {
    // 播放文本
    void playText(String text);

    // 关闭播报系统
    void stopSpeak();

}
