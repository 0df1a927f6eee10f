/*
 * Runs a USB card-reading session that finds a card on a HID reader and has a remote server decode
 * it over a socket. A start call marks the session busy and submits findCardLoop to a
 * single-thread executor. Once a card is found, SocketManager.SocketOpen continues the chain
 * through onSocketOK, which registers when no token is stored and then walks DN steps 1 to 3 and
 * frames 3 to 6 through both the reader and the socket, ending in handleIdCard. Most retryable
 * failures go through submitFindCard(true), which opens a new socket without searching again,
 * while final results either restart the search in loop mode or set idle in single-read mode.
 * Worker code reaches the caller only through handler messages on the main looper, and the calls
 * share the volatile flags idle and readActive plus uuid, dnCode, startTime and the frame buffers.
 */
package com.vallerex.local.usb

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.vallerex.autograde.AutoGradeMannger
import com.vallerex.bean.IdCardData
import com.vallerex.bean.RepSocketData
import com.vallerex.bean.isBusy
import com.vallerex.bean.isOutTime
import com.vallerex.bean.isTokenExpired
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.constants.LocalCmd
import com.vallerex.enums.DecodeImageType
import com.vallerex.enums.ReadCardType
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.listener.ReadCardListener
import com.vallerex.listener.SocketDataListener
import com.vallerex.local.INSdk
import com.vallerex.net.SocketManager
import com.vallerex.net.SocketSendData
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.ImageUtil
import com.vallerex.utils.LogUtils
import com.vallerex.utils.ReadCardUtils
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * @desc: usb读卡
 */
class ReadCardUsb : SocketDataListener, INSdk {
    /**
     * Creating an instance sets the shared Constant.READCARD_TYPE to USB as a side effect.
     */
    init {
        Constant.READCARD_TYPE = ReadCardType.USB
    }

    /**
     * Caller callbacks; readCardStop and readCardDestory set this to null, after which handler
     * messages reach nobody.
     */
    private var listener: ReadCardListener? = null
    /**
     * Last decoded card; it is kept after success so findCardLoop can answer a repeat of the same
     * uuid from it when the local cache is on, and it is set to null before each server decode.
     */
    private var idCardData: IdCardData? = null

    /**
     * socket连接的次数
     */
    @Volatile
    private var retryCount: Int = 0
    /**
     * Set to -1 before an IC search and to StatusCode.CARD_IC.code once a uuid is parsed; it
     * travels as arg1 of message 1004.
     */
    private var cardType: Int = 0

    /**
     * Elapsed-realtime mark from which handleIdCard and the cache path compute distime; it is
     * reset on a fresh search and again when a card is found, but retries leave it alone.
     */
    @Volatile
    private var startTime: Long = 0

    /**
     * USB 指令失败重试的次数
     */
    @Volatile
    private var failCount: Int = 0

    /**
     * 读卡任务
     */
    @Volatile
    private var readTask: Future<*>? = null

    /**
     * 外部单次读卡模式：读卡结束后不再重新寻卡
     */
    private var singleReadMode = false

    /**
     * Raw reader replies for frames 3 to 6, filled by readFrames and read back by sendFrame and
     * handleLastFrame; handleIdCard clears them after a decode.
     */
    private var frame3Data: ByteArray? = null
    private var frame4Data: ByteArray? = null
    private var frame5Data: ByteArray? = null
    private var frame6Data: ByteArray? = null

    /**
     * 分段解码任务开关
     */
    @Volatile
    private var readActive = false

    /**
     * Hex of the 32 bytes at offset 2 of the step-0 reader reply (64 characters), copied into the
     * result as dn and cleared on every restart.
     */
    private var dnCode = ""
    /**
     * Card id as hex, parsed by findCardLoop; the cache check and the final result both use it.
     */
    private var uuid = ""

    /** socket 等待发的下一条 cmd；空表示无 pending */
    private var pendingSocketCmd: String? = ""

    /**
     * One worker thread, so a task that submitFindCard queues from inside the running task waits
     * until that task returns instead of running beside it.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * True while no session runs; the start calls only proceed when it is true, and worker loops
     * return once it is set, which is how readCardStop and single-read completion end a search.
     */
    @Volatile
    private var idle: Boolean = true

    /**
     * checkDnResult does nothing while this is false.
     */
    private var decodeEnabled: Boolean = true

