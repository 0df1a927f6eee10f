/*
 * Wraps a card reader's command protocol around the IFrame held in mFrame. Each public method
 * builds a request, sends it with the frame's type A, type B or type C send call, then reads one
 * reply or loops over replies, checks a command or status byte, and copies the payload into the
 * caller's buffer. Type B replies are laid out as command, length and status bytes followed by
 * data, so the code skips two bytes and tests the third; type A replies are judged by their first
 * byte, and their data starts at offset 2. Every method returns an int: negative values are error
 * codes, either passed up from the frame or set here, while zero or a payload length means
 * success. Authenticate runs findIDCard and then selectIDCard in that order.
 */
package com.evtator.plsy.reader.sdk.common;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evtator.plsy.reader.sdk.frame.intf.IFrame;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;
import com.evtator.plsy.reader.sdk.transfer.intf.IUSBTransfer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 直接封装协议
 */
public class CommonReader {
    private static final String TAG = "CommonReader";
    /**
     * Every command goes through this frame. It is null until assigned, so calling any command
     * before setFrame (or an assignment in a subclass) throws NullPointerException.
     */
    protected IFrame mFrame = null;
    /**
     * Turns on logcat output and ReaderLog writes. findIDCard and selectIDCard force it on for a
     * moment to dump unexpected exchanges, then put back the caller's value.
     */
    private boolean is_debug = false;

    protected static final byte[] TypeAHeader = new byte[]{(byte) 0x55, (byte) 0xAA};
    protected static final byte[] TypeBHeader = new byte[]{};
    /**
     * Default reply buffer size. CPUCardAPDU also derives its split threshold (64 - 6 = 58) and
     * its chunk size (64 - 6 - 3 = 55) from it.
     */
    protected static final int REPORT_SIZE = 64;
    /**
     * Longest APDU that CPUCardAPDU accepts. A longer command returns -11 before anything is sent.
     */
    private static final int MaxAPDULength = 261;
    /**
     * Single-byte type A acknowledgements, compared against the first reply byte. Several methods
     * map the unsupported value to -15 and the fail value to -8, -9 or -26, depending on the
     * command.
     */
    protected static final byte A_ACK_SUCCESS = (byte) 'V';        //0x56
    protected static final byte A_ACK_FAIL = (byte) 'q';            //0x71
    protected static final byte A_ACK_UNSUPPORTED = (byte) 'e';    //0x65

    /**
     * Most extra receive calls ReadBaseMsg makes to drain leftover frames after a non-0x90 status
     * on a USB transfer.
     */
    private final int REREAD_BCARD_TIMES = 20;
    private final int REREAD_BCARDFP_TIMES = 0;
    private final int ORIG_PROGRAM_CODE_LEN = 8;
    private final int SAMID_LEN = 16;
    private final int ENCRYPTED_PROGRAM_CODE_LEN = 16;
    /**
     * Payload lengths that typeBGetBaseMsg uses to pick a parser. That method writes the same
     * numbers as literals in its comparisons.
     */
    private final int IDCARD_LEN_INFO_PHOTO = 1284;
    private final int IDCARD_LEN_MIN_INFO_PHOTO_FP = 1286;
    private static int BEEP_LED_ACK = 0x0000C0FF;

    public boolean isIs_debug() {
        return is_debug;
    }

    public void setIs_debug(boolean is_debug) {
        this.is_debug = is_debug;
    }

    public IFrame getFrame() {
        return mFrame;
    }

    public void setFrame(IFrame frame) {
        this.mFrame = frame;
    }

    private void writeLog(String content) {
        // Writes to the shared ReaderLog only while debugging is on, so normal runs write nothing.
        if (isIs_debug())
            ReaderLog.getInstance().writeLog(content);
    }

    /**
     * 获取模块安全认证状态
     */
    public int GetSamStatus() {
        // Sends one type B request and reads one reply. Send and receive errors are returned
        // unchanged; otherwise the third reply byte decides the result.
        if (is_debug)
            Log.d(TAG, "GetSamStaus()");
        int retl = 0;
        byte[] b_recv = new byte[REPORT_SIZE];
        byte[] b_send = new byte[]{};
        int len = 0;

        len = mFrame.typeBSendFrame(b_send);
        if (len < 0)
            return len;

        len = mFrame.typeBRecvFrame(b_recv, true);
        if (len < 0)
            return len;

        ByteBuffer buffer = ByteBuffer.wrap(b_recv);
        buffer.get();        //CMD
        buffer.get();        //LEN
        byte result = buffer.get();
        // Only status 0x90 gives 0. Any other status, including a short reply whose third byte is
        // still zero, gives -7.
        if (result != (byte) 0x90) {
            retl = -7;
        } else {
            retl = 0;
        }

        writeLog("GetSamStatus return " + retl + "\r\n");
        if (is_debug)
            Log.d(TAG, retl + " result=" + result);
        return retl;
    }


    /**
     * get SAM ID
     *
     * @param lpBuffer
     * @return 返回byte[]数据长度
     */
    public int GetSamId(byte[] lpBuffer) {
        // Returns the number of data bytes after the three header bytes, or a negative code.
        int bufOffset = 0;
        int ret = 0;
        byte[] b_recv = new byte[REPORT_SIZE];
        byte[] b_send = new byte[]{};

        ret = mFrame.typeBSendFrame(b_send);
        if (ret < 0) {
            return ret;
        }

        ret = mFrame.typeBRecvFrame(b_recv, true);
        if (ret < 0) {
            return ret;
        }
        // Requiring 19 bytes guarantees at least 16 ID bytes (19 - 3) on success. A shorter reply
        // gives -14.
        if (ret < 19) {        //加上CMD LEN STATUS ID
            return -14;
        }

        ByteBuffer buffer = ByteBuffer.wrap(b_recv);
        buffer.order(ByteOrder.LITTLE_ENDIAN);//小端模式

        buffer.get();        //CMD
        buffer.get();        //LEN

        byte result = buffer.get();
        if (result == (byte) 0x90) {
            if (lpBuffer != null) {
                // Data is copied only into a non-null buffer large enough to hold it, yet the
                // length is returned either way, so a null buffer still reports the size. Example:
                // a 27-byte reply copies 24 bytes and returns 24.
                if (lpBuffer.length >= (ret - 3)) {
                    buffer.get(lpBuffer, bufOffset, ret - 3);
                }
            }
        } else {
            // A status other than 0x90 gives -7 and nothing is copied.
            return -7;
        }
        writeLog("GetSamId return " + (ret - 3) + "\r\n");
        return ret - 3;
    }

