/*
 * Provides the same TransferImpl send and receive contract over a classic Bluetooth RFCOMM socket
 * using the Serial Port Profile UUID. open connects the socket and keeps its two streams, send
 * writes the whole buffer in a single stream write, and recv polls the input stream until bytes
 * arrive or getRecvTimeout elapses. Result codes match the BLE implementation: -1, -2, -25 and
 * -106.
 */
package com.evtator.plsy.reader.sdk.transfer.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import com.evtator.plsy.reader.sdk.transfer.common.TransferImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTTransferImpl extends TransferImpl {
    
    private static final String TAG = "BTTransferImpl"; 

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private OutputStream mOutStream;
    private InputStream mInStream;
    private BluetoothSocket mSocket;

    @Override
    public int open(BluetoothDevice device) {
        if(device == null)
            return -1;
        try {
            mSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            // connect blocks until the link is up or throws; on failure close releases whatever
            // was created and -106 is returned.
            mSocket.connect();
            mInStream = mSocket.getInputStream();
            mOutStream = mSocket.getOutputStream();
            return 0;
        } catch (IOException e) {
            close();
            return -106;
        }

    }

    @Override
    public int close() {
        try {
            if (mInStream != null) {
                mInStream.close();
            }
            if (mOutStream != null) {
                mOutStream.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
            mInStream = null;
            mOutStream = null;
            mSocket = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int send(byte[] buf) {
        // -1 also covers a transport that was never opened or has been closed.
        if(buf == null || mOutStream==null) {
            return -1;
        }
        try {
            mOutStream.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }

        // The debug log runs only after a successful write.
        if(isDebug()) {
            mReadCardTimes = 0L;
            printBytesArr("send",buf,buf.length);
        }
        return buf.length;
    }

    @Override
    public int recv(byte[] buf, int offset) {
        if(buf ==null || mInStream==null) {
            return -1;
        }
        int iRntVal = 0;
        long l1 = System.currentTimeMillis();
        do{
            try {
                // read is called only when available() reports bytes, so it does not block; it
                // fills buf from index 0, up to buf.length.
                iRntVal = mInStream.available() > 0 ? mInStream.read(buf) : 0;
            } catch (IOException e) {
                e.printStackTrace();
                // A stream error is reported as -25, the same code as a timeout.
                iRntVal = -25;
                break;
            }
            long l2 = System.currentTimeMillis();
            if (iRntVal == 0 && (l2 - l1) >= getRecvTimeout()) {
                iRntVal = -25;
                break;
            }else if (iRntVal > 0) {
                break;
            }
            SystemClock.sleep(10);
        } while (true);

        if(iRntVal > 0){
            if(isDebug()) {
                printBytesArr("recv",buf,iRntVal);
            }
        }
        return iRntVal;
    }

    @Override
    public int recv(byte[] buf) {
        return recv(buf,0);
    }
}
