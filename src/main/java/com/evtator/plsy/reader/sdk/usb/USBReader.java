/*
 * Implements the USB reader commands on top of a USBFrameImpl. Each command builds a request
 * buffer whose first byte is the count of bytes filled (4 or 10 here), sends it with
 * typeASendFrame and reads the reply with typeARecvFrame. It then maps the reply's leading status
 * bytes to 0 or a negative code. openDevice must succeed before any command, because the frame's
 * transport is only available after open.
 */
package com.evtator.plsy.reader.sdk.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import com.evtator.plsy.device.sdk.DeviceInfo;
import com.evtator.plsy.device.sdk.DeviceModel;
import com.evtator.plsy.reader.sdk.common.AuthWay;
import com.evtator.plsy.reader.sdk.common.Common;
import com.evtator.plsy.reader.sdk.common.CommonReader;
import com.evtator.plsy.reader.sdk.frame.usb.USBFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.intf.IUSBTransfer;
import com.evtator.plsy.reader.sdk.transfer.usb.ReaderType;

public class USBReader extends CommonReader {
    private static final String TAG = "USBReader";
    private static long mReadCardTimes = 0;

    public USBReader() {
        super();
        mFrame = new USBFrameImpl();
    }

    public int openDevice(UsbManager manager, UsbDevice device) {
        // Refuses with -103 before touching the device when authorisation is by device model and
        // the model is unknown.
        if (Common.authWay.equals(AuthWay.BY_DEVMODEL) && DeviceInfo.getDeviceModel().equals(DeviceModel.UNKNOWN)) {
            return -103;
        }
        int ret = mFrame.open(manager, device);
        if (ret >= 0) {
            IUSBTransfer transfer = (IUSBTransfer) mFrame.getTrans();
            if (transfer != null) {
                // An HID_INT transport is first switched to HID_CTRL. The 10 ms pause follows only
                // when the switch reply length is positive.
                if (transfer.getReaderType().equals(ReaderType.HID_INT)) {
                    if (typeASwitchUSBHID(ReaderType.HID_CTRL) > 0) {
                        SystemClock.sleep(10);
                    }
                }
            }
            boolean isAtAuth = true;
            // Transports whose type name contains "USB" authenticate with checkAuth(false), all
            // others with true. A nonzero auth result replaces the open result even though the
            // frame stays open.
            if (transfer != null && transfer.getReaderType().toString().contains("USB")) {
                isAtAuth = false;
            }
            int err = checkAuth(isAtAuth);
            if (err != 0) {
                ret = err;
            }
        }
        return ret;
    }

    public int closeDevice() {
        return mFrame.close();
    }

    /**
     * On reply 00 FF, copies two bytes from offset 2 into snrArr, which must hold at least 2. A
     * 0x71 lead gives -9 and anything else gives -7.
     */
    public int typeAReadSV(byte[] snrArr) {
        byte[] sendBuff = new byte[16];
        byte[] recvBuff = new byte[64];

        sendBuff[0] = (byte) 0x04;
        sendBuff[1] = 0x00;
        sendBuff[2] = (byte) 0xFF;
        sendBuff[3] = (byte) 0xFF;
        int sRet = mFrame.typeASendFrame(sendBuff);
        if (sRet < 0) {
            return sRet;
        }
        int rRet = mFrame.typeARecvFrame(recvBuff);
        if (rRet < 0) {
            return rRet;
        }
        if (recvBuff[0] == 0x00 && recvBuff[1] == (byte) 0xFF) {
            System.arraycopy(recvBuff, 2, snrArr, 0, 2);
        } else if (recvBuff[0] == (byte) 0x71) {
            return -9;
        } else {
            return -7;
        }
        return 0;
    }