    /**
     * get SAM ID
     * SAMID: 32-bit.
     * SAMIDInfo: typedef struct _SAMIDInfo
     * {
     * char SAMID[32];
     * short wVersion;  接口版本=0x0001
     * short wSamType;  SAM类型=0x000D
     * int dwVersion0;  软件版本0
     * int dwVersion1;  软件版本1
     * int dwVersion2;  软件版本2
     * }
     * SAMIDInfo, *PSAMIDInfo;
     *
     * @param lpInfo 返回一个SAMIDInfo*
     * @return 成功返回数据长度
     */
    public int GetSamId(Info.SAMIDInfo lpInfo) {

        // Reads the raw ID into a 64-byte buffer through the byte[] overload. It then decodes the
        // start of that buffer as two little-endian shorts followed by three little-endian ints.
        int ret = 0;
        byte[] buffer = new byte[REPORT_SIZE];
        ret = GetSamId(buffer);
        if (ret > 0) {
            ByteBuffer bbuf = ByteBuffer.wrap(buffer);
            bbuf.order(ByteOrder.LITTLE_ENDIAN);//小端模式
            short[] sb = new short[2];
            sb[0] = bbuf.getShort();
            sb[1] = bbuf.getShort();
            //int型在Java中32位可能会越界，需要用longn再存
            int[] test = new int[3];
            test[0] = bbuf.getInt();
            test[1] = bbuf.getInt();
            test[2] = bbuf.getInt();
            // Widens each int to its unsigned value by adding 2^32 when it is negative. Example:
            // 0xFFFFFFFF read as -1 becomes 4294967295.
            long[] lb = new long[3];
            lb[0] = test[0];
            lb[0] = (lb[0] < 0) ? (lb[0] + 4294967296l) : lb[0];
            lb[1] = test[1];
            lb[1] = (lb[1] < 0) ? (lb[1] + 4294967296l) : lb[1];
            lb[2] = test[2];
            lb[2] = (lb[2] < 0) ? (lb[2] + 4294967296l) : lb[2];
            // SAMID is set only after a positive read and only for a non-null info. Otherwise info
            // is left untouched and the read's result is returned.
            if (lpInfo != null) {
                lpInfo.SAMID = String.format("", sb[0], sb[1], lb[0], lb[1], lb[2]);
            }
        }
        return ret;
    }

    private void printBytesArr(String msg, byte[] arr, int len) {
        // Appends the first len bytes of arr to msg and logs the result at error level. Nothing is
        // printed unless is_debug is true, which is why the ID card loops force the flag on around
        // their calls.
        if (is_debug) {
            String str = msg + " : ";
            for (int i = 0; i < len; i++) {
                str += String.format("", arr[i]);
            }
            Log.e(TAG, str);
        }
    }

    /**
     * 寻卡，发现身份证可能会出现未知错误，需要修改超时加长锁等待数据。
     *
     * @param lpCardCertifyRCBuf
     * @return 0找卡成功
     */
    public int findIDCard(byte[] lpCardCertifyRCBuf) {
        // Sends one request, then keeps receiving without resending until the status is 0x9F or
        // 0x80. On 0x9F it copies 4 handle bytes into lpCardCertifyRCBuf and returns 0; on 0x80 it
        // returns -19.
        int retval = 0;
        byte[] par = new byte[]{};
        byte[] info = new byte[2400];

        retval = mFrame.typeBSendFrame(par);
        if (retval < 0) {
            return retval;
        }

        while (true) {
            retval = mFrame.typeBRecvFrame(info, true);
            // A receive result of -4 is retried with no limit and no delay. Any other negative
            // result resets the temporary receive timeout to 0 and is returned.
            if (retval < 0) {
                if (retval == -4)
                    continue;
                mFrame.getTrans().setTempRecvTimeout(0);
                return retval;
            }

            ByteBuffer recvbuff = ByteBuffer.wrap(info);
            recvbuff.get();        //CMD
            recvbuff.get();        //LEN

            byte result = recvbuff.get();        //RES STATUS
            if (result == (byte) 0x9F)            //状态为找到身份证
            {
                // lpCardCertifyRCBuf must hold at least 4 bytes, or ByteBuffer.get throws
                // IndexOutOfBoundsException.
                recvbuff.get(lpCardCertifyRCBuf, 0, 4);
                break;
            } else if (result == (byte) 0x80) {
                return -19;
            }
            // For any other status, the wait for the next receive is cut to 100 ms and both frames
            // are dumped before the loop receives again.
            mFrame.getTrans().setTempRecvTimeout(100);
            // Saves the debug flag, forces it on so printBytesArr prints, and then restores it,
            // leaving the caller's setting unchanged.
            boolean debug = isIs_debug();
            setIs_debug(true);
            printBytesArr("findIDCard send", par, par.length);
            printBytesArr("findIDCard recv", info, retval);
            setIs_debug(debug);
        }
        retval = 0;
        return retval;
    }

    /**
     * 读取身份证卡内号码
     * 1.读取卡片出现错误，需要重新操作findIDCard，然后再次selectIDCard
     *
     * @param idCardNumberBuf
     * @return 0成功
     */
    public int selectIDCard(byte[] idCardNumberBuf) {
        if (is_debug)
            Log.d(TAG, "To selectIDCard");
        // Follows the same pattern as findIDCard with a 64-byte buffer. Status 0x90 copies 8 bytes
        // into idCardNumberBuf and returns 0, and status 0x81 returns -20.
        int retval = 0;
        int temp = 0;
        byte[] par = new byte[]{};
        byte[] info = new byte[64];

        temp = mFrame.typeBSendFrame(par);
        if (temp < 0) {
            return temp;
        }
        while (true)    //循环读
        {
            temp = mFrame.typeBRecvFrame(info, true);
            // Unlike findIDCard, every negative receive result, -4 included, ends the loop at
            // once, and no timeout is changed.
            if (temp < 0) {
                return temp;
            }
            ByteBuffer recvbuff = ByteBuffer.wrap(info);
            recvbuff.get();        //CMD
            recvbuff.get();        //LEN

            byte result = recvbuff.get();        //RES STATUS
            if (result == (byte) 0x90) {
                // idCardNumberBuf must hold at least 8 bytes, or ByteBuffer.get throws.
                recvbuff.get(idCardNumberBuf, 0, 8);
                break;
            } else if (result == (byte) 0x81) {
                return -20;
            }
            // Any other status is dumped with logging forced on, and the loop reads the next
            // reply.
            boolean debug = isIs_debug();
            setIs_debug(true);
            printBytesArr("selectIDCard send", par, par.length);
            printBytesArr("selectIDCard recv", info, temp);
            setIs_debug(debug);
        }
        retval = 0;
        return retval;
    }


    /**
     * 组合方法
     * 寻卡，选卡
     * @return
     */
    public int Authenticate(){
        // Uses local scratch buffers, so the 4-byte handle and the 8-byte number are thrown away.
        // The result is findIDCard's negative code, or else selectIDCard's result, which is 0 on
        // success.
        int err = 0;
        byte HandleBuf[] = new byte[4];
        byte SNoBuf[] = new byte[8];

        err = findIDCard(HandleBuf);
        if(err < 0){
            return err;
        }

        return selectIDCard(SNoBuf);
    }

