package com.evtator.plsy.reader.sdk.transfer.serial;

import android.os.SystemClock;

import com.evtator.plsy.device.sdk.Shell;
import com.evtator.plsy.reader.sdk.transfer.common.TransferImpl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A serial port as its device file: the line is set to raw at the given baud rate with stty,
 * then read and written as a file.
 */
public class SerialTransferImpl extends TransferImpl {
    private FileInputStream input;
    private FileOutputStream output;

    @Override
    public int open(String port, int baudrate) {
        try {
            Shell.exec_cmd_forground("stty -F " + port + " " + baudrate + " raw -echo", 2000);
            input = new FileInputStream(port);
            output = new FileOutputStream(port);
            return 0;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    @Override
    public int send(byte[] buf) {
        try {
            output.write(buf);
            output.flush();
            return buf.length;
        } catch (IOException | NullPointerException e) {
            return -2;
        }
    }

    @Override
    public int recv(byte[] buf) {
        return recv(buf, 0);
    }

    /** offset is not used; as on the Bluetooth link, data waits up to getRecvTimeout() ms. */
    @Override
    public int recv(byte[] buf, int offset) {
        long end = SystemClock.uptimeMillis() + getRecvTimeout();
        try {
            while (input.available() == 0) {
                if (SystemClock.uptimeMillis() >= end) return -4;
                SystemClock.sleep(5);
            }
            return input.read(buf, 0, Math.min(buf.length, input.available()));
        } catch (IOException | NullPointerException e) {
            return -5;
        }
    }

    @Override
    public int close() {
        try {
            if (input != null) input.close();
            if (output != null) output.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        input = null;
        output = null;
        return 0;
    }
}
