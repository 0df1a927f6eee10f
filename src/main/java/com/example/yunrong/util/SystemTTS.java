package com.example.yunrong.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Spoken prompts on Android's TextToSpeech, in Chinese. One instance per process.
 */
public class SystemTTS implements TTS, TextToSpeech.OnInitListener {
    private static SystemTTS instance;
    private final TextToSpeech textToSpeech;
    private boolean ready;

    private SystemTTS(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized SystemTTS getInstance(Context context) {
        if (instance == null) {
            instance = new SystemTTS(context);
        }
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
            ready = true;
        }
    }

    @Override
    public void playText(String text) {
        if (ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
        }
    }

    @Override
    public void stopSpeak() {
        textToSpeech.stop();
    }
}
