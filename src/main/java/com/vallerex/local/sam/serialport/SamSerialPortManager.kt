/*
 * Owns a single serial port for the SAM reader as a process-wide lazy singleton. initSerialPort
 * gets read/write access through su if it is missing, opens a descriptor through NativeUtils,
 * wraps it in input and output streams, and probes the port with a status command whose reply must
 * be 11 bytes with 0x90 at index 9. The other methods are thin wrappers over those shared streams:
 * write, drain, read what is available, read into a caller buffer, and two send-and-wait helpers
 * that poll available() every 15 ms until enough bytes arrive or the timeout passes. Most of them
 * do nothing when the streams are null and swallow I/O exceptions, so callers judge failure by
 * empty or null results or by reply bytes. stopRead closes both streams without clearing the
 * fields.
 */
package com.vallerex.local.sam.serialport

import android.content.Context
import com.vallerex.constants.Constant
import com.vallerex.enums.StatusCode
import com.vallerex.jni.NativeUtils
import com.vallerex.listener.InitListener
import com.vallerex.local.sam.usb.SamCmd
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.LogUtils
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * SAM串口管理
 *
 */
class SamSerialPortManager {
    companion object {
        /**
         * SYNCHRONIZED lazy creation means concurrent first calls to getInit share one instance.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SamSerialPortManager() }
        fun getInit() = instanceHolder.value
    }

    var mFileInputStream: FileInputStream? = null
    var mFileOutputStream: FileOutputStream? = null
    var mFd: FileDescriptor? = null
    private var appContext: Context? = null

    fun initSerialPort(context: Context, device: File, baudrate: Int, flags: Int, initListener: InitListener?) {
        // Only the application context is kept, so the caller's context is not retained.
        appContext = context.applicationContext
        try {
            LogUtils.e("串口初始化：====== 1 =======")
            // If access is missing, runs su to chmod the device to 666; a non-zero exit or
            // still-missing access reports ININ_FAILE.
            if (!device.canRead() || !device.canWrite()) {
                try {
                    val suProcess = Runtime.getRuntime().exec("/system/bin/su")
                    val cmd = "chmod 666 " + device.absolutePath + "\n" + "exit\n"
                    suProcess.outputStream.write(cmd.toByteArray())
                    suProcess.outputStream.flush()
                    if ((suProcess.waitFor() != 0) || !device.canRead() || !device.canWrite()) {
                        initListener?.onResponse(StatusCode.ININ_FAILE.code)
                        return
                    }
                } catch (e: Exception) {
                    // Rethrown into the outer catch, which logs the error and reports ININ_FAILE.
                    throw Exception(e)
                }
            }
            mFd = NativeUtils.openSerialport(context, device.absolutePath, baudrate, flags)
            if (mFd == null) {
                initListener?.onResponse(StatusCode.ININ_FAILE.code)
                return
            }

            // Both streams wrap the same descriptor.
            mFileInputStream = FileInputStream(mFd)
            mFileOutputStream = FileOutputStream(mFd)

            LogUtils.e("串口初始化：====== 2 =======")
            try {
                if (isNullStream()) {
                    initListener?.onResponse(StatusCode.ININ_FAILE.code)
                    return
                }
                // Drains stale input, sends the status command and waits 30 ms; the reply must be
                // exactly 11 bytes with 0x90 at index 9, so a 12-byte reply also fails.
                cleanData()
                write(SamCmd.cmd_status)
                Thread.sleep(30)
                var data = readAvailableData()
                if (data.size != 11 || data[9] != 0x90.toByte()) {
                    initListener?.onResponse(StatusCode.ININ_FAILE.code)
                } else {
                    // The device id is stored only after a successful probe.
                    Constant.SNH = DeviceIdUtil.getDeviceId(context)
                    initListener?.onResponse(StatusCode.ININ_OK.code)
                }
            } catch (e: Exception) {
                LogUtils.e("串口初始化失败：" + e.message)
                initListener?.onResponse(StatusCode.ININ_FAILE.code)
            }
        } catch (e: Exception) {
            LogUtils.e("串口初始化失败：" + e.message)
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
        }
    }

    fun stopRead() {
        try {
            if (mFileInputStream != null) {
                mFileInputStream!!.close()
            }
            if (mFileOutputStream != null) {
                // Pending output is flushed before the stream is closed.
                mFileOutputStream!!.flush()
                mFileOutputStream!!.close()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false only when the write throws; with no stream it writes nothing and still returns
     * true.
     */
    fun write(byteArray: ByteArray): Boolean {
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream!!.write(byteArray)
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun isNullStream(): Boolean {
        return mFileInputStream == null || mFileOutputStream == null
    }

    val available: Int
        get() = mFileInputStream?.available() ?: 0

    /**
     * Sizes the array from available() and reads once; returns an empty array when there is no
     * stream, nothing is pending, or the read throws.
     */
    fun readAvailableData(): ByteArray {
        var bytes = ByteArray(0)
        try {
            if (mFileInputStream != null) {
                if (mFileInputStream!!.available() > 0) {
                    bytes = ByteArray(mFileInputStream!!.available())
                    mFileInputStream!!.read(bytes)
                }
            }
        } catch (e: Exception) {
        }
        return bytes
    }

    /**
     * Reads and discards whatever is pending so the next reply starts clean.
     */
    fun cleanData() {
        try {
            if (mFileInputStream != null && mFileInputStream!!.available() > 0) {
                mFileInputStream!!.read(ByteArray(mFileInputStream!!.available()))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reads up to len bytes into the caller's array; errors are swallowed, so the array may still
     * hold older contents.
     */
    fun readData(byteArray: ByteArray, off: Int, len: Int) {
        try {
            if (mFileInputStream != null) {
                mFileInputStream!!.read(byteArray, off, len)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 发送指令返回数据
     *
     * @param length 返回的数组长度
     */
    fun sendCmd(cmd: ByteArray, timeout: Long, length: Int): ByteArray? {
        // A timeout above 100 adds a 350 ms sleep before polling; it then returns exactly length
        // bytes once that many are available. With timeout 100 and length 19 there is no extra
        // sleep and about 100 ms of polling.
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream!!.write(cmd)
            }
            if (timeout > 100) {
                Thread.sleep(350)
            }
            if (mFileInputStream != null) {
                val start = System.currentTimeMillis()
                while (System.currentTimeMillis() - start <= timeout) {
                    if (mFileInputStream!!.available() >= length) {
                        val read = ByteArray(length)
                        mFileInputStream!!.read(read)
                        return read
                    } else {
                        Thread.sleep(15)
                    }
                }
                // After the timeout, the partial reply is drained and null is returned, so those
                // bytes do not reach the next command.
                val buffer = ByteArray(mFileInputStream!!.available())
                mFileInputStream!!.read(buffer)
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * 发送指令接收到固定长度时返回。
     *
     * @param recData    返回数组
     * @param length 固定返回的数组长度
     */
    fun sendCmds(recData: ByteArray, cmd: ByteArray, timeout: Long, length: Int) {
        // A timeout above 100 adds a 200 ms sleep. If exactly 12 bytes are pending at once, they
        // are read and returned immediately; otherwise it polls until length bytes are available
        // or the timeout passes, then reads into recData regardless. The result exists only in
        // recData, so callers check its bytes.
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream!!.write(cmd)
            }
            if (timeout > 100) {
                Thread.sleep(200)
            }
            val start = System.currentTimeMillis()
            if (mFileInputStream != null) {
                if (mFileInputStream!!.available() == 12) {
                    // read fills at most recData.size bytes, e.g. up to 1500 for the reader's
                    // buffer, whatever the value of length.
                    mFileInputStream!!.read(recData)
                    return
                }
                while (System.currentTimeMillis() - start <= timeout) {
                    if (mFileInputStream!!.available() >= length) {
                        mFileInputStream!!.read(recData)
                        return
                    } else {
                        Thread.sleep(15)
                    }
                }
                mFileInputStream!!.read(recData)
            }
        } catch (e: Exception) {
            return
        }
    }
}