    /**
     * 读取身份证文本信息
     * 在取卡信息时候，可能出现一些卡片差异不能全部获取需要进一步去取出信息，减少利用selectIDCard获取信息提高卡片操作时间。
     *
     * @param lpBuffer
     * @return 0成功
     */
    public int ReadBaseMsg(byte[] lpBuffer) {
        if (is_debug)
            Log.d(TAG, "ReadBaseMsg()");
        // Sends the read request, waits 200 ms, then polls for the reply in a 1344-byte buffer.
        byte[] b_recv = new byte[1344];
        byte[] b_send = new byte[]{};
        int len = 0;

        len = mFrame.typeBSendFrame(b_send);
        if (len < 0)
            return len;

        long cur = SystemClock.uptimeMillis();
        long overtime = SystemClock.uptimeMillis() + 2000;
        SystemClock.sleep(200);
        while (true) {
            len = mFrame.typeBRecvFrame(b_recv, true);
            // -4 and -18 are retried every 10 ms until 2000 ms have passed since just before the
            // 200 ms sleep; after that the code is returned. Example: the first receive runs at
            // about 200 ms, which leaves roughly 1800 ms of retries.
            if ((len == -4) || (len == -18)) {
                if (SystemClock.uptimeMillis() - cur < 2000)
                    SystemClock.sleep(10);
                else{
                    return len;
                }
            } else if (len < 0) {
                // Any other negative receive result is logged in debug mode and returned at once.
                if (isIs_debug())
                    Log.e(TAG, "ReadBaseMsg typeBRecvFrame ret " + len);
                return len;
            } else {
                break;
            }
        }

        ByteBuffer buffer = ByteBuffer.wrap(b_recv);
        buffer.order(ByteOrder.BIG_ENDIAN);//大端模式
        buffer.get();        //CMD
        buffer.get();        //LEN

        int retl = 0;
        byte result = buffer.get();    //STATUS
        if (result == (byte) 0x90) {
            retl = 0;
            // On 0x90, len - 3 data bytes are copied into lpBuffer, which must be at least that
            // long. The method returns 0, not the length.
            buffer.get(lpBuffer, 0, len - 3);
        } else {
            // Any other status ends in -21. Only USB transfers whose reader type passes the name
            // check first drain leftover data.
            retl = -21;
            ITransfer trans = mFrame.getTrans();
            if (!(trans instanceof IUSBTransfer))
                return retl;
            IUSBTransfer transfer = (IUSBTransfer) trans;
            if (!transfer.getReaderType().name().contains(""))
                return retl;
            // 读取剩余的数据
            transfer.setTempRecvTimeout(200);
            for (int i = 0; i < REREAD_BCARD_TIMES; i++) {
                len = mFrame.typeBRecvFrame(b_recv, true);
                if (isIs_debug())
                    Log.d(TAG, i + " reread is " + len);
                if (len <= 0) {
                    break;
                }

            }
            // Resets the temporary timeout to 0, whichever way the drain loop ended.
            transfer.setTempRecvTimeout(0);
            retl = -21;
        }

        return retl;
    }

    /**
     * 读取身份证文本信息,照片部分直接返回，不做解码处理
     *
     * @return 0成功
     */
    public int ReadBaseFPMsg(byte[] psInfo) {
        // Follows ReadBaseMsg's send, 200 ms wait and 2000 ms retry window, with a 2368-byte
        // buffer. On 0x90 it copies len - 3 bytes into psInfo and returns 0; any other status
        // returns -21 without draining further frames.
        byte[] b_recv = new byte[2368];
        byte[] b_send = new byte[]{};
        int len = 0;

        len = mFrame.typeBSendFrame(b_send);
        if (len < 0)
            return len;

        long cur = SystemClock.uptimeMillis();
        long overtime = SystemClock.uptimeMillis() + 2000;
        SystemClock.sleep(200);
        while (true) {
            len = mFrame.typeBRecvFrame(b_recv, true);
            if ((len == -4) || (len == -18)) {
                if (SystemClock.uptimeMillis() - cur < 2000)
                    SystemClock.sleep(10);
                else{
                    return len;
                }
            } else if (len < 0) {
                if (is_debug)
                    Log.e(TAG, "ReadBaseMsg typeBRecvFrame ret " + len);
                return len;
            } else {
                break;
            }
        }

        ByteBuffer buffer = ByteBuffer.wrap(b_recv);
        buffer.order(ByteOrder.BIG_ENDIAN);//大端模式
        buffer.get();        //CMD
        buffer.get();        //LEN

        int retl = 0;
        byte result = buffer.get();    //STATUS
        if (result == (byte) 0x90) {
            retl = 0;
            // psInfo must hold len - 3 bytes, or ByteBuffer.get throws.
            buffer.get(psInfo, 0, len - 3);
        } else {
            retl = -21;
        }

        return retl;
    }

    /**
     * 读基本信息 AppMsg 适应更多卡类型
     */
    public int ReadNewAppMsg(byte[] lpBuffer) {
        if (is_debug)
            Log.d(TAG, "ReadNewAppMsg()");

        // Makes a single send and receive with a 320-byte buffer.
        byte[] bRecvBuf = new byte[320];
        byte[] bSendBuf = new byte[]{};
        int nRecvLen = 0;

        nRecvLen = mFrame.typeBSendFrame(bSendBuf);
        if (nRecvLen < 0)
            return nRecvLen;

        nRecvLen = mFrame.typeBRecvFrame(bRecvBuf, true);
        // A reply shorter than 3 bytes returns the receive result as it is. That is either the
        // frame's negative code or a length from 0 to 2.
        if (nRecvLen < 3)
            return nRecvLen;

        int nReturn = 0;
        // Status 0x90 returns the copied data length, 0x91 returns 0 with nothing copied, and any
        // other status returns -7.
        if (bRecvBuf[2] == (byte) 0x90) {        //结果正确
            int nLen = nRecvLen - 3;            //去除cmd，len，result，剩余数据

            // A reply that holds only the three header bytes has no data and gives -14.
            if (nLen <= 0)
                return -14;

            if (nLen > 280)
                nLen = 280;        //数据最长为280，超出则以280处理

            // Example: a 300-byte reply leaves 297 data bytes, cut to 280, copied from reply
            // offset 3. lpBuffer must hold at least that many bytes, or arraycopy throws.
            ByteBuffer bbuf = ByteBuffer.allocate(nLen);
            bbuf.put(bRecvBuf, 3, nLen);

            byte[] resultBuf = bbuf.array();
            System.arraycopy(resultBuf, 0, lpBuffer, 0, resultBuf.length);
            nReturn = resultBuf.length;
        } else if (bRecvBuf[2] == (byte) 0x91) {
            nReturn = 0;
        } else {
            nReturn = -7;
        }

        return nReturn;
    }