    /**
     * Main-looper handler through which worker code reaches the listener: 1001 delivers
     * idCardData, 1004 an IC card id with its type, and 1005 a state code and text, while 1002 and
     * 1003 are delayed watchdogs that close the socket if a blocking read has not returned in
     * time.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            1001 -> {
                notifyIdCardSuccess(idCardData)
            }

            // Posted 3 s ahead by handleLastFrame and removed once its read returns, so it only
            // runs when that read takes longer.
            1002 -> {
                LogUtils.i("readcard","异常读卡关闭")
                SocketManager.SocketClose()
            }

            // Same watchdog for the DN read in checkDnResult, with a 2 s delay.
            1003 -> {
                SocketManager.SocketClose()
            }
            1004 -> {
                LogUtils.i("readcard","ic寻卡成功：${msg.obj}")
                // the card's own number and type: the fields move on with the next search
                listener?.onReadICCardSuccess(msg.obj as String, msg.arg1)
            }

            1005 -> {
                val code = msg.data.getInt("code")
                val str = msg.data.getString("str")
                listener?.onReadCardState(code, str)
            }
        }
        true
    }

    /**
     * 初始化USB读卡的方式
     */
    override fun readCardInitNFCAndUSB(context: Context, appid: String,
                                       ip: String, port: Int,
                                       initListener: InitListener?) {
        // An empty ip or a zero port keeps whatever server address is already configured.
        if (ip.isNotEmpty() && port != 0) {
            //外部可以直接传IP地址进来
            Constant.SOCKETIP = ip
            Constant.PORT = port
            SpManager.serviceIp = ip
            SpManager.servicePort = port
        }

        val deviceId = DeviceIdUtil.getDeviceId(context)//获取设备的唯一ID标识
        SpManager.deviceId = deviceId
        // Clearing the token makes checkRegister register this device again on the next
        // connection.
        SpManager.token = ""//清空原有的token
        SpManager.appid = appid

        val usb = UsbHidDevice.getInstance()
        // Device setup is delegated to UsbHidDevice with the init listener; reading itself only
        // starts from readCardStart or readCardOnceStart.
        usb.initDevice(context, appid, initListener)
    }

