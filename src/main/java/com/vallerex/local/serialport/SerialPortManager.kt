/*
 * Opens a serial-port card reader through native calls and runs its start-up handshake, keeping
 * the open descriptor and its streams in this singleton. initSerialPort makes the device node
 * readable and writable, using su if needed, and opens it natively. On an IO coroutine it then
 * sends wake bytes, queries the firmware version, turns off auto scan and reads the hardware
 * serial number. It stores the results in Constant and SpManager, reports to the InitListener and
 * starts card reading. The read helpers each fill a fresh buffer through NativeUtils.readData and
 * turn its return code into data, null or an empty string; closeUsb releases what initSerialPort
 * opened.
 */
package com.vallerex.local.serialport

import android.content.Context
import android.text.TextUtils

import com.vallerex.cache.MmkvManager
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.constants.LocalCmd
import com.vallerex.enums.StatusCode
import com.vallerex.jni.NativeUtils
import com.vallerex.listener.InitListener
import com.vallerex.readcard.ReadCardManager
import com.vallerex.utils.BytesUtils
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.LogUtils

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 串口操作中心
 */
object SerialPortManager {

    /**
     * Set by initSerialPort from the native open; both streams wrap this same descriptor, and
     * closeUsb clears it.
     */
    var mFd: FileDescriptor? = null
    var mFileInputStream: FileInputStream? = null
    var mFileOutputStream: FileOutputStream? = null

    /**
     * Volatile because the caller's thread resets it while the IO coroutine increments it.
     */
    @Volatile
    private var initRetryCount = 0  // 重试计数器


