/*
 * Wraps and unwraps three framed byte formats, each marked by its own fixed header, on top of the
 * ITransfer link held in mTrans, which must be set before any open, send or receive call. The send
 * methods put the header in front of the caller's bytes, and the Type A sender also appends an XOR
 * checksum built by CalcCheckSum. Each receiver first reads until a header matches or about a
 * second passes. It then reads a length field and pulls further transport reports until the frame
 * is complete. Next it checks that the XOR over the checked span is zero (optional for Type B) and
 * copies the payload, without the checksum byte, to the caller. Failures come back as negative
 * codes rather than exceptions, and mReadPackInterval and REPORT_SIZE shape how the body reads are
 * paced and buffered.
 */
package com.evtator.plsy.reader.sdk.frame.common;

import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import com.evtator.plsy.reader.sdk.common.ReaderLog;
import com.evtator.plsy.reader.sdk.frame.intf.IFrame;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CommonFrameImpl implements IFrame
{

    private static final String TAG                           = "CommonFrameImpl";

    /**
     * Two-byte header for Type A frames; it is part of the XOR span, so the Type A checksum covers
     * it.
     */
    protected static final byte[] TypeAHeader                 = { 0x55, (byte) 0xaa };
    /**
     * Type B header; a two-byte big-endian length follows it, which makes seven bytes the unit the
     * receiver reads before it knows the body size.
     */
    protected static final byte[] TypeBHeader                 = { (byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, (byte) 0x69 };
    /**
     * Type C uses the same layout as Type B (five header bytes, then a two-byte length), only with
     * these header bytes.
     */
    protected static final byte[] TypeCHeader                 = { 0x66, 0x66, 0x66, 0x69, (byte) 0x96 };

    /**
     * Transport used by every open, close, send and receive here; it is not assigned in this
     * class, so it must be set before those calls, though setDebug tolerates null.
     */
    protected ITransfer           mTrans;

    // 基础report包大小
    protected static final int    BASE_REPORT_SIZE            = 0x40;

    // 适配Usb, report包的支持上限
    protected int                 REPORT_SIZE                 = BASE_REPORT_SIZE;

    /**
     * Header search limit in milliseconds, used by Type A only; the Type B and C receivers use a
     * literal 1000 to the same effect.
     */
    protected final long          TimeoutToRead               = 1000;

    /**
     * Pause in milliseconds after a failed header match before the next read.
     */
    protected final long          DelayToRetry                = 100;

    protected boolean             isDebug                     = false;
    
    // 每次读的间隔(ms)
    protected int                 mReadPackInterval           = 0;
    
    /**
     * When true, recvSomeLengthData makes its first read into a REPORT_SIZE buffer instead of one
     * sized to exactly the bytes still needed.
     */
    private boolean 			  mUseReportSizeWhenRecv	  = false;

    public boolean isUseReportSizeWhenRecv() {
        return mUseReportSizeWhenRecv;
    }

    public void setUseReportSizeWhenRecv(boolean useReportSizeWhenRecv) {
        this.mUseReportSizeWhenRecv = useReportSizeWhenRecv;
    }

    /**
     * 打开设备，设备由设备路径和波特率确定. path，baudrate配合使用，比如串口，无线透传等
     *
     * @param path
     *            : 设备路径端口
     * @param brate
     *            : 波特率
     * @return : 返回已经打开的设备节点, 若open的返回值为<0则会描述错误原因
     */
    @Override
    public int open(String path, int brate) {
        if (isDebug)
            Log.d(TAG, "To openDevice(" + path + "," + brate + ")");
        int result = mTrans.open(path, brate);
        if (isDebug)
            Log.d(TAG, "openDevice ret=" + result);
        // Any negative transport result becomes -106, so the transport's own code is not passed
        // on; the USB and Bluetooth overloads return the transport result unchanged.
        if (result < 0)
            return -106;
        return result;
    }

    /**
     * 打开USB设备
     *
     * @param manager
     *            : UsbManager
     * @param device
     *            : USB设备
     * @return : 返回已经打开的设备节点, 若open的返回值为<0则会描述错误原因
     */
    @Override
    public int open(UsbManager manager, UsbDevice device) {
        return mTrans.open(manager, device);
    }

    @Override
    public int open(BluetoothDevice device) {
        return mTrans.open(device);
    }

    /**
     * 关闭当前已经打开的设备节点
     *
     * @return : 传输层close的返回值
     */
    @Override
    public int close() {
        return mTrans.close();
    }

    /**
     * 打印日志
     *
     * @param txt
     */
    public void writeLog(String txt) {
        if (isDebug()) {
            ReaderLog.getInstance().writeLog(txt);
        }
    }

    /**
     * Reads what is missing of a 7-byte chunk whose leading zero bytes were dropped, after the
     * totalNumBytes already in recvBuffer. Returns the new total, or recv's negative result.
     */
    private int completeChunk(byte[] report, ByteBuffer recvBuffer, int totalNumBytes) {
        if (totalNumBytes >= 7)
            return totalNumBytes;
        int numBytes = recvSomeLengthData(report, 7 - totalNumBytes);
        if (numBytes < 0)
            return numBytes;
        System.arraycopy(report, 0, recvBuffer.array(), totalNumBytes, numBytes);
        return totalNumBytes + numBytes;
    }

    // 循环组包，直到读满lengthNeed字节
    private int recvSomeLengthData(byte[] recvData, int lengthNeed) {
        // Fills recvData from index 0 through repeated recv calls, each into a fresh array sized
        // to what is still missing. A negative recv result is returned at once, and a zero-byte
        // read just loops again with no time limit. The total counts every byte recv reported,
        // while each copy is capped at the array length.
        byte[] report;
        if(isUseReportSizeWhenRecv())
            report = new byte[REPORT_SIZE];
        else
            report = new byte[lengthNeed];
        int numBytes = -1, totalNumBytes = 0;
        while(true) {
            numBytes = mTrans.recv(report, lengthNeed);
            if (numBytes < 0) {
                return numBytes;
            }
            else if (numBytes > 0) {
                int dstPo = totalNumBytes;
                int length = numBytes;
                if (length > report.length)
                    length = report.length;
                System.arraycopy(report, 0, recvData, dstPo, length);
                totalNumBytes += numBytes;
            }
            if(totalNumBytes<lengthNeed && numBytes!=-1)
                report = new byte[lengthNeed - totalNumBytes];
            else
                break;
        }
        return totalNumBytes;
    }

    /**
     * XOR of len bytes from offset, and 0 when len is 0. In a valid frame the last byte is the XOR
     * of the bytes before it, so running this over the whole checked span including that byte
     * yields 0.
     */
    protected byte CalcCheckSum(byte[] buf, int offset, int len) {
        byte bCC = 0;
        for (int i = 0; i < len; i++) {
            bCC = (byte) (bCC ^ buf[offset + i]);
        }
        return bCC;
    }

    /**
     * 发送TypeB的帧格式
     *
     * @param buf
     *            : 数据内容
     * @return : 成功返回发送的字节. 他返回RDSDKERR 即返回描述错误之意义
     */
    @Override
    public int typeBSendFrame(byte[] buf) {
        // The caller's bytes go out unchanged after the header, so buf must already carry the
        // length field and checksum that typeBRecvFrame expects.
        int packetSize = TypeBHeader.length + buf.length;
        ByteBuffer packet = ByteBuffer.allocate(packetSize);

        packet.put(TypeBHeader, 0, TypeBHeader.length);
        packet.put(buf, 0, buf.length);

        int sendNum = mTrans.send(packet.array());
        // A short write counts as failure (-2), not as a partial count.
        if (sendNum < packetSize) {
            return -2;
        }
        return sendNum;
    }

    /**
     * 接收TypeB的帧格式
     *
     * @param recvData
     *            : 数据内容
     * @return : 成功返回接收的字节. 他返回RDSDKERR 即返回描述错误之意义
     */
    @Override
    public int typeBRecvFrame(byte[] recvData) {
        return typeBRecvFrame(recvData, true);
    }

    @Override
    public int typeBRecvFrame(byte[] recvData, boolean hasVerify)
    {
        // recvBuffer is sized to recvData, so a frame longer than the caller's array is refused
        // with -14 once its length is known.
        ByteBuffer recvBuffer = ByteBuffer.allocate(recvData.length);
        ByteBuffer headerBuffer = null;
        ByteBuffer desHearerBuffer = ByteBuffer.wrap(TypeBHeader);
        byte[] report = new byte[REPORT_SIZE];
        int numBytes = -1, totalNumBytes = 0;
        long lastTime = SystemClock.uptimeMillis();
        byte[] headerBuf = null;
        while (true) {
            numBytes = recvSomeLengthData(report, 7);// 内部自动会循环读满
            if (numBytes < 0)
                return numBytes;
            // Leading zero bytes are skipped before the header check. Example: reading 00 00 AA AA
            // AA 96 69 gives indexStart 2 and keeps five bytes. completeChunk then reads the two
            // missing bytes into positions 5 and 6, where the length field is taken from.
            int indexStart = 0;
            while(indexStart<numBytes) {
                if (report[indexStart] == 0) {
                    indexStart++;
                }
                else {
                    break;
                }
            }
            System.arraycopy(report, indexStart, recvBuffer.array(), totalNumBytes, numBytes-indexStart);
            totalNumBytes += numBytes-indexStart;
            totalNumBytes = completeChunk(report, recvBuffer, totalNumBytes);
            if (totalNumBytes < 0)
                return totalNumBytes;
            headerBuf = new byte[TypeBHeader.length];
            // The header get and the getShort below leave recvBuffer's position at 7, where the
            // payload is later copied from; clear() after a mismatch rewinds it to 0 for the next
            // try.
            recvBuffer.order(ByteOrder.BIG_ENDIAN);
            recvBuffer.get(headerBuf, 0, headerBuf.length);
            headerBuffer = ByteBuffer.wrap(headerBuf);
            if (headerBuffer.compareTo(desHearerBuffer) == 0) {
                break;
            }
            // This is checked only after a mismatch, so the search ends with -18 once a second has
            // passed since the first read; each retry first waits DelayToRetry.
            if (SystemClock.uptimeMillis() - lastTime >= 1000)
                return -18;
            recvBuffer.clear();
            totalNumBytes = 0;
            SystemClock.sleep(DelayToRetry);
        }
        // Big-endian length at bytes 5 and 6, counting the body bytes after it, the trailing
        // checksum byte included; the whole frame is this value plus 7.
        short dataBufLen = recvBuffer.getShort();
        // 兼容包长度为0xC0FF的情况
        boolean isLongFormat = false;
        // For 0xC0FF the length is not taken from the frame. totalNumBytes is 7 here, so the body
        // loop waits for 9 bytes, and afterwards the length is set to 4. With verification the
        // frame must then reach 11 bytes, and 3 payload bytes are returned.
        if (dataBufLen == (short) 0xC0FF) {
            dataBufLen = (short) (9 - totalNumBytes);
            isLongFormat = true;
            if (dataBufLen < 0)
                dataBufLen = 0;
        }
        if (dataBufLen < 0)
            return -14;
        if (dataBufLen + 7 > recvData.length)
            return -14;

        // Reads whole transport reports until header, length and body are in; a read of 0 or less
        // ends with -5, and each read is cut to the space left in recvData.
        while (totalNumBytes < dataBufLen + 7) {
            if (mReadPackInterval > 0)
                SystemClock.sleep(mReadPackInterval);
            numBytes = mTrans.recv(report);
            if (numBytes <= 0)
                return -5;
            if (recvData.length - totalNumBytes < numBytes)
                numBytes = recvData.length - totalNumBytes;
            if (numBytes > 0) {
                System.arraycopy(report, 0, recvBuffer.array(), totalNumBytes,
                        numBytes);
                totalNumBytes += numBytes;
            }
        }

        if (isLongFormat)
            dataBufLen = (short) (9 - TypeBHeader.length);

        if (hasVerify) {
            if (dataBufLen + 7 > totalNumBytes) {
                return -14;
            }
            // The XOR over the length field and the body, checksum included, must be 0; the header
            // is left out. Example: length 0x0004 checks bytes 5 to 10 of an 11-byte frame and
            // returns 3 payload bytes.
            if (CalcCheckSum(recvBuffer.array(), TypeBHeader.length,
                    dataBufLen + 2) != 0) {
                return -6;
            }
        }
        // 去掉校验位
        dataBufLen = (short) (dataBufLen - 1);
        if (dataBufLen > 0)
            recvBuffer.get(recvData, 0, dataBufLen);
        return dataBufLen;
    }

    /**
     * 发送TypeA的帧格式
     *
     * @param buf
     *            : 数据内容
     * @return : 成功返回发送的字节. 他返回RDSDKERR 即返回描述错误之意义
     */
    @Override
    public int typeASendFrame(byte[] buf) {
        // buf[0] is the count of bytes taken from buf, the length byte itself included, so the
        // frame is the header, those bytes, then one checksum byte. Example: buf {3, 0x10, 0x20}
        // goes out as 55 AA 03 10 20 CC, where 0xCC is the XOR of the five bytes before it.
        int packetSize = TypeAHeader.length + buf[0]/* 长度+内容 */+ 1/* 校验 */;
        ByteBuffer packet = ByteBuffer.allocate(packetSize);
        packet.put(TypeAHeader);
        packet.put(buf, 0, buf[0]);
        packet.put(CalcCheckSum(packet.array(), 0, TypeAHeader.length + buf[0]));
        int sendNum = mTrans.send(packet.array());
        if (sendNum < packetSize) {
            return -2;
        }
        return sendNum;
    }

    /**
     * 接收TypeA的帧格式
     *
     * @param recvData
     *            : 数据内容
     * @return : 成功返回接收的字节. 他返回RDSDKERR 即返回描述错误之意义
     */
    @Override
    public int typeARecvFrame(byte[] recvData) {
        // Unlike Types B and C, the frame is assembled in an internal buffer of ten times
        // REPORT_SIZE (640 bytes at the default), not one sized to recvData.
        int recvSize = REPORT_SIZE * 10;
        // 接收缓冲区
        ByteBuffer recvBuffer = ByteBuffer.allocate(recvSize);
        // 帧头
        int HEADER_SIZE = TypeAHeader.length;
        byte[] headerBuf = new byte[HEADER_SIZE];
        // 已接收字节数
        int numBytes = 0;
        long lastTime = SystemClock.uptimeMillis();
        while (true) {
            // The header and length byte are read straight into the buffer at index 0. The get
            // below moves the position to 2, and clear() rewinds it after a mismatch, so each
            // retry overwrites the previous attempt.
            numBytes = recvSomeLengthData(recvBuffer.array(), TypeAHeader.length + 1);// 内部自动会循环读满
            if (numBytes < 0)
                return numBytes;

            recvBuffer.get(headerBuf, 0, headerBuf.length);
            if (ByteBuffer.wrap(headerBuf).compareTo(
                    ByteBuffer.wrap(TypeAHeader)) == 0) {
                break;
            }

            if (SystemClock.uptimeMillis() - lastTime >= TimeoutToRead) {
                return -18;
            }
            recvBuffer.clear();
            SystemClock.sleep(DelayToRetry);
        }

        // 数据长度
        byte dataBufLen = recvBuffer.get();
        int totalLen = dataBufLen & 0xFF;// 如果dataBufLen大于127,保证转int时不会是负数（高位补FF）

        long recvStartTime = SystemClock.uptimeMillis();
        byte[] report = new byte[REPORT_SIZE];
        // The length byte L counts itself and the payload, so the frame is complete at 3 + L
        // bytes: header, length byte, L-1 payload bytes and the checksum. Body reads stop with -3
        // after 2000 ms, or with -5 on a read of 0 or less, and each read is clipped to the room
        // left in both recvData and the internal buffer.
        while (numBytes < HEADER_SIZE + 1 + totalLen) {
            if(SystemClock.uptimeMillis() - recvStartTime > 2000)
                return -3;
            if (mReadPackInterval > 0)
                SystemClock.sleep(mReadPackInterval);
            int ret = mTrans.recv(report);
            if (ret <= 0) {
                return -5;
            }

            if (recvData.length - numBytes < ret) {
                ret = recvData.length - numBytes;
            }
            if (recvBuffer.capacity() - numBytes < ret) {
                ret = recvBuffer.capacity() - numBytes;
            }

            if (ret > 0) {
                System.arraycopy(report, 0, recvBuffer.array(), numBytes, ret);
                numBytes += ret;
            }
        }

        // 长度为255时继续读取，直到连续两次读取失败，再去掉末尾补的0得到实际长度
        if (dataBufLen == (byte) 255) {
            // Here reads keep being appended, each checked against the room left, and any
            // non-negative result resets the failure count; two failures in a row end the loop.
            // Trailing zeros are then trimmed, but never below index 258, the end of a plain
            // 255-length frame. Example: 300 bytes with 10 trailing zeros give totalLen 287 and a
            // 286-byte payload.
            byte[] reportBuffTmp = new byte[REPORT_SIZE];
            byte headZeroCheckFlag = 0;
            int lastZeroLen = 0;
            while (true) {
                if (mReadPackInterval > 0)
                    SystemClock.sleep(mReadPackInterval);
                int ret = mTrans.recv(reportBuffTmp, 0);
                if(ret>=0) {
                    if (ret > reportBuffTmp.length || ret > recvBuffer.capacity() - numBytes)
                        return -14;
                    System.arraycopy(reportBuffTmp, 0, recvBuffer.array(), numBytes, ret);
                    numBytes += ret;
                    headZeroCheckFlag = 0;
                }
                else
                {
                    if(++headZeroCheckFlag>1) {
                        int index = numBytes-1;
                        lastZeroLen = 0;
                        while(index>=TypeAHeader.length+1+255 && recvBuffer.array()[index]==0) {
                            lastZeroLen++;
                            index--;
                        }
                        totalLen = numBytes - TypeAHeader.length - 1 - lastZeroLen;
                        break;
                    }
                }
            }
        }

        // 校验:帧头+包长(1字节)+包内容(totalLen字节)
        int total = HEADER_SIZE + 1 + totalLen;
        // The XOR runs over header, length byte, payload and checksum together; for the frame in
        // the send example, 55^AA^03^10^20^CC is 0.
        if (CalcCheckSum(recvBuffer.array(), 0, total) != 0) {
            return -6;
        }
        // The payload leaves out the length byte and the checksum, so L = 3 yields 2 bytes, read
        // from position 3, where the header and length gets left off.
        numBytes = totalLen - 1;
        if (numBytes < 0 || numBytes > recvData.length || numBytes > recvBuffer.remaining())
            return -14;
        recvBuffer.get(recvData, 0, numBytes);

        // A payload starting with 'e' then 0xFF is reported as -15 instead of being returned as
        // data.
        if(recvData[0]==(byte)'e' && recvData[1]==(byte)0xff)	// 保护错误码
        	return -15;
        
        return numBytes;
    }

    /**
     * 返回是否调试模型
     *
     * @return
     */
    @Override
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * 设置调试模式
     *
     * @param debug
     */
    @Override
    public void setDebug(boolean debug) {
        // The flag is passed on to the transport when one is present; writeLog and the logging in
        // open only run while it is set.
        isDebug = debug;
        if (mTrans != null) {
            mTrans.setDebug(debug);
        }
    }

    @Override
    public ITransfer getTrans() {
        return mTrans;
    }
    
    /**
     * 高级设置方法：设置每次读包间隔
     * 
     * @param interval
     * @return
     */
	@Override
	public int setReadPackInterval(int interval) {
		// Milliseconds slept before each body read in all three receivers; 0 or less means no
		// pause. The value is stored and echoed back without checks.
		mReadPackInterval = interval;
		return interval;
	}
	
	@Override
    public int typeCRecvFrame(byte[] recvData)
    {
        // Same steps as typeBRecvFrame with the Type C header, except that there is no 0xC0FF case
        // and the checksum is always checked.
        ByteBuffer recvBuffer = ByteBuffer.allocate(recvData.length);
        ByteBuffer headerBuffer = null;
        ByteBuffer desHearerBuffer = ByteBuffer.wrap(TypeCHeader);
        byte[] report = new byte[REPORT_SIZE];
        int numBytes = -1, totalNumBytes = 0;
        long lastTime = SystemClock.uptimeMillis();
        byte[] headerBuf = null;
        while (true) {
            numBytes = recvSomeLengthData(report, 7);// 内部自动会循环读满
            if (numBytes < 0)
                return numBytes;
            int indexStart = 0;
            while(indexStart<numBytes) {
                if (report[indexStart] == 0) {
                    indexStart++;
                }
                else {
                    break;
                }
            }
            System.arraycopy(report, indexStart, recvBuffer.array(), totalNumBytes, numBytes-indexStart);
            totalNumBytes += numBytes-indexStart;
            totalNumBytes = completeChunk(report, recvBuffer, totalNumBytes);
            if (totalNumBytes < 0)
                return totalNumBytes;
            headerBuf = new byte[TypeCHeader.length];
            recvBuffer.order(ByteOrder.BIG_ENDIAN);
            recvBuffer.get(headerBuf, 0, headerBuf.length);
            headerBuffer = ByteBuffer.wrap(headerBuf);
            if (headerBuffer.compareTo(desHearerBuffer) == 0) {
                break;
            }
            if (SystemClock.uptimeMillis() - lastTime >= 1000)
                return -18;
            recvBuffer.clear();
            totalNumBytes = 0;
            SystemClock.sleep(DelayToRetry);
        }
        // The length is read as a big-endian short at bytes 5 and 6, as in Type B; the frame is
        // this value plus 7 bytes.
        int dataBufLen = recvBuffer.getShort();
        if (dataBufLen + 7 > recvData.length)
            return -14;

        while (totalNumBytes < dataBufLen + 7) {
            if (mReadPackInterval > 0)
                SystemClock.sleep(mReadPackInterval);
            numBytes = mTrans.recv(report);
            if (numBytes <= 0)
                return -5;
            if (recvData.length - totalNumBytes < numBytes)
                numBytes = recvData.length - totalNumBytes;
            if (numBytes > 0) {
                System.arraycopy(report, 0, recvBuffer.array(), totalNumBytes,
                        numBytes);
                totalNumBytes += numBytes;
            }
        }
        if (!(totalNumBytes >= dataBufLen + 7)) {
            return -14;
        }
        if (CalcCheckSum(recvBuffer.array(), TypeCHeader.length,
                dataBufLen + 2) != 0) {
            return -6;
        }
        // 去掉校验位
        dataBufLen = dataBufLen - 1;
        if (dataBufLen > 0)
            recvBuffer.get(recvData, 0, dataBufLen);
        return dataBufLen;
    }

    /**
     * 发送TypeC的帧格式
     *
     * @param buf
     *            : 数据内容
     * @return : 成功返回发送的字节. 他返回RDSDKERR 即返回描述错误之意义
     */
	@Override
    public int typeCSendFrame(byte[] buf) {
        // As in typeBSendFrame, buf follows the header unchanged, with no length or checksum added
        // here.
        int packetSize = TypeCHeader.length + buf.length;
        ByteBuffer packet = ByteBuffer.allocate(packetSize);

        packet.put(TypeCHeader, 0, TypeCHeader.length);
        packet.put(buf, 0, buf.length);

        int sendNum = mTrans.send(packet.array());
        if (sendNum < packetSize) {
            return -2;
        }
        return sendNum;
    }
}