    /**
     * 打开或者关闭声光设备，根据类型和长度进行规划
     * 并且等待返回确认。
     */
    public int typeBBeepLed(int on_value, int off_value, int delay) {
        // Sends a 4-byte type B command with the switch value in byte 2 and an XOR check byte
        // last, then waits for a reply. A non-positive receive result is returned as it is.
        byte[] sendbuf = new byte[4];
        byte[] recvbuf = new byte[REPORT_SIZE];
        int len = 0;
        sendbuf[0] = (byte) 0xC0;
        sendbuf[1] = (byte) 0xFF;
        sendbuf[2] = (byte) on_value;
        // The check byte is the XOR of the first three bytes. Example: C0 ^ FF ^ 01 = 3E, so
        // on_value 1 sends C0 FF 01 3E. Only the low 8 bits of on_value are used.
        sendbuf[3] = CalcCheckSum(sendbuf, 0, 3);
        len = mFrame.typeBSendFrame(sendbuf);
        if (len < 0)
            return len;
        len = mFrame.typeBRecvFrame(recvbuf, false);
        if (len <= 0)
            return len;
        // With a positive delay, the method sleeps, sends off_value with a recomputed check byte,
        // reads the reply and ignores its result. Only a send failure on this second step is
        // returned.
        if (delay > 0) {
            SystemClock.sleep(delay);
            sendbuf[2] = (byte) off_value;
            sendbuf[3] = CalcCheckSum(sendbuf, 0, 3);
            len = mFrame.typeBSendFrame(sendbuf);
            if (len < 0)
                return len;
            len = mFrame.typeBRecvFrame(recvbuf, false);
        }
        return 0;
    }

    public int typeABeepLed(int autoAck, int autoOff, int delay) {
        // Sends a 4-byte type A frame with autoAck in its last byte and the other bytes left at
        // zero. Any positive reply length counts as success.
        byte[] b_send = new byte[4];
        byte[] b_recv = new byte[64];
        int len = 0;

        b_send[3] = (byte) autoAck;
        len = mFrame.typeASendFrame(b_send);
        if (len < 0)
            return len;
        len = mFrame.typeARecvFrame(b_recv);
        if (len > 0) {
            len = 0;
        } else {
            return len;
        }
        // With a positive delay, the method sleeps and then sends autoOff in the same position.
        // Only a send failure is reported; the reply is read and thrown away, and the method
        // returns 0.
        if (delay > 0) {
            SystemClock.sleep(delay);
            b_send[3] = (byte) autoOff;
            len = mFrame.typeASendFrame(b_send);
            if (len < 0)
                return len;
            mFrame.typeARecvFrame(b_recv);
            len = 0;
        }
        return len;
    }

    public int typeABeepLedNostop(int v_on, int t_one_on, int t_one_off, int t_off, int times, int t_scan) {
        byte[] b_send = new byte[9];
        byte[] b_recv = new byte[64];
        int len = 0;
        // Byte 0 is 9, the frame length. Each of the six parameters is cut to one byte, and all
        // six are sent in a single frame with no follow-up.
        b_send[0] = (byte) 0x09;
        b_send[1] = (byte) 0x6C;
        b_send[2] = (byte) 0xFF;
        b_send[3] = (byte) v_on;
        b_send[4] = (byte) t_one_on;
        b_send[5] = (byte) t_one_off;
        b_send[6] = (byte) t_off;
        b_send[7] = (byte) times;
        b_send[8] = (byte) t_scan;
        len = mFrame.typeASendFrame(b_send);
        if (len < 0)
            return len;
        len = mFrame.typeARecvFrame(b_recv);
        // A zero-length reply also counts as success, so only a negative receive result is
        // returned as an error.
        if (len > 0)
            return 0;
        if (len < 0)
            return len;
        else
            return 0;
    }


