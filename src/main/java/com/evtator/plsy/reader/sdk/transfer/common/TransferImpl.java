/*
 * Provides the shared base for reader transports: every open, send, recv and close here just
 * returns -15, while the class holds the state the transports share. That state is the send and
 * receive timeouts, a per-exchange receive timeout override, and a debug flag. The debug flag
 * gates hex-dump logging through Android Log and text logging through ReaderLog.
 */
package com.evtator.plsy.reader.sdk.transfer.common;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.evtator.plsy.reader.sdk.common.ReaderLog;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

public class TransferImpl implements ITransfer {
    public int DEF_RECV_TIMEOUT = 1000;

    @Override
    public int open(String ip, int port) {
        return -15;
    }

    @Override
    public int open(BluetoothDevice device) {
        return -15;
    }

    @Override
    public int open(UsbManager manager, UsbDevice device){
        return -15;
    }

    @Override
    public int send(byte[] Buf) {
        return -15;
    }

    @Override
    public int recv(byte[] Buf) {
        return -15;
    }

    @Override
    public int recv(byte[] Buf, int time) {
        return -15;
    }

    @Override
    public int close() {
        return -15;
    }

    public int mSendTimeout = 1000;
    public int mRecvTimeout = 1000;
    private int mTmpRecvTimeout = 0;
    private boolean isDebug = false;

    private static final String TAG = "TransferImpl";

    /**
     * Counts dumps written by printBytesArr; it only advances while debug is on, so numbering
     * restarts from wherever it stood when debug was last enabled.
     */
    public long mReadCardTimes = 0;

    /**
     * Renders the first num bytes as two-digit hex, so num must not exceed data.length. For
     * example, with count 0, info "send" and bytes 0A FF, the output is "0 send(2) : 0aff".
     */
    public void printBytesArr(String info, byte[] data, int num) {
        if (isDebug) {
            String data_str = "";
            data_str += mReadCardTimes++ + " ";
            data_str += info + "(" + num + ") : ";

            for (int i = 0; i < num; i++) {
                data_str += String.format("%02x", data[i]);
            }
            Log.e(TAG, data_str);
        }
    }

    public void printBytes(String info, byte[] data, int num) {
        if (isDebug) {
            String data_str = "";
            data_str += info + "(" + num + ") : ";

            for (int i = 0; i < num; i++) {
                data_str += String.format("%02x", data[i]);
            }
            Log.e(TAG, data_str);
        }
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void writeLog(String s) {
        if (isDebug()) {
            ReaderLog.getInstance().writeLog(s);
        }
    }

    @Override
    public void setTempRecvTimeout(int recvtimeout) {
        mTmpRecvTimeout = recvtimeout;
    }

    /**
     * A positive temporary value wins over mRecvTimeout: with temp 3000 this returns 3000, with
     * temp 0 it returns 1000. The override is not cleared here, so it persists until
     * setTempRecvTimeout is given zero or less.
     */
    public int getRecvTimeout() {
        if (mTmpRecvTimeout > 0) {
            return mTmpRecvTimeout;
        }
        return mRecvTimeout;
    }
}