    /**
     * Begins a fresh search for the next card: it resets per-card state and counters and submits a
     * non-retry search, unless the session is idle. In loop mode successes and final failures end
     * here, so the reader keeps searching until stopped.
     */
    private fun restartReadCard() {
        LogUtils.i("readcard", "开启任务")
        try {
            // The idle check lets stop and single-read completion win over any pending restart.
            if (idle) return
            pendingSocketCmd = ""
            retryCount = 0
            failCount = 0

            dnCode = ""
            uuid = ""
            submitFindCard(false)
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "未知异常${StatusCode.UNKONW_ERROR.code}")
            LogUtils.e("readcard", "寻卡未知异常${e.message}")
            restartReadCard()
        }
    }

    /**
     * DN 步骤 1 的服务器校验：发送 DN 指令并处理服务器响应。
     */
    private fun checkDnResult() {
        try {
            LogUtils.i("readcard", "当前解码进度===========================0===========================")
            // An empty command means requestDnCode prepared nothing to send.
            if (TextUtils.isEmpty(pendingSocketCmd)) return
            if (!decodeEnabled) return
            LogUtils.i("readcard", "当前解码进度===========================1===========================")

            val socket = SocketManager
            socket.SocketWriteMsg(pendingSocketCmd!!)
            // Arms the 2 s watchdog (message 1003) before the blocking read and disarms it right
            // after.
            handler.sendEmptyMessageDelayed(1003, 2000)
            val socketCmd = socket.socketReadDnMsg()
            handler.removeMessages(1003)
            if (socketCmd == null) {
                LogUtils.i("readcard", "---------------------------服务器  解码异常:1")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码异常，重试中")
                submitFindCard(true)
                return
            }
            // A reply that already carries an id card goes straight to handleIdCard, skipping
            // steps 2 and 3 and the frames.
            if (socketCmd.idCard != null) {
                LogUtils.i("readcard", "缓存返回的信息")
                handleIdCard(socketCmd.idCard)
            } else {
                if (socketCmd.success) {
                    handleDnStep2(socketCmd)
                } else {
                    // Expired-token, busy and timeout replies are retried with a new socket; any
                    // other server message is a final failure.
                    if (socketCmd.msg.isTokenExpired() || socketCmd.msg.isBusy() || socketCmd.msg.isOutTime()) {
                        submitFindCard(true)
                    } else {
                        socket.SocketClose()
                        sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败，${socketCmd.msg}")
                        // Loop mode searches again; single-read mode ends the session.
                        if (!singleReadMode) restartReadCard() else idle = true
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e("readcard", "---------------------------服务器解码异常:1")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            submitFindCard(true)
        }
    }

    /** DN 步骤 1：读取设备码并发起 socket 校验，由 [checkDnResult] 处理响应 */
    private fun requestDnCode() {
        try {
            val cmd = LocalCmd.CMD_USB_READ[0]
            val str = ReadCardUtils.localCmdUsb(0, 0, cmd)
            if (str == null) {
                sendReadCardMsg(StatusCode.READCARD_READING.code, "dn码失败，重试中${StatusCode.LOCAL_DATA_ERROR.code}")
                submitFindCard(true)
                return
            }
            // The step-0 reply carries the DN at bytes 2 to 33, so a reply shorter than 34 bytes
            // makes arraycopy throw and the catch retries.
            val dn = ByteArray(32)
            System.arraycopy(str, 2, dn, 0, 32)
            dnCode = CodeUtil.bytesToHexString(dn)
            // The whole reply, not only the DN, is wrapped as socket command 0.
            pendingSocketCmd = ReadCardUtils.socketCmd(0, str)
            LogUtils.e("readcard", "-------------------------socketDnCmd")
            checkDnResult()
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码失败:1，重试中")
            submitFindCard(true)
        }
    }

    /** token 为空时向服务器注册并返回注册结果；已有 token 时返回 Pair(true, "") */
    private fun checkRegister(): Pair<Boolean, String> {
        // Registration only happens when no token is stored, for example after
        // readCardInitNFCAndUSB cleared it; the pair's text is the server message used in the
        // failure report.
        if (SpManager.token.isEmpty()) {
            val socket = SocketManager
            val cmd = SocketSendData.cmdRegist(SpManager.deviceId)
            socket.SocketWriteMsg(cmd)
            return socket.socketRegistReadMsg()
        }
        return Pair(true, "")
    }

    /**
     * 启动读卡循环
     */
    private fun startReadCardLoop() {
        // Before a loop-mode session, auto scan is turned off and one 64-byte reply is read to
        // consume its answer; single-read mode skips this.
        if (Constant.OPEN_USB && !singleReadMode) {
            UsbHidDevice.getInstance().usbWriteMsg(LocalCmd.CMD_CloseAutoScan)
            UsbHidDevice.getInstance().usbReadMsg(64)
        }
        // Without a listener nothing is submitted, and the session stays non-idle.
        if (listener == null) return
        // A firmware upgrade in progress blocks reading; the session stays non-idle, so
        // usbOpenReadCard can call this again later.
        if (AutoGradeMannger.init().isUpgradeing) {
            sendReadCardMsg(StatusCode.READCARD_READING.code, "读卡板正在升级中，请稍后...")
            return
        }
        sendReadCardMsg(StatusCode.READCARD_READING.code, "开启读卡")
        failCount = 0
        restartReadCard()
    }

    /** USB 分段读取数据（3~6），每段读取后立即发送 */
    private fun readFrames() {
        // Frames are read and sent strictly in the order 3, 4, 5, 6, each one sent before the next
        // is read; sendFrame clears readActive on a server error, so the check at the top of the
        // next pass stops the loop.
        for (i in 3..6) {
            LogUtils.i("readcard","当前解码进度=========================== readUsbData: $i ======= readData: $readActive ====================")
            if (!readActive) break
            val gotUsb = LocalCmd.CMD_USB_READ[i]
            val usb = ReadCardUtils.localCmdUsb(0, i, gotUsb)
            // A missing reader reply ends this card instead of retrying the decode.
            if (usb == null) {
                sendReadCardMsg(StatusCode.READCARD_FAILE.code, "本地通信异常，读卡结束${StatusCode.LOCAL_DATA_ERROR.code}")
                if (!singleReadMode) restartReadCard() else idle = true
                return
            }
            when (i) {
                3 -> {
                    frame3Data = usb
                    sendFrame(3)
                }
                4 -> {
                    frame4Data = usb
                    sendFrame(4)
                }
                5 -> {
                    frame5Data = usb
                    sendFrame(5)
                }
                6 -> {
                    frame6Data = usb
                    sendFrame(6)
                }
            }
        }
    }

    /**
     * Connection failures count against retryCount in findCardLoop, so at most four connections
     * are tried per card.
     */
    override fun onSocketError(type: Int) {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "服务连接失败,重试中")
        submitFindCard(true)
    }

    /**
     * Registration must succeed before the DN exchange starts on the same connection.
     */
    override fun onSocketOK() {
        val (ok, msg) = checkRegister()
        if (ok) {
            requestDnCode()
        } else {
            SocketManager.SocketClose()
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败，$msg")
            if (!singleReadMode) restartReadCard() else idle = true
        }
    }

    /**
     * Unlike the other socket errors, this one reports without submitting a retry.
     */
    override fun onSocketReadError() {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket读取失败")
    }

    override fun onSocketWriteError() {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket写入失败,重试中")
        submitFindCard(true)
    }

    /**
     * Disables USB globally so submitFindCard refuses new searches, cancels a running task and
     * closes the device; unlike readCardStop it leaves idle unchanged.
     */
    fun readCardDestory() {
        idCardData = null
        listener = null
        Constant.OPEN_USB = false
        val task = readTask
        if (task != null && !task.isDone) task.cancel(true)
        UsbHidDevice.getInstance().closeUsb()
    }

    /**
     * Synchronized with readCardStart so two callers cannot both pass the idle check; single-read
     * mode finishes after one result and sets idle again.
     */
    @Synchronized
    override fun readCardOnceStart(context: Context, readCardListener: ReadCardListener) {
        LogUtils.i("readcard", "开启外部调用单次读卡")
        if (!idle) return
        idle = false
        singleReadMode = true
        listener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReadCardLoop()
    }

    /**
     * Loop mode: after each card, whether it succeeds or fails, restartReadCard searches again
     * until readCardStop.
     */
    @Synchronized
    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        LogUtils.i("readcard", "开启读卡11")
        if (!idle) return
        idle = false
        singleReadMode = false
        listener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReadCardLoop()
    }

    /**
     * Setting readActive and idle first makes the worker's frame sends and loops return at their
     * next check; the USB device is then restarted, the socket closed and the task cancelled with
     * interrupt.
     */
    override fun readCardStop() {
        LogUtils.i("readcard", "读卡关闭")
        readActive = false
        idCardData = null
        idle = true
        UsbHidDevice.getInstance().restartUsb()
        SocketManager.SocketClose()
        readTask?.cancel(true)
        sendReadCardMsg(StatusCode.READCARD_READING.code, "读卡关闭成功")
        listener = null
    }

    /**
     * Skipped during an upgrade; otherwise auto scan is turned off before the reset command is
     * written.
     */
    override fun readReSet() {
        super.readReSet()
        try {
            LogUtils.e("readcard", "读卡板复位-------->")
            //正在升级不让复位读卡板
            if (AutoGradeMannger.init().isUpgradeing) {
                LogUtils.e("readcard", "读卡板正在升级中-------->")
                return
            }
            UsbHidDevice.getInstance().usbWriteMsg(LocalCmd.CMD_CloseAutoScan)
            UsbHidDevice.getInstance().usbWriteMsg(LocalCmd.Cmd_RESET)
        } catch (e: Exception) {
            LogUtils.e("readcard", "读卡板复位异常：${e.message}")
        }
    }

    /** USB 打开后，若读卡未停止则继续读卡 */
    override fun usbOpenReadCard() {
        // Resumes only a session that has not been stopped and still has a listener.
        if (idle) return
        if (listener == null) return
        startReadCardLoop()
    }

    /**
     * 取消当前任务并向线程池提交寻卡任务；isRetry 为 true 时跳过寻卡直接重新解码。
     */
    private fun submitFindCard(isRetry: Boolean) {
        // Stops frame sending, drops the current connection and cancels the running task before
        // queuing the next one, so each attempt starts on a new socket.
        readActive = false
        SocketManager.SocketClose()
        readTask?.cancel(true)
        // With USB closed nothing is queued, and the session stays non-idle.
        if (!Constant.OPEN_USB) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "USB异常，请检查设备${StatusCode.USB_NOINTERFACE_CODE.code}")
            return
        }
        // Retries keep startTime, so distime covers the whole card, retries included.
        if (!isRetry) startTime = SystemClock.elapsedRealtime()
        readTask = executor.submit {
            findCardLoop(isRetry)
        }
    }

    /**
     * Callable from any thread, since the state reaches the listener on the main looper through
     * message 1005. In single-read mode a final success or failure code also marks the session
     * idle.
     */
    fun sendReadCardMsg(code: Int, string: String) {
        LogUtils.i("readcard", "------------状态信息：$string")
        if (StatusCode.READCARD_FAILE.code == code || StatusCode.READCARD_SUCCESS.code == code) {
            if (singleReadMode) {
                idle = true
            }
        }
        val obtain = handler.obtainMessage()
        obtain.what = 1005
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("str", string)
        obtain.data = bundle
        handler.sendMessage(obtain)
    }

    /**
     * Runs on the main thread for message 1001; a null bean, for example after readCardStop
     * cleared idCardData, is dropped.
     */
    private fun notifyIdCardSuccess(bean: IdCardData?) {
        if (bean != null) {
            listener?.onReadIDCardSuccess(bean)
        }
    }

    /**
     * 解析 IdCardData，失败则重新解码；成功则推送回调并根据单次模式决定是否继续。
     */
    private fun handleIdCard(bean: IdCardData?) {
        try {
            // A null result, such as a failed last read, retries the decode on a new socket.
            if (bean == null) {
                LogUtils.i("readcard", "---------------------------服务器解码异常:")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码异常,重试中")
                submitFindCard(true)
                return
            }
            // Frame buffers are released once a card is decoded.
            frame3Data = null
            frame4Data = null
            frame5Data = null
            frame6Data = null
            idCardData = bean
            // The result is stamped with the local DN, the uuid and distime; for example, a card
            // found at 10000 ms and decoded at 11250 ms gets a distime of 1250.
            idCardData?.dn = dnCode
            idCardData?.distime = SystemClock.elapsedRealtime() - startTime
            idCardData?.uuid = uuid
            // A non-empty image becomes a bitmap: SERVER_DECODE selects getBitmapNoDecode, and any
            // other type selects getBitmap.
            if (!(idCardData?.image?.isEmpty() ?: true)) {
                val bitmap = if (Constant.decodeImageType == DecodeImageType.SERVER_DECODE)
                    ImageUtil.getBitmapNoDecode(idCardData?.image)
                else
                    ImageUtil.getBitmap(idCardData?.image)
                idCardData?.bitmap = bitmap
            } else {
                idCardData?.bitmap = null
            }
            sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, StatusCode.READCARD_SUCCESS.msg)
            // The success state is queued before message 1001 on the same handler, so the listener
            // sees the state first.
            handler.sendEmptyMessage(1001)
            if (Constant.OPEN_VOICE) {
                val usb = UsbHidDevice.getInstance()
                // If the voice command gets no reply, it is written once more.
                if (usb.usbWriteMsg(LocalCmd.cmd_voice) == null) {
                    usb.usbWriteMsg(LocalCmd.cmd_voice)
                }
            }

            LogUtils.i("readcard", "解码完成：")
            if (!singleReadMode) restartReadCard() else idle = true
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败${StatusCode.SOCKET_SYS_CODE.code}")
            if (!singleReadMode) restartReadCard() else idle = true
        }
    }

    /**
     * USB 寻卡任务（运行在 readTask 中），寻到卡后开启 socket 进行解码。
     */
    private fun findCardLoop(isRetry: Boolean) {
        // The task may run after a stop or during an upgrade, so it checks both before touching
        // the reader.
        if (idle) return
        if (AutoGradeMannger.init().isUpgradeing) return
        try {
            // A retry skips the whole search and reuses the uuid already found.
            if (!isRetry) {
                val usb = UsbHidDevice.getInstance()
                usb.usbReadOtherMsg()

                if (!singleReadMode) {//循环读卡模式：开启自动寻卡
                    LogUtils.i("readcard", "发送寻卡指令")
                    sendReadCardMsg(StatusCode.FIND_CARD_START.code, StatusCode.FIND_CARD_START.msg)
                    // The write is tried up to five times in a row: failCount climbs from 1 to 4
                    // over four failed retries, and the check at 4 gives up and restarts.
                    var wMsg = usb.usbWriteMsg(LocalCmd.CMD_OpenAutoScan)
                    while (wMsg == null) {
                        if (failCount > 3) {
                            sendReadCardMsg(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败1，${StatusCode.USB_SYSYTEMREEOE_CODE.code}")
                            SystemClock.sleep(400)
                            restartReadCard()
                            return
                        }
                        failCount++
                        wMsg = usb.usbWriteMsg(LocalCmd.CMD_OpenAutoScan)
                    }
                    // Reset so the read loop below gets its own five attempts, 100 ms apart.
                    failCount = 0
                    var msg = usb.usbReadFirstMsg(64)
                    while (msg == null) {
                        if (failCount > 3) {
                            sendReadCardMsg(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败2，${StatusCode.USB_SYSYTEMREEOE_CODE.code}")
                            SystemClock.sleep(400)
                            restartReadCard()
                            return
                        }
                        SystemClock.sleep(100)
                        failCount++
                        msg = usb.usbReadFirstMsg(64)
                    }
                    failCount = 0

                    // The reply's first two bytes must match CMD_AutoScan_OK; anything else
                    // restarts the search.
                    if (msg[0] != LocalCmd.CMD_AutoScan_OK[0] || msg[1] != LocalCmd.CMD_AutoScan_OK[1]) {
                        restartReadCard()
                        return
                    }

                    LogUtils.i("readcard", "寻卡中")
                    // Polls every 50 ms with no timeout until a card answers, the session goes
                    // idle or USB is closed.
                    var msgStr2 = usb.usbReadFindCardMsg(64)
                    while (msgStr2 == null) {
                        if (idle) return
                        if (!Constant.OPEN_USB) {
                            sendReadCardMsg(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                            restartReadCard()
                            return
                        }
                        SystemClock.sleep(50)
                        msgStr2 = usb.usbReadFindCardMsg(64)
                    }
                    LogUtils.i("readcard", "usb寻卡成功：${CodeUtil.bytesToHexString(msgStr2)}")

                    Constant.count = 0L

                    // A byte 1 that does not match CMD_AutoScan_ID_OK marks an IC card, which
                    // finishes here without the server.
                    if (msgStr2[1] != LocalCmd.CMD_AutoScan_ID_OK[1]) {
                        sendReadCardMsg(StatusCode.FIND_CARD_SUCCESS.code, StatusCode.FIND_CARD_SUCCESS.msg)
                        if (idle) return
                        cardType = -1
                        uuid = ""
                        //uuid 长度不一定，由长度字节决定
                        cardType = StatusCode.CARD_IC.code
                        val readString = CodeUtil.bytesToHexString(msgStr2)
                        val start = 6
                        // Byte 2 holds the id length in bytes and the id starts at byte 3; for
                        // example, length 04 gives the hex range 6 to 14, which is 8 characters.
                        val end = start + CodeUtil.hexToDec(
                            readString.subSequence(
                                4,
                                6
                            ).toString()
                        ) * 2
                        uuid = readString.subSequence(start, end).toString()
                        if (cardType!=-1&&uuid.isNotEmpty()){
                            sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, "其他类型卡类型，解码完成")
                            handler.sendMessage(handler.obtainMessage(1004, cardType, 0, uuid))
                            if (Constant.OPEN_VOICE) {
                                if (usb.usbWriteMsg(LocalCmd.cmd_voice) == null) {
                                    usb.usbWriteMsg(LocalCmd.cmd_voice)
                                }
                            }
                        }
                        // This IC card ends the pass, and restartReadCard starts the next search.
                        SystemClock.sleep(50)
                        restartReadCard()
                        return
                    }

                    // An ID card's uuid is the 8 bytes from offset 3, which is 16 hex characters.
                    val uuidByte = ByteArray(8)
                    System.arraycopy(msgStr2, 3, uuidByte, 0, 8)
                    uuid = CodeUtil.bytesToHexString(uuidByte)
                    LogUtils.i("readcard", "寻卡成功")
                    // startTime restarts here, so distime counts from when the card was found, not
                    // from the start of the search.
                    startTime = SystemClock.elapsedRealtime()
                    sendReadCardMsg(StatusCode.FIND_CARD_SUCCESS.code, StatusCode.FIND_CARD_SUCCESS.msg)
                } else {//单次读卡模式
                    sendReadCardMsg(StatusCode.FIND_CARD_START.code, StatusCode.FIND_CARD_START.msg)
                    // Single-read mode asks for the uid directly, tries once more, and falls back
                    // to an IC search if both attempts fail.
                    usb.usbWriteMsg(LocalCmd.Cmd_Uid)
                    var msgUid = usb.usbReadUidMsg(64)
                    /*失败重新寻卡*/
                    if (msgUid == null) {
                        usb.usbWriteMsg(LocalCmd.Cmd_Uid)
                        msgUid = usb.usbReadUidMsg(64)
                        if (msgUid == null) {
                            //ic寻卡
                            cardType = -1
                            uuid = ""
                            usb.usbWriteMsg(LocalCmd.cmd_ic)
                            val cmd3 = usb.usbReadMsg(64)
                            if (cmd3 != null) {
                                // The IC reply's first two bytes must match cmd_ic_OK; here the
                                // length sits at byte 3 and the id starts at byte 4, so for
                                // example length 07 gives the hex range 8 to 22.
                                if (cmd3[0] != LocalCmd.cmd_ic_OK[0] || cmd3[1] != LocalCmd.cmd_ic_OK[1]) {
                                    sendReadCardMsg(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                                    sendReadCardMsg(StatusCode.READCARD_FAILE.code, "解码失败")
                                    idle = true
                                    return
                                } else {
                                    sendReadCardMsg(StatusCode.FIND_CARD_SUCCESS.code, StatusCode.FIND_CARD_SUCCESS.msg)
                                }
                                //uuid 长度不一定，由长度字节决定
                                val readString = CodeUtil.bytesToHexString(cmd3)
                                val start = 8
                                val end = start + CodeUtil.hexToDec(
                                    readString.subSequence(
                                        6,
                                        8
                                    ).toString()
                                ) * 2
                                uuid = readString.subSequence(start, end).toString()
                                cardType = StatusCode.CARD_IC.code
                            }
                            // A null IC reply leaves cardType at -1 and uuid empty, which reports
                            // failure; either way the single read ends idle.
                            if (cardType!=-1&&uuid.isNotEmpty()){
                                sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, "其他类型卡类型，解码完成")
                                handler.sendMessage(handler.obtainMessage(1004, cardType, 0, uuid))
                                if (Constant.OPEN_VOICE) {
                                    if (usb.usbWriteMsg(LocalCmd.cmd_voice) == null) {
                                        usb.usbWriteMsg(LocalCmd.cmd_voice)
                                    }
                                }
                            }else{
                                sendReadCardMsg(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                                sendReadCardMsg(StatusCode.READCARD_FAILE.code, "解码失败")
                            }
                            idle = true
                            return
                        }
                    }
                    val uuidByte = ByteArray(8)
                    // The uid reply puts the 8 id bytes at offset 2, one byte earlier than the
                    // auto-scan reply.
                    System.arraycopy(msgUid, 2, uuidByte, 0, 8)
                    uuid = CodeUtil.bytesToHexString(uuidByte)
                    startTime = SystemClock.elapsedRealtime()
                    sendReadCardMsg(StatusCode.FIND_CARD_SUCCESS.code, StatusCode.FIND_CARD_SUCCESS.msg)
                }
                sendReadCardMsg(StatusCode.READCARD_START.code, "读卡中...")
            }

            // 本地缓存优先：uuid 命中 → 直接成功（省掉解码链路）
            if (Constant.isOpenLocalCache && idCardData?.uuid == uuid) {
                // idCardData is null on the first card and after readCardStop, so the server
                // decodes those; a hit re-delivers the stored data with a new distime.
                idCardData?.distime = SystemClock.elapsedRealtime() - startTime
                if (Constant.OPEN_VOICE) {
                    val usb = UsbHidDevice.getInstance()
                    if (usb.usbWriteMsg(LocalCmd.cmd_voice) == null) {
                        usb.usbWriteMsg(LocalCmd.cmd_voice)
                    }
                }
                sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, "解码完成")
                handler.sendEmptyMessage(1001)
                if (!singleReadMode) restartReadCard() else idle = true
                return
            }

            // 开启 socket 进行服务器解码
            idCardData = null
            // retryCount is 0 after a restart and rises once per connection, so connections are
            // made at counts 0 to 3, and the fifth attempt fails the card.
            if (retryCount > 3) {
                LogUtils.i("readcard", "任务失败")
                sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败${StatusCode.SOCKET_SYS_CODE.code}")
                if (!singleReadMode) restartReadCard() else idle = true
                return
            }
            retryCount++

            LogUtils.i("readcard", "socket开启")
            // Passes this reader as the listener whose onSocketOK or onSocketError continues the
            // chain.
            SocketManager.SocketOpen(this)
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "未知异常${e.message}")
            LogUtils.e("readcard", "未知异常${e.message}")
            if (!singleReadMode) restartReadCard() else idle = true
        }
    }

    /** DN 步骤 3：用服务器响应完成本地校验，成功后开启分段解码 readFrames */
    private fun handleDnStep3(dnSocketCmd: RepSocketData?) {
        LogUtils.i("readcard", "当前解码进度===========================3===========================")
        try {
            val dnLocalCmd = LocalCmd.CMD_USB_READ[2]
            // Takes the 8 bytes at offset 10 of the step-2 server reply and appends them to
            // CMD_USB_READ[2]; null reply data makes arraycopy throw, and the catch retries.
            val dnServerData = dnSocketCmd?.data
            val dnServerByte = ByteArray(8)
            System.arraycopy(dnServerData, 10, dnServerByte, 0, 8)
            val localLargerCmd = ByteArray(dnLocalCmd.size + dnServerByte.size)
            System.arraycopy(dnLocalCmd, 0, localLargerCmd, 0, dnLocalCmd.size)
            System.arraycopy(dnServerByte, 0, localLargerCmd, dnLocalCmd.size, dnServerByte.size)
            if (ReadCardUtils.localCmdUsb(0, 2, localLargerCmd) == null) {
                sendReadCardMsg(StatusCode.READCARD_READING.code, "本地通信检查2失败，重试中${StatusCode.LOCAL_DATA_ERROR.code}")
                submitFindCard(true)
                return
            }
            // readActive is only set to true here, which opens the frame phase.
            readActive = true
            readFrames()
        } catch (e: Exception) {
            LogUtils.e("readcard", "---------------------------服务器解码异常:3")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            submitFindCard(true)
        }
    }

    // 收到 DN 步骤 1 服务器响应：本地校验后发起步骤 2 socket
    private fun handleDnStep2(dnSocketCmd: RepSocketData?) {
        LogUtils.i("readcard", "当前解码进度===========================2===========================")
        try {
            // Same pattern as step 3 with CMD_USB_READ[1]: server bytes 10 to 17 follow the local
            // command, and the reader's answer is wrapped as socket command 1.
            val cmd2 = LocalCmd.CMD_USB_READ[1]
            val data = dnSocketCmd?.data
            val dnServerByte = ByteArray(8)
            System.arraycopy(data, 10, dnServerByte, 0, 8)
            val localLargerCmd = ByteArray(cmd2.size + dnServerByte.size)
            System.arraycopy(cmd2, 0, localLargerCmd, 0, cmd2.size)
            System.arraycopy(dnServerByte, 0, localLargerCmd, cmd2.size, dnServerByte.size)
            val dnLocalByte = ReadCardUtils.localCmdUsb(0, 1, localLargerCmd)
                ?: run {
                    sendReadCardMsg(StatusCode.READCARD_READING.code, "本地通信检查1失败,重试中${StatusCode.LOCAL_DATA_ERROR.code}")
                    submitFindCard(true)
                    return
                }
            val socketCmd = ReadCardUtils.socketCmd(1, dnLocalByte)
            val socket = SocketManager
            socket.SocketWriteMsg(socketCmd!!)
            val socketDnCmd = socket.socketReadMsg("BBB2") ?: run {
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码失败2，重试中")
                submitFindCard(true)
                return
            }
            if (socketDnCmd.success) {
                handleDnStep3(socketDnCmd)
            } else {
                val msg = socketDnCmd.msg
                if (msg.isTokenExpired() || msg.isBusy() || msg.isOutTime()) {
                    submitFindCard(true)
                } else {
                    socket.SocketClose()
                    sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败，$msg")
                    if (!singleReadMode) restartReadCard() else idle = true
                }
            }
        } catch (e: Exception) {
            LogUtils.e("readcard", "---------------------------服务器解码异常:2")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            submitFindCard(true)
        }
    }

    /** 发送第 readUsbData 段数据到服务器；最后一段交由 [handleLastFrame] 处理 */
    private fun sendFrame(readUsbData: Int) {
        if (!readActive) return
        LogUtils.i("readcard", "当前解码进度===========================${readUsbData + 1}===========================")
        try {
            if (readActive) {
                // Picks the stored frame, and an empty array is treated like null.
                val frame = when (readUsbData) {
                    3 -> frame3Data
                    4 -> frame4Data
                    5 -> frame5Data
                    6 -> frame6Data
                    else -> null
                }?.takeIf { it.isNotEmpty() }
                // Frame 6 is not sent here but is handed to handleLastFrame, which also reads the
                // final result.
                if (readUsbData == 6 && frame != null) {
                    handleLastFrame()
                    return
                }
                // For frames 3 to 5, a missing or empty frame makes the non-null assertion throw,
                // and the catch retries.
                val socketCmd2 = ReadCardUtils.socketCmd(readUsbData, frame!!)
                val socket2 = SocketManager
                socket2.SocketWriteMsg(socketCmd2!!)
                // Each frame waits for the server's acknowledgement; a refusal stops the frame
                // loop and retries, using the server text when there is one.
                val (ok, msg) = socket2.socketReadCodeMsg()
                if (!ok) {
                    readActive = false
                    val errMsg = msg.ifEmpty { "解码异常，重试中" }
                    sendReadCardMsg(StatusCode.READCARD_READING.code, errMsg)
                    submitFindCard(true)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("readcard", "---------------------------服务器解码异常:${readUsbData+1}")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            submitFindCard(true)
        }
    }

    /**
     * Sends frame 6 and reads the decoded card, with the 3 s watchdog (message 1002) armed around
     * each blocking read. When the hex of frame 6 starts with the zero run checked below, it goes
     * out as command 7 and the result is read at once; otherwise it goes out as command 6, its
     * acknowledgement is read, and then the result is read.
     */
    private fun handleLastFrame() {
        try {
            val frame6Str: String = CodeUtil.bytesToHexString(frame6Data)
            if (frame6Str.startsWith("000000000000000000000")) {
                LogUtils.i("readcard", "无指纹信息 -- ")
                val socketCmd7 = ReadCardUtils.socketCmd(7, frame6Data!!)
                val sck = SocketManager
                sck.SocketLastWriteMsg(socketCmd7!!)
                handler.sendEmptyMessageDelayed(1002, 3000)
                val cmd = sck.socketReadLastMsg()
                handler.removeMessages(1002)
                handleIdCard(cmd)
                return
            }
            val socketCmd6 = ReadCardUtils.socketCmd(6, frame6Data!!)
            val socket = SocketManager
            socket.SocketLastWriteMsg(socketCmd6!!)
            handler.sendEmptyMessageDelayed(1002, 3000)
            val (code6ok, _) = socket.socketReadCodeMsg()
            handler.removeMessages(1002)
            if (!code6ok) {
                LogUtils.i("readcard", "---------------------------服务器  解码异常:7 ")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码异常，重试中")
                submitFindCard(true)
                return
            }
            // The watchdog is armed again for the second read, so each read gets its own 3 s.
            handler.sendEmptyMessageDelayed(1002, 3000)
            val cmd = socket.socketReadLastMsg()
            handler.removeMessages(1002)
            handleIdCard(cmd)
        } catch (e: Exception) {
            LogUtils.e("readcard", "---------------------------服务器解码异常: 7")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            // Removes a still-armed watchdog so it cannot close the socket opened by the retry.
            handler.removeMessages(1002)
            submitFindCard(true)
        }
    }
}