    public int smartLockOpen(int timeout, byte cmd, byte position) {
        byte[] sendBuff = new byte[32];
        byte[] recvBuff = new byte[64];

        sendBuff[0] = 10;
        sendBuff[1] = (byte) 0xB0;
        sendBuff[2] = (byte) 0xFF;
        sendBuff[3] = (byte) 0x01;
        // Timeout is packed little-endian: 3000 (0x00000BB8) becomes B8 0B 00 00 in bytes 4 to 7.
        sendBuff[4] = (byte) ((timeout >> 0) & 0xFF);
        sendBuff[5] = (byte) ((timeout >> 8) & 0xFF);
        sendBuff[6] = (byte) ((timeout >> 16) & 0xFF);
        sendBuff[7] = (byte) ((timeout >> 24) & 0xFF);
        sendBuff[8] = cmd;
        sendBuff[9] = position;
        int sRet = mFrame.typeASendFrame(sendBuff);
        if (sRet < 0) {
            return sRet;
        }
        int rRet = mFrame.typeARecvFrame(recvBuff);
        if (rRet < 0) {
            return rRet;
        }
        // Reply 56 FF means success. Reply 71 FF carries a reason in byte 2: 00 gives -9, 01 gives
        // -400, 02 gives -401, 03 gives -402, and other values give -7.
        if (recvBuff[0] == 0x56 && recvBuff[1] == (byte) 0xFF) {
        } else if (recvBuff[0] == (byte) 0x71 && recvBuff[1] == (byte) 0xFF) {
            switch (recvBuff[2]) {
                case 0x00:
                    return -9;
                case 0x01:
                    return -400;
                case 0x02:
                    return -401;
                case 0x03:
                    return -402;
                default:
                    return -7;
            }
        } else {
            return -7;
        }
        return 0;
    }

    public int smartLockGetIMEI(byte[] imeiArr) {
        byte[] sendBuff = new byte[32];
        byte[] recvBuff = new byte[64];

        sendBuff[0] = 4;
        sendBuff[1] = (byte) 0xB0;
        sendBuff[2] = (byte) 0xFF;
        sendBuff[3] = (byte) 0x02;
        int sRet = mFrame.typeASendFrame(sendBuff);
        if (sRet < 0) {
            return sRet;
        }
        int rRet = mFrame.typeARecvFrame(recvBuff);
        if (rRet < 0) {
            return rRet;
        }
        if (recvBuff[0] == 0x56 && recvBuff[1] == (byte) 0xFF) {
            // The IMEI is taken as 15 bytes starting at offset 2, so imeiArr must hold at least
            // 15.
            System.arraycopy(recvBuff, 2, imeiArr, 0, 15);
        } else if (recvBuff[0] == (byte) 0x71 && recvBuff[1] == (byte) 0xFF && recvBuff[2] == (byte) 0x00) {
            return -9;
        } else {
            return -7;
        }
        return 0;
    }

    public String readVersion() {
        byte[] version = new byte[3];
        int ret = typeAReadVersion(version);
        if (ret == 0) {
            // Version bytes are printed as signed Java bytes, so a component of 0x80 or above
            // would appear negative. Returns null whenever the read is nonzero.
            return version[0] + "." + version[1] + "." + version[2];
        }
        return null;
    }

    /**
     * Treats a successful version read as proof of a live connection, so any transfer or status
     * failure reports false.
     */
    public boolean isConnected() {
        byte[] versionBuf = new byte[3];
        boolean ret = typeAReadVersion(versionBuf) == 0 ? true : false;
        return ret;
    }

    public int typeASwitchUSBHID(ReaderType readerType) {
        IUSBTransfer transfer = (IUSBTransfer) mFrame.getTrans();
        if (transfer != null) {
            byte[] sendBuf = new byte[4];
            byte[] recvBuf = new byte[64];

            // The temporary type applies only to this exchange. It is reset to UNKNOWN both when
            // sending fails and after the receive, whatever that returns. The result is the
            // receive length or error, or 0 when there is no transport.
            transfer.setTempReaderType(readerType);

            sendBuf[0] = (byte) 0x04;
            sendBuf[1] = (byte) 0x68;
            sendBuf[2] = (byte) 0xFF;
            sendBuf[3] = (byte) 0xFF;
            int sRet = mFrame.typeASendFrame(sendBuf);
            if (sRet < 0) {
                transfer.setTempReaderType(ReaderType.UNKNOWN);
                return sRet;
            }

            int rRet = mFrame.typeARecvFrame(recvBuf);
            transfer.setTempReaderType(ReaderType.UNKNOWN);
            return rRet;
        }
        return 0;
    }
}