    fun initSerialPort(context: Context, device: File, baudrate: Int, flags: Int, initListener: InitListener?) {
        // Resetting lets a repeated call send all ten wake bytes again; a coroutine from an
        // earlier call that is still running shares this counter.
        initRetryCount = 0//重试次数
        try {
            LogUtils.e("串口初始化：====== 1 =======")
            // When access is missing, chmod 666 runs through a su shell and access is checked
            // again; a non-zero exit or a node that is still inaccessible reports ININ_FAILE.
            if (!device.canRead() || !device.canWrite()) {
                try {
                    val su = Runtime.getRuntime().exec("/system/bin/su")
                    val cmd = "chmod 666 " + device.absolutePath + "\n" + "exit\n"
                    su.outputStream.write(cmd.toByteArray())
                    if (su.waitFor() != 0 || !device.canRead() || !device.canWrite()) {
                        Constant.OPEN_SERIALPORT = false
                        initListener?.onResponse(StatusCode.ININ_FAILE.code)
                        return
                    }
                } catch (e: Exception) {
                    // Rethrowing wrapped sends the failure to the outer catch, which reports
                    // ININ_FAILE.
                    throw Exception(e)
                }
            }
            //进入 串口 so 文件
            mFd = NativeUtils.openSerialport(context, device.absolutePath, baudrate, flags)
            // A null descriptor means the native open failed, so no streams are created.
            if (mFd == null) {
                Constant.OPEN_SERIALPORT = false
                initListener?.onResponse(StatusCode.ININ_FAILE.code)
                return
            }
            mFileInputStream = FileInputStream(mFd)
            mFileOutputStream = FileOutputStream(mFd)


            LogUtils.e("串口初始化：====== 2 =======")
            // The handshake is asynchronous: initSerialPort returns before ININ_OK or an error
            // arrives, so callers must wait for the listener callback.
            GlobalScope.launch(Dispatchers.IO) {
                LogUtils.e("串口初始化：====== 3 =======")
                try {
                    // Ten single 0xAB writes 200 ms apart take about two seconds before the first
                    // query.
                    while (initRetryCount < 10) {
                        writeMsg(byteArrayOf(0xAB.toByte()))
                        delay(200)
                        initRetryCount++
                    }
                    // 设置读取固件版本命令
                    writeMsg(LocalCmd.CMD_FirmwareVersion)
                    delay(20)
                    //返回读取固件版本命令

                    readMsg2(60, 2)?.let {
                        LogUtils.e("readcard", "读取固件版本: ${BytesUtils.bytesToHexString(it)}")
                        // Hex characters 4 to 8 cover reply bytes 2 and 3; a reply whose hex
                        // starts "a1b20304" gives "0304".
                        var firmwareVersion = BytesUtils.bytesToHexString(it).substring(4, 8)
                        com.vallerex.constants.Constant.firmwareVersion = firmwareVersion
                    }

                    LogUtils.e("readcard", "固件版本: ${com.vallerex.constants.Constant.firmwareVersion}")

                    // 设置关闭自动寻卡命令
                    writeMsg(LocalCmd.CMD_CloseAutoScan)
                    delay(20)
                    //返回关闭自动寻卡命令
                    val closeAutoScanResult = readMsg2(60)
                    //如果返回为空则说明串口初始化失败
                    closeAutoScanResult ?: run {
                        initListener?.onResponse(StatusCode.SERIALPORT_DATA_ERROR.code)
                        return@launch
                    }

                    // 设置读取硬件ID命令
                    writeMsg(LocalCmd.CMD_ReadSerialNumber)
                    delay(20)
                    //返回读取硬件ID命令
                    val serialNumber = readCardSerialNumber(60)
                    // Empty covers both a header mismatch and a failed read in
                    // readCardSerialNumber.
                    if (TextUtils.isEmpty(serialNumber)) {
                        initListener?.onResponse(StatusCode.SERIALPORT_DATA_ERROR.code)
                        return@launch
                    }

                    Constant.hardwareNumber = serialNumber

                    // 设置读取固件版本命令
                    writeMsg(LocalCmd.CMD_FirmwareVersion)
                    delay(20)
                    readMsg2(60, 2)?.let {
                        LogUtils.e("readcard", "读取固件版本: ${BytesUtils.bytesToHexString(it)}")
                        var firmwareVersion = BytesUtils.bytesToHexString(it).substring(4, 8)
                        com.vallerex.constants.Constant.firmwareVersion = firmwareVersion
                    }

                    LogUtils.e("readcard", "固件版本: ${com.vallerex.constants.Constant.firmwareVersion}")

                    val deviceId = DeviceIdUtil.getDeviceId(context)
                    // The serial number and device id are appended each time init succeeds, so
                    // repeated calls keep extending SNH.
                    Constant.SNH += "&$serialNumber&$deviceId"

                    Constant.OPEN_SERIALPORT = true
                    SpManager.hardwareNumber = serialNumber
                    initListener?.onResponse(StatusCode.ININ_OK.code)

                    //通知串口已打开，开始读卡
                    val readCardManager = MmkvManager.context.get()?.let { it1 -> ReadCardManager.builder(it1).buildCreate() }
                    // Card reading starts only when MmkvManager still holds a context and the
                    // built manager exposes nSdk.
                    val nSdk = readCardManager?.nSdk ?: return@launch  // 如果为空直接退出
                    nSdk.serialPortOpenReadCard()
                } catch (e: Exception) {

                    // Exceptions inside the coroutine do not reach the outer try, so they are
                    // reported here instead.
                    LogUtils.e("串口初始化失败：" + e.message)
                    Constant.OPEN_SERIALPORT = false
                    initListener?.onResponse(StatusCode.ININ_FAILE.code)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("串口初始化失败：" + e.message)
            Constant.OPEN_SERIALPORT = false
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
        }
    }

    /**
     * 发送命令
     */
    fun writeMsg(bytes: ByteArray): ByteArray {
        // The write result is not checked; the same array is returned to the caller.
        NativeUtils.writeData(bytes)
        return bytes
    }

    /**
     * 读取硬件返回信息
     */
    fun readMsg(msgLen: Int): ByteArray? {
        // readData is called with the argument 1; a return code other than 0 or -1 falls through
        // to null without notifying anyone.
        val bytArray = ByteArray(msgLen)
        val readData = NativeUtils.readData(1, bytArray)
        when (readData) {
            0 -> {
                LogUtils.i("readcard", "串口返回数据：${CodeUtil.bytesToHexString(bytArray)}")
                return bytArray
            }

            -1 -> {
                // On -1 a ReadCardManager is built from the stored context so that nSdk can be
                // told of the serial error.
                LogUtils.i("readcard", "1")
                val context = MmkvManager.context.get()
                context?.let { it ->
                    val builder = ReadCardManager.builder(it).buildCreate()
                    val nSdk = builder.nSdk
                    nSdk?.serialPortError()
                }

            }
        }
        return null
    }

    /**
     * 读取硬件返回信息  time 自定义读取时间
     */
    fun readMsg2(msgLen: Int,time: Long = 1): ByteArray? {
        // This works like readMsg with a caller-chosen time argument, but no return code triggers
        // an error notification.
        val bytArray = ByteArray(msgLen)
        val readData = NativeUtils.readData(time, bytArray)
        when (readData) {
            0 -> {
                LogUtils.i("readcard", "串口返回数据：${CodeUtil.bytesToHexString(bytArray)}")
                return bytArray
            }
        }
        return null
    }

    /**
     * 关闭硬件读卡器
     */
    @Throws(IOException::class)
    fun closeUsb() {
        // The streams are closed before the native port, and only mFd is cleared; the stream
        // fields keep their closed objects.
        mFileInputStream?.close()
        mFileOutputStream?.close()
        mFd = null
        NativeUtils.closeSerialport()
    }


    /**
     * 读取寻卡信息
     */
    fun readFindCardMsg(msgLen: Int): ByteArray? {
        val bytArray = ByteArray(msgLen)
        val readData = NativeUtils.readData(5, bytArray)
        when (readData) {
            0 -> {
                // A successful read counts as a scan result only when its first byte equals the
                // first byte of CMD_AutoScan_ID_OK; otherwise it gives null.
                return if (bytArray[0] == LocalCmd.CMD_AutoScan_ID_OK[0]) {
                    LogUtils.i("readcard", "串口寻卡返回正常数据：")
                    bytArray
                } else {
                    null
                }
            }

            -1 -> {
                LogUtils.i("readcard", "2")
                val context = MmkvManager.context.get()
                context?.let { it ->
                    val builder = ReadCardManager.builder(it).buildCreate()
                    val nSdk = builder.nSdk
                    nSdk?.serialPortError()
                }
            }

            -2 -> {
                // A return code of -2 is only logged and ends in null.
                LogUtils.i("readcard", "3")
            }
        }
        return null
    }

    /**
     * 读取卡号
     */
    private fun readCardSerialNumber(msgLen: Int): String {
        val bytArray = ByteArray(msgLen)
        when (NativeUtils.readData(1, bytArray)) {
            0 -> {
                LogUtils.i("readcard", "串口读取卡号返回数据：" + CodeUtil.bytesToHexString(bytArray))
                // The first two bytes must match CMD_CheckSerialNumber; bytes 2 to 7 then become a
                // 12-character hex string, so msgLen must be at least 8.
                return if (bytArray[0] == LocalCmd.CMD_CheckSerialNumber[0] && bytArray[1] == LocalCmd.CMD_CheckSerialNumber[1]) {
                    val bePosArr = ByteArray(6)
                    System.arraycopy(bytArray, 2, bePosArr, 0, 6)
                    CodeUtil.bytesToHexString(bePosArr)
                } else {
                    ""
                }
            }

            -1 -> {
                // After the error notification, execution falls through to the final empty return.
                LogUtils.i("readcard", "串口读取卡号返回失败2：")
                val context = MmkvManager.context.get()
                context?.let { it ->
                    val builder = ReadCardManager.builder(it).buildCreate()
                    val nSdk = builder.nSdk
                    nSdk?.serialPortError()
                }
            }

            -2 -> {
                LogUtils.i("readcard", "串口读取卡号返回失败3：")
                return ""
            }
        }
        LogUtils.i("readcard", "串口读取卡号返回失败4：")
        return ""
    }

    /**
     * 读取升级信息
     */
    @Throws(InterruptedException::class)
    fun readUpgradeData(msgLen: Int, times: Int = 0): ByteArray? {
        val bytArray = ByteArray(msgLen)
        val readData = NativeUtils.readData(1, bytArray)
        // The reply is accepted only when the read succeeds and its first two bytes are 0x6F and
        // 0x6B.
        if (readData == 0 && bytArray[0] == 0x6F.toByte() && bytArray[1] == 0x6B.toByte()) {
            return bytArray
        }
        // This check runs whatever readData returned, so a buffer holding 0x6E and 0x6F stops the
        // retries at once.
        if (bytArray[0] == 0x6E.toByte() && bytArray[1] == 0x6F.toByte()) {
            return null
        }

        // Recursion allows up to 11 reads with a 100 ms sleep before each retry, and it blocks the
        // calling thread.
        if (times < 10) {
            Thread.sleep(100)
            return readUpgradeData(msgLen, times + 1)
        }
        return null
    }

    /**
     * 清除无效数据
     */
    fun readOtherMsg() {
        LogUtils.i("readcard", "清除无效数据")
        // A 120-byte read with the time argument 0 whose data and return code are thrown away,
        // used to drain pending input.
        NativeUtils.readData(0, ByteArray(120))
    }
}
