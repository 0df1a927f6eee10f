/*
 * Adapts BleTransfer to the TransferImpl contract and maps its results to this layer's codes: -1
 * for null input, -106 for a failed open, -2 for a failed write and -25 for a receive timeout.
 * send splits data to fit the negotiated per-write size, and recv polls the BLE receive buffer
 * until data arrives or the timeout passes.
 */
package com.evtator.plsy.reader.sdk.transfer.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.evtator.plsy.reader.sdk.transfer.common.TransferImpl;

public class BleTransferImpl extends TransferImpl{
    
    private static final  String TAG = "BTTransferImpl";

    private Context context;
    private BleTransfer transfer;

    public BleTransferImpl(Context context) {
        this.context = context;
        transfer = new BleTransfer(context);
    }

    @Override
    public int open(BluetoothDevice device) {
        if(device == null)
            return -1;

        // Any negative result from BleTransfer.open becomes -106.
        int rc = transfer.open(device);
        if(rc<0)
            return -106;

        return 0;
    }

    @Override
    public int close() {
        transfer.close();
        return 0;
    }

    @Override
    public int send(byte[] buf) {
        if(buf ==null) {
            return -1;
        }
        if(isDebug()) {
            mReadCardTimes = 0L;
            printBytesArr("send",buf,buf.length);
        }

        // With a limit of 197, 450 bytes go out as 197, 197 and 56, with a 10 ms pause between
        // writes; an empty array makes one zero-length write and returns 0.
        int maxDataLen =  transfer.getMaxWriteLenOnce();
        int iOffset = 0;
        // Split the data into chunks no larger than the negotiated write size
        do {
            int iTmpLen = buf.length - iOffset;
            if(iTmpLen > maxDataLen)
                iTmpLen = maxDataLen;
            byte bTmpData[] = new byte[iTmpLen];
            System.arraycopy(buf, iOffset, bTmpData, 0, iTmpLen);

            int ret = transfer.write(bTmpData,iTmpLen);
            // A failed chunk stops the send with -2, and chunks already written stay sent.
            if( ret < 0) {
                return -2;
            }
            iOffset += iTmpLen;
            if(iOffset < buf.length)
                SystemClock.sleep(10);
        }while(iOffset < buf.length );

        return iOffset;

    }

    @Override
    public int recv(byte[] buf, int offset) {
        if(buf ==null) {
            return -1;
        }
        int iRntVal = 0;
        long l1 = System.currentTimeMillis();
        do{
        	// Polls every 10 ms; bytes land at the start of buf, at most buf.length, and the first
        	// non-empty read ends the loop.
        	iRntVal = transfer.read(buf, buf.length);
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
