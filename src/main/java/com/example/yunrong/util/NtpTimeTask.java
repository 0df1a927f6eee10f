package com.example.yunrong.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimerTask;

/**
 * Sets the clock from an NTP server (SNTP, RFC 4330). The server is the setting "ntpServer"; with
 * none set, the clock is left alone.
 */
public class NtpTimeTask extends TimerTask {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    @Override
    public void run() {
        String server = SharedPreferencesUtil.getValue("ntpServer", "");
        if (TextUtils.isEmpty(server)) {
            return;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(5000);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1b; // version 3, client
            InetAddress address = InetAddress.getByName(server);
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            long received = System.currentTimeMillis();
            // the server's transmit time, plus half the round trip
            long serverTime = readTimestamp(buffer, 40);
            SystemClock.setCurrentTimeMillis(serverTime + (received - sent) / 2);
        } catch (Exception e) {
            XLog.e("NTP time sync failed", e);
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[offset + i] & 0xff);
            fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xff);
        }
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }
}
