package com.evtator.plsy.device.sdk;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Shell {
    /**
     * Runs the command with sh in the foreground: waits for it, at most timeoutMs when that is
     * above 0. Its exit code, or -1 when it was stopped or interrupted.
     */
    public static int exec_cmd_forground(String cmd, int timeoutMs) throws IOException {
        Process process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
        try {
            if (timeoutMs <= 0) {
                return process.waitFor();
            }
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                process.destroy();
                return -1;
            }
            return process.exitValue();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();
            return -1;
        }
    }
}
