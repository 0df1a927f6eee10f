package com.example.yunrong.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for replies that arrive from other threads. */
public final class MainLooper {
    private MainLooper() {
    }

    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        do {
            // the clock moves on with real time, for code that waits on it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
