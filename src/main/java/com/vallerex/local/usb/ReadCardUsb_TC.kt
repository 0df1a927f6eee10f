/*
 * Drives a USB HID card reader: callers initialize the device, start continuous or once-off
 * reading, and receive results through a ReadCardListener. A start call sets idle to false and
 * stores the listener. startReading and startTask then reset per-read state, and scheduleFindCard
 * submits findCard to a single-thread executor after cancelling any unfinished earlier task.
 * findCard writes a fixed command sequence to the device, reads the reply and derives a card
 * number and type from it. Results and status text pass through a main-looper Handler by message
 * code, so listener callbacks run on the main thread; socket error callbacks submit the search
 * again.
 */
package com.vallerex.local.usb

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.vallerex.bean.IdCardData
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.constants.LocalCmd
import com.vallerex.enums.ReadCardType
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.listener.ReadCardListener
import com.vallerex.listener.SocketDataListener
import com.vallerex.local.INSdk
import com.vallerex.net.SocketManager
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.LogUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ReadCardUsb_TC : SocketDataListener, INSdk {
    var readCardListener: ReadCardListener? = null
    private var idCardData: IdCardData? = null
    @Volatile
    private var readCount = 0
    private var cardType = 0
    @Volatile
    private var startTime: Long = 0L
    @Volatile
    private var retryIndex = 0
    @Volatile
    private var findTask: Future<*>? = null
    /**
     * True after readCardOnceStart and false after readCardStart; in once mode startReading skips
     * writing CMD_CloseAutoScan.
     */
    private var isOnceMode = false
    @Volatile
    private var running = false
    private var mCardNumber_IcCard = ""
    private var mCardContent = ""
    private var mStrLog = ""
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Starts true. readCardStart returns early while it is false, usbOpenReadCard refuses to read
     * while it is true, and startTask does nothing when it is true, so readCardStop setting it
     * blocks further searches.
     */
    @Volatile
    private var idle = true
    /**
     * Message codes: 1001 delivers the ID card result, 1002 and 1003 close the socket, 1004
     * delivers the IC card content with cardType, and 1005 forwards the code and text packed by
     * sendReadCardMsg. Returning true marks every message as handled.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg: Message ->
        when (msg.what) {
            1001 -> {
                notifyIdCardSuccess(idCardData)
            }
            1002 -> {
                LogUtils.i("readcard", "异常读卡关闭")
                SocketManager.SocketClose()
            }
            1003 -> {
                SocketManager.SocketClose()
            }
            1004 -> { // IC
                LogUtils.i("readcard", "ic寻卡成功：$mCardContent")
                readCardListener?.onReadICCardSuccess(mCardContent, cardType)
            }
            1005 -> {
                val code = msg.data.getInt("code")
                val msgStr = msg.data.getString("str")
                readCardListener?.onReadCardState(code, msgStr)
            }
        }
        true
    }

    override fun onSocketError(type: Int) {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "服务连接失败,重试中")
        // Passing true keeps startTime from the search that is already running.
        scheduleFindCard(true)
    }

    override fun onSocketOK() {
    }

    override fun onSocketReadError() {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket读取失败")
        scheduleFindCard(true)
    }

    override fun onSocketWriteError() {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket写入失败,重试中")
        scheduleFindCard(true)
    }

    fun readCardDestory() {
        idCardData = null
        readCardListener = null
        Constant.OPEN_USB = false
        // Only a task that has not finished is cancelled; cancel(true) interrupts the worker, so a
        // findCard sleeping between commands ends in its catch block.
        findTask?.takeUnless { it.isDone }?.cancel(true)
        UsbHidDevice.getInstance().closeUsb()
    }

    override fun readCardInitNFCAndUSB(context: Context, appid: String, ip: String, port: Int, initListener: InitListener?) {
        // The address is stored only when ip is non-empty and port is non-zero; otherwise earlier
        // Constant and SpManager values stay.
        if (ip.isNotEmpty() && port != 0) {
            Constant.SOCKETIP = ip
            Constant.PORT = port
            SpManager.serviceIp = ip
            SpManager.servicePort = port
        }
        val deviceId = DeviceIdUtil.getDeviceId(context)
        SpManager.deviceId = deviceId
        // The stored token is cleared on every initialization.
        SpManager.token = ""
        SpManager.appid = appid
        UsbHidDevice.getInstance().initDevice(context, appid, initListener)
    }

    @Synchronized
    override fun readCardOnceStart(context: Context, readCardListener: ReadCardListener) {
        LogUtils.i("readcard", "开启外部调用单次读卡")
        // Unlike readCardStart, this does not check idle first, so it also restarts a session that
        // is already reading.
        idle = false
        isOnceMode = true
        this.readCardListener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReading()
    }

    override fun readCardStop() {
        LogUtils.i("readcard", "读卡关闭")
        running = false
        idCardData = null
        readCardListener = null
        idle = true
        UsbHidDevice.getInstance().restartUsb()
        SocketManager.SocketClose()
        findTask?.takeUnless { it.isDone }?.cancel(true)
        sendReadCardMsg(StatusCode.READCARD_READING.code, "读卡关闭成功")
    }

    fun sendReadCardMsg(code: Int, string: String) {
        LogUtils.i("readcard", "------------状态信息：$string")
        // Safe to call from the worker thread: the Bundle carries code and text to the main
        // thread, where case 1005 hands them to the listener.
        val msg = handler.obtainMessage()
        msg.what = 1005
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("str", string)
        msg.data = bundle
        handler.sendMessage(msg)
    }

    override fun usbOpenReadCard() {
       if (idle) {
           sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡未开启")
       } else {
           startReading()
       }
    }

    private fun startReading() {
        LogUtils.i("readcard", "开启读卡")
        // In continuous mode with USB open, CMD_CloseAutoScan is written and a 64-byte reply read
        // and discarded before searching.
        if (Constant.OPEN_USB && !isOnceMode) {
            UsbHidDevice.getInstance().usbWriteMsg(LocalCmd.CMD_CloseAutoScan)
            UsbHidDevice.getInstance().usbReadMsg(64)
        }
        // Without a listener, no status message is sent and no task is started.
        if (readCardListener == null) return
        sendReadCardMsg(StatusCode.READCARD_READING.code, "开启读卡")
        retryIndex = 0
        startTask()
    }

    @Synchronized
    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        LogUtils.i("readcard", "开启读卡11")
        if (!idle) return
        idle = false
        isOnceMode = false
        this.readCardListener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReading()
    }

    private fun startTask() {
        LogUtils.i("readcard", "开启任务")
        try {
            // Checked again here so that a stop arriving between the start call and this point
            // prevents scheduling.
            if (idle) return
            mStrLog = ""
            readCount = 0
            retryIndex = 0
            mCardNumber_IcCard = ""
            mCardContent = ""
            scheduleFindCard(false)
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "未知异常" + StatusCode.UNKONW_ERROR.code)
            LogUtils.e("readcard", "寻卡未知异常" + e.message)
            startTask()
        }
    }

    private fun scheduleFindCard(isRetry: Boolean) {
        running = false
        findTask?.takeUnless { it.isDone }?.cancel(true)
        // With USB closed, a failure carrying USB_NOINTERFACE_CODE is reported and nothing is
        // submitted, so socket-error retries also stop here.
        if (!Constant.OPEN_USB) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code,"USB异常，请检查设备" + StatusCode.USB_NOINTERFACE_CODE.code)
            return
        }
        // Only a new search resets startTime; retries keep the original value.
        if (!isRetry) {
            startTime = SystemClock.elapsedRealtime()
        }
        findTask = executor.submit { findCard() }
    }

    private fun findCard() {
        try {
            sendReadCardMsg(StatusCode.FIND_CARD_START.code, StatusCode.FIND_CARD_START.msg)
            val cmdThree = byteArrayOf(-15,2,-32,80)
            val cmdFour = byteArrayOf(-15,9,10,0,0,-92,0,0,2,63,0)
            val cmdFive = byteArrayOf(-15,9,11,0,0,-92,0,0,2,0,5)
            val cmdSeven = byteArrayOf(-15,7,10,0,0,-80,-123,0,0)
            // Each command is written, then 20 ms pass before a 64-byte read; the replies to the
            // first three commands are discarded, and only the reply after cmdSeven is parsed.
            UsbHidDevice.getInstance().usbWriteMsg(cmdThree)
           Thread.sleep(20)
            UsbHidDevice.getInstance().usbReadMsg(64)
            UsbHidDevice.getInstance().usbWriteMsg(cmdFour)
            Thread.sleep(20)
            UsbHidDevice.getInstance().usbReadMsg(64)
            UsbHidDevice.getInstance().usbWriteMsg(cmdFive)
            Thread.sleep(20)
            UsbHidDevice.getInstance().usbReadMsg(64)
            UsbHidDevice.getInstance().usbWriteMsg(cmdSeven)
            Thread.sleep(20)

            // Reset before parsing so a bad reply reports failure instead of repeating the
            // previous card.
            cardType = -1
            mCardContent = ""
            var idCardRes  = UsbHidDevice.getInstance().usbReadMsg(64)
            // A reply is accepted only if it has more than 20 bytes, starts with 0xf1 and has 0x00
            // as its second byte.
            if (idCardRes != null && idCardRes.size > 20 && idCardRes[0] == byteArrayOf(0xf1.toByte())[0] && idCardRes[1] == byteArrayOf(0x00.toByte())[0]) {
                // Content is hex characters 26 through 41 of the reply, and the type is characters
                // 4 through 7 of that content. For example, "6604" gives the student code, "6605"
                // the old code, "6612" the normal code through the prefix test, and "7001" leaves
                // cardType at -1.
                mCardContent = CodeUtil.bytesToHexString(idCardRes).subSequence(26, 42).toString()
                val typeStr = mCardContent.subSequence(4, 8).toString()
                if (typeStr == "6604")
                    cardType = StatusCode.CARD_LCT_STUDENT.code
                else if (typeStr == "6605")
                    cardType = StatusCode.CARD_LCT_OLD.code
                else if (typeStr.startsWith("66"))
                    cardType = StatusCode.CARD_LCT_NORMAL.code

            }
            if (cardType == -1 || mCardContent.isEmpty()) {
                sendReadCardMsg(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
            } else {
                sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, "其他类型卡类型，解码完成")
                // Case 1004 reads mCardContent and cardType from the fields when the main thread
                // handles it, not when the message is sent.
                handler.sendEmptyMessage(1004)
                if(Constant.OPEN_VOICE){
                    // The voice command is written a second time when the first write returns
                    // null.
                    if(UsbHidDevice.getInstance().usbWriteMsg(LocalCmd.cmd_voice)==null){
                        UsbHidDevice.getInstance().usbWriteMsg(LocalCmd.cmd_voice)
                    }
                }
            }
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "未知异常" + e.message)
        }
    }

    private fun notifyIdCardSuccess(idCardData: IdCardData?) {
        // Null data produces no callback.
        idCardData?.let { readCardListener?.onReadIDCardSuccess(it) }
    }
    init {
        // Constructing any instance sets the global read type to USB.
        Constant.READCARD_TYPE = ReadCardType.USB
    }
}