    /**
     * get{@link CommonReader}for readers version and input version memory
     *
     * @param lpinfo range of reader version
     * @return 大于0功，值为读取数据长度
     */
    public int typeAReadVersion(byte[] lpinfo) {
        // When the first reply byte is 0x30, returns the version length, which is the reply length
        // minus the command and length bytes. Any other first byte returns -7.
        int nReturn = 0;
        byte[] bSend = new byte[]{};
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0) {
            return nLen;
        }

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0) {
            return nLen;
        }

        if (bRecv[0] == (byte) 0x30) {//读取正确
            // A null or too-small buffer skips the copy, but the length is still returned.
            // checkAuth passes null only to test that the reader answers.
            if (lpinfo != null) {
                if ((lpinfo.length) >= (nLen - 2)) {
                    System.arraycopy(bRecv, 2, lpinfo, 0, nLen - 2);
                }
            }
            nReturn = nLen - 2;            //去除cmd和len
        } else {
            nReturn = -7;
        }
        return nReturn;
    }

    /**
     * Mainly test the type A standard card type
     *
     * @return 大于等于0成功，值为卡片类型
     * 0,未知类型
     * 1,M1类型卡片
     * 2,UL类型卡片
     * 3,CPU类型卡片
     * 4,没有卡
     */
    public int typeAFindCard() {
        if (is_debug)
            Log.d(TAG, "typeAFindCard");
        // Decides the card class from the third reply byte, and only when the first byte is
        // A_ACK_SUCCESS.
        int nReturn = 0;
        byte[] bSend = new byte[]{};
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;
        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        if (bRecv[0] == (byte) 0x56) {    //读取正确
            if (bRecv[2] == 0x00) {            //没有卡类被激活
                nReturn = 4;
            } else if (bRecv[2] == 0x08) {        //判断激活是否M1卡
                nReturn = 1;
            } else if (bRecv[2] == 0x18) {        //判断激活是否CPU卡
                nReturn = 3;
            } else if ((bRecv[2] & 0x20) == 0x20)    //判断SAK bit 6,bit 6 ==b010 0000
            {
                nReturn = 2;
            } else {
                nReturn = 0;
            }
        } else if (bRecv[0] == A_ACK_FAIL) {
            nReturn = -8;
        } else {
            nReturn = -7;
        }

        if (is_debug)
            Log.d(TAG, nReturn + "");
        return nReturn;
    }

    /**
     * read read card CID to specify the value of the buf length
     *
     * @param lpBuffer param in param out pointer
     * @return return length
     */
    public int typeAReadCID(byte[] lpBuffer) {
        int nReturn = 0;
        byte[] bSend = new byte[16];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        // The request is 4 meaningful bytes in a 16-byte array: length, command 0x02 and two 0xFF
        // bytes.
        bSend[0] = 0x04;        //LEN
        bSend[1] = 0x02;        //CMD
        bSend[2] = (byte) 0xFF;
        bSend[3] = (byte) 0xFF;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        // A reply whose first byte echoes command 0x02 carries the CID starting at offset 2.
        if (bRecv[0] == 0x02) {    //读取正确
            nReturn = nLen - 2;    //去除cmd和len
            // If lpBuffer is shorter than the CID, the method returns -12 and copies nothing. A
            // null lpBuffer throws.
            if (lpBuffer.length < nReturn)        //容量不够
                nReturn = -12;
            else
                System.arraycopy(bRecv, 2, lpBuffer, 0, nReturn);
        } else if (bRecv[0] == A_ACK_FAIL) {
            nReturn = -9;
        } else {
            nReturn = -7;
        }
        if (is_debug)
            Log.d(TAG, nReturn + "");
        return nReturn;
    }

    /**
     * read ID card CID
     *
     * @param lpBuffer 指向数据地址,返回8个字节的CID
     * @return 成功返回8，错误返回错误码
     */
    public int getIDCardCID(byte[] lpBuffer) {
        // Reads one type B reply, passing false as the second argument like typeBBeepLed, whereas
        // the card read loops pass true.
        if (is_debug)
            Log.d(TAG, "");
        int retl = 0;
        byte[] bSend = new byte[]{};
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        nLen = mFrame.typeBSendFrame(bSend);
        if (nLen < 0)
            return nLen;
        nLen = mFrame.typeBRecvFrame(bRecv, false);
        if (nLen < 0)
            return nLen;

        ByteBuffer bbuf = ByteBuffer.wrap(bRecv);

        bbuf.get();            //CMD
        bbuf.get();            //LEN

        // Status 0x90 copies exactly 8 bytes into lpBuffer and returns 8, so lpBuffer must hold 8
        // bytes. Any other status returns -7.
        if (bbuf.get() != (byte) 0x90) {
            retl = -7;
        } else {
            retl = 8;
            bbuf.get(lpBuffer, 0, 8);
        }
        if (is_debug)
            Log.d(TAG, retl + "");
        return retl;
    }

    /**
     * 将A类卡CID值放到buf里面
     *
     * @param lpBuffer
     * @return 大于0功
     */
    public int getCIDByACardCMD(byte[] lpBuffer) {
        int retl = 0;
        byte[] bSend = new byte[]{};
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;
        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        // A first byte of 0x36 copies nLen - 2 bytes with no size check, so lpBuffer must be at
        // least that long or arraycopy throws. A_ACK_FAIL gives -9.
        if (bRecv[0] == (byte) 0x36) {
            retl = nLen - 2;    //去除cmd和len
            System.arraycopy(bRecv, 2, lpBuffer, 0, retl);
        } else if (bRecv[0] == A_ACK_FAIL) {
            retl = -9;
        } else {
            retl = -7;
        }

        return retl;
    }

    /**
     * read M1 card block
     *
     * @param addr     Block address (0~15)
     * @param bKeyMode key mode (0~3)
     * @param bKeyNum  key (0x60~0x61)
     * @param bKeyVal  六字节数据的密钥
     * @param lpBuffer Read data pointer
     * @return 大于0成功
     */
    public int ReadBlockEncy(byte addr, byte bKeyMode, byte bKeyNum, byte[] bKeyVal, byte[] lpBuffer) {
        int retl = 0;
        byte[] bSend = new byte[12];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;
        // Every argument is range-checked before anything is sent. addr outside 0..15 gives -100,
        // bKeyMode outside 0..3 gives -101, and bKeyNum other than 0x60 or 0x61 gives -102; a
        // negative signed byte fails the first two checks.
        if ((addr < 0) || (addr > 15))        //Block MAX 16 = 0x10
            return -100;
        if ((bKeyMode < 0) || (bKeyMode > 3))
            return -101;
        if ((bKeyNum < 0x60) || (bKeyNum > 0x61))    //定义模块内部保存的密钥的地址
            return -102;

        // Request layout: length 12, command 3, 0xFF, block address, key mode and key slot, then
        // the six key bytes at offsets 6 to 11, which fill the array exactly. bKeyVal must hold at
        // least 6 bytes.
        bSend[0] = 0x0C;        //len int lenal
        bSend[1] = 0x03;        //cmd
        bSend[2] = (byte) 0xFF;
        bSend[3] = addr;        //块的位置
        bSend[4] = bKeyMode;    //密码密钥模式
        bSend[5] = bKeyNum;        //密码密钥存放的位置

        System.arraycopy(bKeyVal, 0, bSend, 6, 6);
        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        // Success needs the reply to echo command 0x03. The block data (reply length minus 2) is
        // copied into lpBuffer without a size check, and A_ACK_FAIL gives -26.
        if (bRecv[0] == (byte) 0x03) {//表示读取到理想的块里面
            retl = nLen - 2;    //去除cmd和len
            System.arraycopy(bRecv, 2, lpBuffer, 0, retl);
        } else if (bRecv[0] == A_ACK_FAIL) {
            retl = -26;
        } else {
            retl = -7;
        }
        return retl;
    }

    /**
     * write M1 card block
     *
     * @param addr     Block address (0~15)
     * @param bKeyMode key mode (0~3)
     * @param bKeyNum  key (0x60~0x61)
     * @param bKeyVal  六字节数据的密钥
     * @param lpBuffer Write data pointer, 16 bytes
     * @return 0成功
     */
    public int WriteBlockEncy(byte addr, byte bKeyMode, byte bKeyNum, byte[] bKeyVal, byte[] lpBuffer) {
        byte[] bSend = new byte[28];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        // Runs the same argument checks with the same error codes as ReadBlockEncy.
        if ((addr < 0) || (addr > 15))        //Block MAX 16 = 0x10
            return -100;
        if ((bKeyMode < 0) || (bKeyMode > 3))
            return -101;
        if ((bKeyNum < 0x60) || (bKeyNum > 0x61))    //定义模块内部保存的密钥的地址
            return -102;
        // Uses the same header and key layout as ReadBlockEncy with command 4, then 16 data bytes
        // at offsets 12 to 27, which makes the length byte 28. lpBuffer must hold 16 bytes.
        bSend[0] = 28;        //len int
        bSend[1] = 4;        //cmd
        bSend[2] = (byte) 0xFF;
        bSend[3] = addr;
        bSend[4] = bKeyMode;
        bSend[5] = bKeyNum;
        System.arraycopy(bKeyVal, 0, bSend, 6, 6);
        System.arraycopy(lpBuffer, 0, bSend, 12, 16);
        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        // An echo of 0x04 returns 0, A_ACK_FAIL returns -8, and any other first byte returns -7.
        if (bRecv[0] == (byte) 0x04) {//写入成功
            return 0;
        } else if (bRecv[0] == A_ACK_FAIL) {
            return -8;
        } else {
            return -7;
        }
    }

    /**
     * read UL card data
     *
     * @param pageAddr Read page address
     * @param lpBuffer range of data
     * @return 大于0成功
     */
    public int readMifareUL(byte pageAddr, byte[] lpBuffer) {
        int retl = 0;
        byte[] bSend = new byte[4];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;
        // Only negative page addresses are rejected, so the signed byte accepts pages 0 to 127.
        if (pageAddr < 0)
            return -101;
        bSend[0] = 0x04;
        bSend[1] = 0x1B;
        bSend[2] = (byte) 0xFF;
        bSend[3] = pageAddr;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        // Success is A_ACK_SUCCESS in the first byte. If the payload is larger than lpBuffer, the
        // method returns -12 and copies nothing.
        if (bRecv[0] == (byte) 0x56) {//读取正确
            retl = nLen - 2;
            if ((lpBuffer.length) < retl) {
                return -12;
            }
            System.arraycopy(bRecv, 2, lpBuffer, 0, retl);
        } else if (bRecv[0] == (byte) 0x81) {
            lpBuffer[0] = bRecv[2];
            return -9;
        } else {
            return -7;
        }
        return retl;
    }

    /**
     * write UL card data
     *
     * @param bAddr    card unit address
     * @param lpBuffer 4 bytes of data
     * @return 0成功
     */
    public int writeMifareUL(byte bAddr, byte[] lpBuffer) {
        int retl = 0;
        byte[] bSend = new byte[8];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;
        // Accepts bAddr from 1 to 127. Zero and negative byte values return -101.
        if ((bAddr <= 0) || (bAddr >= 255))
            return -101;

        bSend[0] = 0x08;    //CMD LEN
        bSend[1] = 0x1C;    //CMD TYPE
        bSend[2] = (byte) 0xFF;
        bSend[3] = bAddr;        //CARD address
        // Exactly four data bytes are taken from lpBuffer, so it must hold at least four.
        bSend[4] = lpBuffer[0];
        bSend[5] = lpBuffer[1];
        bSend[6] = lpBuffer[2];
        bSend[7] = lpBuffer[3];

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        if (bRecv[0] == A_ACK_SUCCESS) {
            return 0;
        } else if (bRecv[0] == (byte) 0x81) {
            // On 0x81, the third reply byte is stored back into lpBuffer[0], which overwrites the
            // caller's first data byte, and the method returns -9.
            lpBuffer[0] = bRecv[2];
            return -9;
        } else {
            return -7;
        }
    }

    /**
     * 关闭场强
     *
     * @return 0成功
     */
    public int closeFieldStrength() {
        // Sends a type A request and maps the first reply byte: A_ACK_SUCCESS to 0, A_ACK_FAIL to
        // -9, and anything else to -7.
        int retl = 0;
        byte[] bSend = new byte[]{};
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0) {
            return nLen;
        }

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0) {
            return nLen;
        }


        if (bRecv[0] == A_ACK_SUCCESS) {        //判断CMD正确
            retl = 0;
        } else if (bRecv[0] == A_ACK_FAIL) {
            retl = -9;
        } else {
            retl = -7;
        }

        return retl;
    }

    //sDataIn为APDU命令，应答存在ret中；
    //成功返回应答长度
    public int CPUCardAPDU(byte[] sDataIn, byte[] ret) {
        // Commands longer than 261 bytes return -11 before anything is sent.
        if (sDataIn.length > MaxAPDULength) {
            return -11;
        }
        int err = 0;
        int sendLen;
        int index;
        // APDUs longer than 58 bytes (64 - 6) are split into numbered packets. Up to 58 bytes go
        // out in one frame with a 3-byte header.
        boolean bContinue = (sDataIn.length > REPORT_SIZE - 6);

        byte[] bSend = new byte[REPORT_SIZE];
        byte[] bRecv = new byte[ret.length];
        int nLen = 0;

        if (bContinue) {
            // Each packet carries 55 data bytes. Example: a 120-byte APDU gives count 3 with 55,
            // 55 and 10 bytes, length bytes 0x00 and 0x78, and LEN fields 61, 61 and 16.
            sendLen = REPORT_SIZE - 6 - 3;
            int count = sDataIn.length / sendLen + ((sDataIn.length % sendLen) > 0 ? 1 : 0);
            byte total = (byte) count;
            byte length_H = (byte) (sDataIn.length / 256);
            byte length_L = (byte) (sDataIn.length % 256);
            byte num = 1;
            for (int i = 0; i < count; ++i) {
                if (i < count - 1) {
                    index = i * sendLen;
                    // Packet header: LEN, command 0x51, a sequence number starting at 1, the total
                    // APDU length as high and low bytes, and the packet count. Data starts at
                    // offset 6.
                    bSend[0] = (byte) (sendLen + 6);    //LEN
                    bSend[1] = 0x51;
                    bSend[2] = num;    //包序号
                    bSend[3] = length_H;
                    bSend[4] = length_L;
                    bSend[5] = total;    //总包数
                    System.arraycopy(sDataIn, index, bSend, 6, sendLen);
                    num++;
                } else {
                    index = i * sendLen;
                    // The last packet's LEN counts only the bytes that remain, that is, total
                    // length minus index plus 6.
                    bSend[0] = (byte) (sDataIn.length - index + 6);    //LEN
                    bSend[1] = 0x51;
                    bSend[2] = num;
                    bSend[3] = length_H;
                    bSend[4] = length_L;
                    bSend[5] = total;
                    System.arraycopy(sDataIn, index, bSend, 6, sDataIn.length - index);
                }
                nLen = mFrame.typeASendFrame(bSend);
                if (nLen < 0)
                    return nLen;
                SystemClock.sleep(3);    //give time to process the data sent
            }
        } else {
            // Single-frame form: LEN is the APDU length plus 3, followed by 0x51 and 0xFF, with
            // the APDU from offset 3. Example: a 5-byte APDU sends LEN 8.
            bSend[0] = (byte) (sDataIn.length + 3);    //LEN
            bSend[1] = 0x51;
            bSend[2] = (byte) 0xFF;
            System.arraycopy(sDataIn, 0, bSend, 3, sDataIn.length);
            nLen = mFrame.typeASendFrame(bSend);
            if (nLen < 0)
                return nLen;
        }
        // Either form reads only one reply.
        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        // A first byte of 0x51 copies the payload into ret and returns its length. If ret is too
        // short, the method returns -12; 0x81 gives -9 and anything else -7.
        if (bRecv[0] == 0x51) {    //读取正确
            err = nLen - 2;    //去除cmd和len
            if (ret.length < err)    //容量不够 错误
                return -12;
            System.arraycopy(bRecv, 2, ret, 0, err);
        } else if (bRecv[0] == (byte) 0x81) {
            err = -9;
        } else {
            err = -7;
        }

        return err;
    }

    /*
     * 关闭CPU射频场，CPU返回ATR后关闭CPU射频场
     */
    public int CPUCardDeactive() {
        // Sends command 0x52 padded in a 32-byte array and maps A_ACK_SUCCESS to 0, A_ACK_FAIL to
        // -9, and anything else to -7.
        int retl = 0;
        byte[] bSend = new byte[32];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        bSend[0] = 0x04;            //len
        bSend[1] = 0x52;            //cmd
        bSend[2] = (byte) 0xFF;
        bSend[3] = (byte) 0xFF;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        if (bRecv[0] == A_ACK_SUCCESS) {    //读取正确
            retl = 0;
        } else if (bRecv[0] == A_ACK_FAIL) {    //关闭有误
            retl = -9;
        } else {                            //判断CMD是否为不正确
            retl = -7;
        }
        return retl;
    }

    /**
     * 唤醒CPU卡
     *
     * @return 0成功
     */
    public int CPUCardActive() {
        // Same layout and reply mapping as CPUCardDeactive, but with command 0x53.
        int retl = 0;
        byte[] bSend = new byte[32];
        byte[] bRecv = new byte[REPORT_SIZE];
        int nLen = 0;

        bSend[0] = 0x04;            //len int len
        bSend[1] = 0x53;            //cmd
        bSend[2] = (byte) 0xFF;
        bSend[3] = (byte) 0xFF;

        nLen = mFrame.typeASendFrame(bSend);
        if (nLen < 0)
            return nLen;

        nLen = mFrame.typeARecvFrame(bRecv);
        if (nLen < 0)
            return nLen;

        if (bRecv[0] == A_ACK_SUCCESS) {    //读取正确
            retl = 0;
        } else if (bRecv[0] == A_ACK_FAIL) {    //唤醒有误
            retl = -9;
        } else {                            //判断CMD是否为不正确
            retl = -7;
        }
        return retl;
    }

    /**
     * Xor check operation
     *
     * @param lpBuffer Check data pointer
     * @param dwOffset check data start position
     * @param dwLength check data length
     * @return Exclusive OR operation value
     */
    private byte CalcCheckSum(byte[] lpBuffer, int dwOffset, int dwLength) {
        // Starts from 0, so a zero length returns 0. A range that runs past the array end throws
        // ArrayIndexOutOfBoundsException.
        byte result = 0;

        for (int index = 0; index < dwLength; ++index) {
            result ^= lpBuffer[dwOffset + index];
        }

        return result;
    }

    /**
     * check private lock for model readers
     * <p>
     * key for readers password
     *
     * @return 0成功
     */
    public int checkAuth(boolean needRead) {
        // Sets a 200 ms temporary receive timeout on USB transfers, runs the check selected by
        // Common.authWay, and resets the timeout to 0 before returning. An auth way that matches
        // neither branch returns 0.
        long cur = SystemClock.uptimeMillis();
        int retl = 0;
        IUSBTransfer usbTransfer = null;
        if (mFrame.getTrans() instanceof IUSBTransfer) {
            usbTransfer = (IUSBTransfer) mFrame.getTrans();
        }
        if (usbTransfer != null) {
            usbTransfer.setTempRecvTimeout(200);
        }
        if (Common.authWay.equals(AuthWay.BY_MCUVERSION)) {
            if (needRead) {
                boolean readSuccess = false;
                // Makes up to five version reads and stops at the first positive length. Only -2
                // waits 100 ms before the next try, and five failures give -104.
                for (int i = 0; i < 5; i++) {
                    retl = typeAReadVersion(null);
                    if (retl > 0) {
                        readSuccess = true;
                        break;
                    }
                    if (retl == -2)
                        SystemClock.sleep(100);
                }
                if (!readSuccess) {
                    retl = -104;
                } else {
                    retl = 0;
                }
            } else {
                // When needRead is false, the version check passes without talking to the device.
                retl = 0;
            }
        } else if (Common.authWay.equals(AuthWay.BY_SAMID)) {
            // Starts at -105 and becomes 0 only when an ID is read and found in SAMIDList.
            retl = -105;
            long cur2 = SystemClock.uptimeMillis();
            Info.SAMIDInfo info = new Info.SAMIDInfo();
            // Calls GetSamId at least once, then again until info.SAMID is non-empty or 2500 ms
            // have passed.
            do {
                GetSamId(info);
            } while (TextUtils.isEmpty(info.SAMID) && (SystemClock.uptimeMillis() - cur2 <= 2500));
            if (!TextUtils.isEmpty(info.SAMID)) {
                // A list entry matches if it equals the raw string, or the string with dashes and
                // dots removed and cut to its first 22 characters. substring throws if fewer than
                // 22 characters remain.
                String samId2 = info.SAMID.replace("-", "").replace(".", "").substring(0, 22);
                List<String> samidList = SAMIDList.getSamidList();
                // A null or empty list keeps -105.
                if ((samidList != null) && (samidList.isEmpty() == false)) {
                    for (String samidstr : samidList) {
                        if (samidstr.equals(info.SAMID) || samidstr.equals(samId2)) {
                            retl = 0;
                            break;
                        }
                    }
                }
            }
        }
        if (usbTransfer != null) {
            usbTransfer.setTempRecvTimeout(0);
        }
        long cur2 = SystemClock.uptimeMillis();
        if (isIs_debug())
            Log.d(TAG, "auth used " + (cur2 - cur) + "");
        return retl;
    }

    private int typeACalculateProgramCode(byte[] lpCipherText, byte[] lpProgramCode) {
        int result = 0;
        // Needs at least 8 cipher bytes and a 16-byte output array; anything less gives -17.
        if ((lpCipherText == null) || (lpCipherText.length < 8) ||
                (lpProgramCode == null) || (lpProgramCode.length < 16)) {
            return -17;
        }
        //	0~15:SAMID		16~23:Cipher Text
        byte[] buffer = new byte[24];
        // GetSamId fills the buffer from offset 0. Bytes 16 to 23 are then overwritten with the
        // cipher text, so at most the first 16 ID bytes reach the digest.
        int len = GetSamId(buffer);
        if (len > 0) {
            System.arraycopy(lpCipherText, 0, buffer, 16, 8);// put Cipher text to buffer
            try {
                MessageDigest md = MessageDigest.getInstance("");
                md.update(buffer);
                byte[] array = md.digest();// Get Program Code
                // Only the first 16 digest bytes become the program code.
                System.arraycopy(array, 0, lpProgramCode, 0, 16);
            } catch (NoSuchAlgorithmException e) {
                // A missing digest algorithm gives -17. A failed ID read instead returns
                // GetSamId's own code through the else branch.
                result = -17;
            }
        } else {
            result = len;
        }
        return result;
    }

    public int typeASetProgramCode(byte[] lpCipherText) {
        // Computes the program code from the cipher text. Only when that returns 0 does it send
        // the 19-byte frame: 0x13 (19), command 0x6A, 0xFF, then the 16 code bytes.
        if ((lpCipherText == null) || (lpCipherText.length < 8)) {
            return -17;
        }
        //Calculate program code for save program code with Cipher text
        int result;
        byte[] lpProgramCode = new byte[16];
        result = typeACalculateProgramCode(lpCipherText, lpProgramCode);
        if (result == 0) {
            //	send program code to type A / Type B/U3R Reader
            byte[] bSend = new byte[19];
            byte[] bRecv = new byte[REPORT_SIZE];
            bSend[0] = 0x13;
            bSend[1] = 0x6A;
            bSend[2] = (byte) 0xFF;
            System.arraycopy(lpProgramCode, 0, bSend, 3, 16);
            int len = mFrame.typeASendFrame(bSend);
            if (len < 0)
                return len;

            len = mFrame.typeARecvFrame(bRecv);
            if (len < 0)
                return len;

            // A_ACK_SUCCESS gives 0, A_ACK_UNSUPPORTED gives -15, and any other reply gives -27.
            if (bRecv[0] == A_ACK_SUCCESS) {
                return 0;
            } else if (bRecv[0] == A_ACK_UNSUPPORTED) {
                return -15;
            } else {
                return -27;
            }
        }
        return result;
    }

    public int typeAGetProgramCode(byte[] lpProgramCode) {
        // Needs a non-null output of at least 16 bytes, or returns -17.
        if ((lpProgramCode == null) || (lpProgramCode.length < 16)) {
            return -17;
        }
        // Read program code from type A / Type B/U3R Reader
        byte[] bSend = new byte[4];
        byte[] bRecv = new byte[REPORT_SIZE];
        bSend[0] = 0x04;
        bSend[1] = 0x6B;
        bSend[2] = (byte) 0xFF;

        bSend[2] = (byte) 0xFF;
        int len = mFrame.typeASendFrame(bSend);
        if (len < 0)
            return len;

        len = mFrame.typeARecvFrame(bRecv);
        if (len < 0)
            return len;

        // An echo of 0x6B copies 16 bytes from reply offset 2 and returns 16. Unsupported gives
        // -15, and anything else gives -28.
        if (bRecv[0] == 0x6B) {
            System.arraycopy(bRecv, 2, lpProgramCode, 0, 16);
            return 16;
        } else if (bRecv[0] == A_ACK_UNSUPPORTED) {
            return -15;
        } else {
            return -28;
        }
    }

    public int typeACheckProgramCode(byte[] lpCipherText) {
        // Returns 0 only when the code stored in the reader equals the one recomputed from this
        // cipher text and the current SAM ID. A mismatch gives -108.
        if ((lpCipherText == null) || (lpCipherText.length < 8)) {
            return -17;
        }
        byte[] lpProgramCode = new byte[16];
        byte[] lpGenerateProgramCode = new byte[16];
        int result = typeAGetProgramCode(lpProgramCode);
        // Any result other than 16 from the read, or a nonzero result from the calculation, is
        // returned as it is.
        if (result == 16) {
            result = typeACalculateProgramCode(lpCipherText, lpGenerateProgramCode);
            // Calculate Cipher text for Program Cipher text, and compare these packs
            if (result == 0) {
                if (Arrays.equals(lpGenerateProgramCode, lpProgramCode)) {
                    return 0;
                } else {
                    return -108;
                }
            }
        }
        return result;
    }

    public int typeASetTransmissionChannel(boolean fastmode) {
        byte[] bSend = new byte[4];
        byte[] bRecv = new byte[REPORT_SIZE];
        bSend[0] = 0x04;
        bSend[1] = (byte) 0x93;
        bSend[2] = (byte) 0xFF;
        // Byte 3 is 1 in fast mode and 0 otherwise.
        bSend[3] = (byte) (fastmode ? 1 : 0);
        int len = mFrame.typeASendFrame(bSend);
        if (len < 0)
            return len;

        len = mFrame.typeARecvFrame(bRecv);
        if (len < 0)
            return len;
        // A_ACK_SUCCESS gives 0 and A_ACK_UNSUPPORTED gives -15. Any other reply returns the
        // receive length itself, which is zero or positive at this point.
        if (bRecv[0] == A_ACK_SUCCESS) {
            return 0;
        } else if (bRecv[0] == A_ACK_UNSUPPORTED) {
            return -15;
        } else {
            return len;
        }
    }

    public int typeBGetBaseMsg(Info.IDCardInfo info) {
        byte[] bRecv = new byte[2400];
        byte[] baseMsgBuf = new byte[2400];
        // Reads one type B reply without sending a request first.
        int len = mFrame.typeBRecvFrame(bRecv, true);
        if (len < 0) {
            return len;
        }

        ByteBuffer bufferb = ByteBuffer.wrap(bRecv);
        bufferb.order(ByteOrder.BIG_ENDIAN);//大端模式
        bufferb.get();        //CMD
        bufferb.get();        //LEN

        int ret = -21;
        byte result = bufferb.get();
        // On 0x90, the data length picks the parser. Exactly 1284 bytes uses ParseBaseData, 1286
        // or more uses ParseBaseFPData, and any other length, 1285 included, keeps -21.
        if (result == (byte) 0x90) {
            len -= 3;
            bufferb.get(baseMsgBuf, 0, len);
            if (len == 1284)
                ret = Common.ParseBaseData(baseMsgBuf, info);
            else if (len >= 1286)
                ret = Common.ParseBaseFPData(baseMsgBuf, info);
        }
        return ret;
    }

    public int typeAGetDevCapabilities()
    {
        // Sends a type A request and reads the reply without checking the receive result first.
        byte[] param = new byte[]{};
        int retval = mFrame.typeASendFrame(param);
        if(retval<0){
            return retval;
        }
        byte[] buf = new byte[64];
        retval = mFrame.typeARecvFrame(buf);
        // On 0x6D, returns reply bytes 2 to 4 as an unsigned little-endian 24-bit value. Example:
        // 01 02 03 gives 0x030201 = 197121.
        if(buf[0]==(byte)0x6D){
            return ((buf[2]&0xFF)+((buf[3]&0xFF)<<8)+((buf[4]&0xFF)<<16));
        }
        else if(buf[0]==(byte)0x65){
            return -15;
        }
        return retval;
    }
    /**
     * 设置设备Sleep状态，以便停止读卡
     * @return
     */
    public int pauseReadcard(){
        // Uses the type C send and receive pair, which no other method here uses. A negative
        // result from either call is returned unchanged.
        int ret=mFrame.typeCSendFrame(new byte[]{});
        if(ret<0){
            return ret;
        }
        byte[] buf=new byte[64];
        ret=mFrame.typeCRecvFrame(buf);
        if(ret<0){
            return ret;
        }
        ByteBuffer recvbuff = ByteBuffer.wrap(buf);
        recvbuff.get();		//CMD
        recvbuff.get();		//LEN
        byte result = recvbuff.get();		//STATUS
        // Status 0x00, after the command and length bytes, gives 0. Any other status gives -7.
        if(result == (byte)0x00){
            return 0;
        }
        else
        {
            return -7;
        }
    }
}
