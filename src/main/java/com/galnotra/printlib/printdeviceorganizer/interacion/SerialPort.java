/*
 * Opens a serial device described by a colon-separated address string, optionally granting itself
 * read/write access through su, and wraps the native descriptor in the inherited input and output
 * streams. open must succeed and set connected before write sends anything, and close calls the
 * native closePort only while connected. read polls the input stream until it has filled the
 * requested count or has used up fifty idle polls. The native library supplies both the descriptor
 * and the port teardown.
 */
package com.galnotra.printlib.printdeviceorganizer.interacion;

import app.bluetooth.port.SerialPort2;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * （支持安卓原始串口）
 *
 * @file SerialPort.java
 * <p>
 */
public class SerialPort extends SerialPort2 {

    static {
        // Loaded when the class initialises so the native open and closePort methods below can be
        // bound; a missing library fails here with UnsatisfiedLinkError.
        System.loadLibrary("serialPort");
    }
    public SerialPort() {
    }


    /**
     * devicePath 的内容用 ":" 隔离：设备路径:波特率[:是否需要su修改权限(默认1)[:传给open的最后一个参数]]，
     * 例如："/dev/s3c2410_serial0:9600:0:1"
     *
     * @return 1 成功，0 失败
     */
    @Override
    public int open() {
        String desc = address.toString();
        connected = false;

        // For "/dev/ttyS1:9600" this yields two fields, so the baud rate is 9600 and the defaults
        // below apply; an address with no second field throws ArrayIndexOutOfBoundsException on
        // the baud parse.
        String[] pathAll = desc.split(":");
        if (pathAll == null) {
            return 0;
        }

        //Check device
        File device = new File(pathAll[0]);
        //Get port settings
        int baudRate = Integer.parseInt(pathAll[1].trim());
        // The third field, when present, decides whether the su permission step runs (1, the
        // default) or is skipped; the fourth field goes to the native open as its delay argument.
        int stopMode = 1;
        int waitTime = 0;
        if (pathAll.length >= 3) {
            stopMode = Integer.parseInt(pathAll[2].trim());
        }
        if (pathAll.length == 4) {
            waitTime = Integer.parseInt(pathAll[3].trim());
        }
        /* Check access permission */
        if ((stopMode == 1) && (!device.canRead() || !device.canWrite())) {
            // Reached only when the device is not both readable and writable; a failure to run su,
            // a non-zero exit, or permissions still missing afterwards all end in a
            // SecurityException rather than a 0 return.
            try {
                /* Missing read/write permission, trying to chmod the file */
                Process p = Runtime.getRuntime().exec("/system/bin/su");
                String cmd = "chmod 777 " + device.getAbsolutePath() + "\n" + "exit\n";
                p.getOutputStream().write(cmd.getBytes());
                if ((p.waitFor() != 0) || !device.canRead() || !device.canWrite()) {
                    LogOut.d("open", "open-------' su '-------SecurityException\r\n");
                    throw new SecurityException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogOut.d("open", "open-------' su '-------SecurityException\r\n");
                throw new SecurityException();
            }
        }

        // The type argument is fixed at 0; a null descriptor means the native open failed, so the
        // port stays disconnected.
        FileDescriptor mFd = open(device.getAbsolutePath(), baudRate, 0, waitTime);
        if (mFd == null) {
            LogOut.d("open", "open-------' " + desc + " '-------fail\r\n");
            return 0;
        }
        // Both streams share one descriptor, so reads and writes go through the same open device.
        input = new FileInputStream(mFd);
        output = new FileOutputStream(mFd);
        connected = true;
        LogOut.d("open", "open-------' " + desc + " '-------ok\r\n");

        return 1;

    }
    @Override
    public int close() {
        // closePort takes no descriptor, so it acts on whatever the native side has open; this
        // method reports 1 in every case.
        if (connected)
            closePort();
        connected = false;
        return 1;
    }
    @Override
    public int write(byte[] buf, int offset, int num) {
        try {
            if (connected) {
                // A zero-length request reports 1 without touching the stream, whereas a
                // disconnected port or an IOException reports 0.
                if (num == 0) {
                    LogOut.d("write", "length is 0, skipping write operation.\r\n");
                    return 1;
                }
                output.write(buf, offset, num);
                LogOut.d("write", "length------' " + num + " '-------ok\r\n");
                return num;
            } else {
                return 0;
            }
        } catch (IOException e) {
            LogOut.d("write", "exception-------' " + e.getMessage() + " '-------fail\r\n");
            e.printStackTrace();
            return 0;
        }
    }
    @Override
    public int read(byte[] buf, int initOff, int limLen) {
        try {
            int reMovcnt = 0;
            int readTimes = 0;
            // 最多等待 50 * 100ms 无数据，读满 limLen 字节后返回
            while (true) {
                // readTimes counts idle polls over the whole call and is never reset, so at most
                // fifty 100 ms sleeps happen in total; once the fiftieth has passed, the call
                // returns 0 even if some bytes were already read.
                if ((input.available() == 0) && (readTimes < 50)) {
                    ++readTimes;
                    Thread.sleep(100);
                    continue;
                }
                if (readTimes >= 50) {
                    return 0;
                }
                // Each read asks only for the bytes still missing, e.g. limLen 8 with 3 already
                // read requests 5 more at offset 3; only an exactly full count is returned.
                reMovcnt += input.read(buf, reMovcnt, limLen - reMovcnt);
                if (reMovcnt == limLen) {
                    LogOut.d("read", "read-------' " + reMovcnt + " '-------ok\r\n");
                    return reMovcnt;
                }
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * JNI
     */
    public native static FileDescriptor open(String path, int baudrate, int type, int delay);

    public native static void closePort();
}
