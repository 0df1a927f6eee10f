/*
 * Runs a serial-port card reader in repeated read cycles. Each cycle scans for a card, then either
 * reports a plain IC card's UID or passes an ID card's data blocks between the reader and a
 * decoding server over a socket until an IdCardData comes back. restartRead resets per-card state
 * and submits runReadCard to a single-thread executor; runReadCard opens the socket, and the
 * socket callbacks continue the chain prepareDnCode → readSocketResult → handleStep1Response →
 * handleCheckResponse → readUsbData/sendStepCmd → handleFingerprint → handleIdCardResult.
 * Transient failures go to scheduleReadCard(true), which reruns the server exchange without
 * rescanning; finished reads and hard failures go to restartRead for a fresh scan. All results and
 * statuses are posted through a main-looper handler, and the loop runs only while stopped is false
 * and Constant.OPEN_SERIALPORT is true.
 */
package com.vallerex.local.serialport

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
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
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ReadCardSerialPort : SocketDataListener, INSdk {

    /**
     * Clears Constant.OPEN_SERIALPORT before calling readCardStop, so readCardStop skips writing
     * the close-auto-scan command and only stops the loop; the USB link is closed last.
     */
    @Throws(IOException::class)
    fun readCardDestory() {
        Constant.OPEN_SERIALPORT = false
        readCardStop()
        SerialPortManager.closeUsb()
    }

    /**
     * Bound to the main looper, so every listener callback runs on the main thread whatever thread
     * posted the message. 1001 delivers the ID card, 1002 and 1003 are timeout messages that close
     * the socket, 1004 reports an IC card and 1005 carries a status code and text.
     */
    private val handler: Handler =
        Handler(Looper.getMainLooper(), Handler.Callback { msg ->
            when (msg.what) {
                // Reads the idCardData field when the message is handled, not when it was posted,
                // so a readCardStop in between (which nulls the field) means nothing is delivered.
                1001 -> notifyIdCard(idCardData)
                // Posted 3000 ms ahead of each final server read in handleFingerprint and removed
                // once the read returns; if it fires first, closing the socket is what ends the
                // blocked read.
                1002 -> {
                    LogUtils.i("readcard", "异常读卡关闭")
                    SocketManager.SocketClose()
                }

                // Same timeout for the DN read in readSocketResult, with 2000 ms.
                1003 -> {
                    SocketManager.SocketClose()
                }

                // arg1 carries cardType and obj the UID hex string, as built in runReadCard.
                1004 -> listener?.onReadICCardSuccess(msg.obj as String, msg.arg1)
                1005 -> {
                    val code = msg.data.getInt("code")
                    val str = msg.data.getString("str")
                    listener?.onReadCardState(code, str!!)
                }
            }
            // Returning false lets Handler fall through to its own handleMessage after this
            // callback.
            false
        })

    private var listener: ReadCardListener? = null
    private var context: Context? = null
    /**
     * Holds the last decoded card; runReadCard also uses it as a one-entry cache keyed by uuid
     * when Constant.isOpenLocalCache is set.
     */
    private var idCardData: IdCardData? = null

    /**
     * Number of socket opens for the current card; reset by restartRead and checked in
     * runReadCard.
     */
    @Volatile
    private var retryCount: Int = 0

    /**
     * Counts extra auto-scan attempts while the reader gives no reply; reset after a reply and by
     * restartRead.
     */
    @Volatile
    private var scanRetryCount: Int = 0

    /**
     * Start of the timing window reported as distime; set by scheduleReadCard(false) and again
     * when a card is found.
     */
    @Volatile
    private var startTime: Long = 0
    private var cardType: Int = 0

    /**
     * Task currently submitted to executor; cancelled before each new submission and on stop.
     */
    @Volatile
    private var future: Future<*>? = null
    /**
     * Raw reader replies for blocks 3 to 6, filled by readUsbData and cleared after a successful
     * decode.
     */
    private var dataBlock3: ByteArray? = null
    private var dataBlock4: ByteArray? = null
    private var dataBlock5: ByteArray? = null
    private var dataBlock6: ByteArray? = null

    /**
     * Gate for the block loop: set true only after the check step succeeds and set false by a
     * socket write error, a failed block step or readCardStop, so readUsbData and sendStepCmd stop
     * at their next check.
     */
    @Volatile
    private var readData = false

    private var retried = false

    /**
     * Hex DN code of the card, filled from the scan reply or the reader's block 0 reply and copied
     * into the result.
     */
    private var dnCode = ""

    /**
     * UID hex of the current card; compared with idCardData.uuid for the cache hit.
     */
    private var cardUuid = ""

    private var canDecode = true
    /**
     * Socket command built from the DN data; readSocketResult sends nothing while it is empty.
     */
    private var socketDnCmd = ""

    /**
     * Marks the process-wide reader type as serial port as soon as an instance exists.
     */
    init {
        Constant.READCARD_TYPE = ReadCardType.SERIALPORT
    }

    override fun readCardInitSerialPort(
        context: Context,
        appid: String,
        device: File,
        baudrate: Int,
        ip: String,
        port: Int,
        initListener: InitListener?
    ) {
        // The server address is replaced only when both values are given; otherwise the stored
        // values stay.
        if (ip.isNotEmpty() && port != 0) {
            Constant.SOCKETIP = ip
            Constant.PORT = port
            SpManager.serviceIp = ip
            SpManager.servicePort = port
        }
        Constant.SNH = appid
        SpManager.deviceId = DeviceIdUtil.getDeviceId(context)
        // Clearing the token makes checkRegistered register the device again on the next socket
        // connection.
        SpManager.token = ""
        SpManager.appid = appid
        SerialPortManager.initSerialPort(
            context,
            device,
            baudrate,
            0,
            initListener
        )
    }

    /**
     * Reports a serial failure and stops the loop completely.
     */
    override fun serialPortError() {
        sendStatus(
            StatusCode.READCARD_FAILE.code,
            "串口异常,读卡失败" + StatusCode.SERIALPORT_NOINTERFACE_CODE.code
        )
        readCardStop()
    }

    /**
     * Starts a read cycle only when the reader is started, has a listener and is not being
     * upgraded. It first tells the reader to stop auto-scan and calls readOtherMsg, so the fresh
     * scan in runReadCard begins from a known reader state.
     */
    override fun serialPortOpenReadCard() {
        if (stopped) {
            return
        }
        if (listener == null) {
            return
        }
        if (AutoGradeMannger.init().isUpgradeing) {
            sendStatus(StatusCode.READCARD_READING.code, "读卡板正在升级中，请稍后...")
            return
        }
        LogUtils.i("readcard", "开启读卡")

        if (Constant.OPEN_SERIALPORT) {
            SerialPortManager.writeMsg(LocalCmd.CMD_CloseAutoScan)
            SerialPortManager.readOtherMsg()
            sendStatus(StatusCode.READCARD_READING.code, "读卡开启中")
            restartRead()
        } else {
            sendStatus(StatusCode.SERIALPORT_DATA_ERROR.code, "串口异常")
        }
    }

    /**
     * Starts a fresh cycle with a new scan: per-card counters, DN data and UID are cleared, but
     * idCardData is kept so the cache check can match the same card again.
     */
    private fun restartRead() {
        LogUtils.i("readcard", "串口开启任务")
        try {
            if (stopped) {
                return
            }
            retryCount = 0
            dnCode = ""
            socketDnCmd = ""
            cardUuid = ""
            scanRetryCount = 0
            scheduleReadCard(false)
        } catch (e: Exception) {

            LogUtils.e("readcard", "寻卡未知异常" + e.message)
            sendStatus(
                StatusCode.READCARD_FAILE.code,
                "未知异常" + StatusCode.UNKONW_ERROR.code
            )
            // On an unexpected exception it reports the error and calls itself again.
            restartRead()
        }
    }

    /**
     * Ignored unless the reader is stopped, so a second start while running does not replace the
     * listener or start a second loop.
     */
    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        if (!stopped) {
            return
        }
        this.context = context
        listener = readCardListener
        stopped = false
        retried = false

        LogUtils.isLogToFile(SpManager.isLogSaveFile, context);

        serialPortOpenReadCard()
    }

    /**
     * Reads blocks 3 to 6 from the reader in order and forwards each to sendStepCmd before reading
     * the next. A failed step clears readData, and the check at the top of the next pass ends the
     * loop without reading further blocks.
     */
    private fun readUsbData() {
        for (i in 3..6) {
            LogUtils.i(
                "readcard",
                "当前解码进度=========================== readUsbData: $i ======= readData: $readData ===================="
            )
            if (!readData) {
                return
            }
            // readOtherMsg is called before the block 5 and block 6 commands only.
            if (i > 4) {
                SerialPortManager.readOtherMsg()
            }
            val cmd: ByteArray = LocalCmd.CMD_USB_READ.get(i)
            val localUsbMsg: ByteArray? =
                ReadCardUtils.localCmdSerialPort(0, i, cmd)
            // A reader failure here starts a new scan, not a retry of the server exchange.
            if (localUsbMsg == null) {
                sendStatus(
                    StatusCode.READCARD_FAILE.code,
                    "本地通信异常" + StatusCode.LOCAL_DATA_ERROR.code
                )
                restartRead()
                return
            }
            when (i) {
                3 -> {
                    dataBlock3 = localUsbMsg
                    sendStepCmd(3)
                }

                4 -> {
                    dataBlock4 = localUsbMsg
                    sendStepCmd(4)
                }

                5 -> {
                    dataBlock5 = localUsbMsg
                    sendStepCmd(5)
                }

                6 -> {
                    dataBlock6 = localUsbMsg
                    sendStepCmd(6)
                }
            }
        }
    }

    /**
     * A socket connection error reruns the server exchange for the same card, counted by
     * retryCount.
     */
    override fun onSocketError(type: Int) {
        sendStatus(
            StatusCode.READCARD_READING.code,
            "socket异常,重试中"
        )
        scheduleReadCard(true)
    }

    /**
     * Called after the socket connects: registers the device if no token is stored, then starts
     * the DN step; a failed registration ends the read for this card.
     */
    override fun onSocketOK() {
        val msg: Pair<Boolean, String> = checkRegistered()
        if (msg.first) {
            prepareDnCode()
        } else {
            SocketManager.SocketClose()
            sendStatus(StatusCode.READCARD_FAILE.code, "读卡失败，" + msg.second)
            restartRead()
        }
    }

    override fun onSocketReadError() {
        sendStatus(
            StatusCode.READCARD_READING.code,
            "socket读取异常"
        )
        scheduleReadCard(true)
    }

    /**
     * Also clears readData so an active block loop stops before sending another block.
     */
    override fun onSocketWriteError() {
        readData = false
        sendStatus(
            StatusCode.READCARD_READING.code,
            "socket写入异常,重试中"
        )
        scheduleReadCard(true)
    }

    /**
     * Ends the loop: stopped makes runReadCard and the find-card poll return, the future is
     * cancelled with interrupt, and the socket is closed. With listener already null, this status
     * and any still-queued messages are dropped when handled unless readCardStart has set a new
     * listener by then.
     */
    override fun readCardStop() {
        LogUtils.i("readcard", "读卡关闭")
        if (Constant.OPEN_SERIALPORT) {
            SerialPortManager.writeMsg(LocalCmd.CMD_CloseAutoScan)
            SerialPortManager.readOtherMsg()
        }
        readData = false
        idCardData = null
        listener = null
        stopped = true
        future?.let {
            if (!it.isDone) {
                it.cancel(true)
            }
        }
        SocketManager.SocketClose()
        sendStatus(StatusCode.READCARD_READING.code, "读卡关闭成功")
    }

    /**
     * Second server step: takes 8 bytes from the server reply at offset 10, appends them to reader
     * command 1, sends that to the reader, and forwards the reader's answer to the server.
     * Example: reply bytes 10 to 17 become bytes 0 to 7 of temp and follow the base command.
     */
    private fun handleStep1Response(data: RepSocketData?) {
        LogUtils.i(
            "readcard",
            "当前解码进度===========================2==========================="
        )
        try {
            val baseCmd: ByteArray = LocalCmd.CMD_USB_READ.get(1)
            val dataOb: ByteArray? = data?.data
            val temp = ByteArray(8)
            // A missing or short reply throws here and is handled as a decode error by the catch.
            System.arraycopy(dataOb as ByteArray, 10, temp, 0, temp.size)
            val sumCmd: ByteArray = baseCmd + temp
            val localUsbMsg: ByteArray? =
                ReadCardUtils.localCmdSerialPort(0, 1, sumCmd)
            if (localUsbMsg == null) {
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    "本地通信内部检查失败,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleReadCard(true)
                return
            }
            val targetSocketBytes =
                ReadCardUtils.socketCmd(1, localUsbMsg)
            SocketManager.SocketWriteMsg(targetSocketBytes!!)
            val result = SocketManager.socketReadMsg("BBB2")
            if (result == null) {
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    "服务器解码失败2，重试中"
                )
                scheduleReadCard(true)
                return
            }
            if (!result.success) {
                // Expired token, busy server and timeout are treated as transient and retried over
                // a new socket; any other server message fails this card and restarts the scan.
                if (result.msg.isTokenExpired() || result.msg.isBusy() || result.msg.isOutTime()) {
                    scheduleReadCard(true)
                } else {
                    SocketManager.SocketClose()
                    sendStatus(
                        StatusCode.READCARD_FAILE.code,
                        "读卡失败，" + result.msg
                    )
                    restartRead()
                }
                return
            }
            handleCheckResponse(result)
        } catch (e: Exception) {
            LogUtils.e(
                "readcard",
                "---------------------------服务器解码异常:2"
            )
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleReadCard(true)
        }
    }

    /**
     * Third step: the same 8-byte extraction from the server result, sent to the reader as command
     * 2; a good reader answer opens the readData gate and starts the block loop.
     */
    private fun handleCheckResponse(data: RepSocketData?) {
        LogUtils.i(
            "readcard",
            "当前解码进度===========================3==========================="
        )
        try {
            val baseCmd: ByteArray = LocalCmd.CMD_USB_READ.get(2)
            val dataOb: ByteArray? = data?.data
            val temp = ByteArray(8)
            System.arraycopy(dataOb as ByteArray, 10, temp, 0, temp.size)
            val sumCmd: ByteArray = baseCmd + temp
            val localUsbMsg: ByteArray? =
                ReadCardUtils.localCmdSerialPort(0, 2, sumCmd)
            if (localUsbMsg == null) {
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    "本地通信外部检查失败，重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleReadCard(true)
                return
            }
            readData = true
            readUsbData()
        } catch (e: java.lang.Exception) {
            LogUtils.e(
                "readcard",
                "---------------------------服务器解码异常:3"
            )
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleReadCard(true)
        }
    }

    /**
     * Sends block 3, 4 or 5 to the server and waits for its code reply; block 6 is handed to
     * handleFingerprint instead. Any failure clears readData and reruns the server exchange.
     */
    private fun sendStepCmd(
        index: Int
    ) {
        LogUtils.i(
            "readcard",
            "当前解码进度===========================" + (index + 1) + "==========================="
        )
        try {
            if (!readData) {
                return
            }
            var dataBlockFinal: ByteArray? = null
            // Only a stored, non-empty block for the matching index is used; otherwise
            // dataBlockFinal stays null.
            if (index == 3 && dataBlock3?.isNotEmpty() == true) {
                dataBlockFinal = dataBlock3
            }
            if (index == 4 && dataBlock4?.isNotEmpty() == true) {
                dataBlockFinal = dataBlock4
            }
            if (index == 5 && dataBlock5?.isNotEmpty() == true) {
                dataBlockFinal = dataBlock5
            }
            if (index == 6 && dataBlock6?.isNotEmpty() == true) {
                handleFingerprint()
                return
            }
            // An empty or missing block fails here and is handled as a decode error
            val targetSocketBytes =
                ReadCardUtils.socketCmd(index, dataBlockFinal!!)
            SocketManager.SocketWriteMsg(targetSocketBytes!!)
            val socketResultOb: Pair<Boolean, String> = SocketManager.socketReadCodeMsg()
            if (!socketResultOb.first) {
                readData = false
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    socketResultOb.second.ifEmpty {
                        "解码异常，重试中"
                    }
                )
                scheduleReadCard(true)
                return
            }
        } catch (e: Exception) {
            LogUtils.e(
                "readcard",
                "---------------------------服务器解码异常:${index + 1}"
            )
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            readData = false
            scheduleReadCard(true)
        }
    }

    /**
     * Sends the last block and waits for the decoded card. When block 6's hex begins with 21 zeros
     * it is treated as having no fingerprint and sent as command 7, with only the final read.
     * Otherwise it goes as command 6: a code reply comes first, then the final read. Each blocking
     * read is guarded by the 3000 ms 1002 message.
     */
    private fun handleFingerprint() {
        try {
            val fp = CodeUtil.bytesToHexString(dataBlock6)

            if (fp.startsWith("000000000000000000000")) {
                LogUtils.i("readcard", "无指纹信息 -- ")
                val targetSocketFingerprintLastBytes =
                    ReadCardUtils.socketCmd(7, dataBlock6!!)
                SocketManager.SocketLastWriteMsg(targetSocketFingerprintLastBytes!!)
                // If socketReadLastMsg has not returned within 3000 ms, message 1002 closes the
                // socket; removing it afterwards keeps a late close from hitting a later exchange.
                handler.sendEmptyMessageDelayed(1002, 3000)
                val data = SocketManager.socketReadLastMsg()
                handler.removeMessages(1002)
                handleIdCardResult(data)
                return
            }

            val targetSocketFingerprintBytes =
                ReadCardUtils.socketCmd(6, dataBlock6!!)
            SocketManager.SocketLastWriteMsg(targetSocketFingerprintBytes!!)
            handler.sendEmptyMessageDelayed(1002, 3000)
            val socketResultOb: Pair<Boolean, String> =
                SocketManager.socketReadCodeMsg()
            handler.removeMessages(1002)
            if (socketResultOb.first) {
                handler.sendEmptyMessageDelayed(1002, 3000)
                val data = SocketManager.socketReadLastMsg()
                handler.removeMessages(1002)
                handleIdCardResult(data)
            } else {
                LogUtils.e(
                    "readcard",
                    "---------------------------服务器  解码异常:7 "
                )
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    "服务器解码异常，重试中"
                )
                scheduleReadCard(true)
            }
        } catch (e: Exception) {
            LogUtils.e(
                "readcard",
                "---------------------------服务器解码异常: 7"
            )
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            // The timeout message is removed here too, because the exception may come from the
            // guarded read.
            handler.removeMessages(1002)
            scheduleReadCard(true)
        }
    }

    /**
     * A null result reruns the server exchange. A card result is completed with local data and
     * delivered on the main thread, then a new scan starts.
     */
    private fun handleIdCardResult(data: IdCardData?) {
        if (data == null) {
            LogUtils.i("readcard", "---------------------------服务器解码异常:")
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器解码异常,重试中"
            )
            scheduleReadCard(true)
        } else {
            // Clear the buffered data blocks
            dataBlock3 = null
            dataBlock4 = null
            dataBlock5 = null
            dataBlock6 = null
            idCardData = data
            idCardData?.dn = dnCode
            // Example: startTime set when the card was found at 1000 ms and the result arriving at
            // 1850 ms gives distime 850.
            idCardData?.distime = SystemClock.elapsedRealtime() - startTime
            idCardData?.uuid = cardUuid
            // With SERVER_DECODE the image bytes are passed to getBitmapNoDecode, otherwise to
            // getBitmap; a card with no image gets a null bitmap.
            if (idCardData?.image?.isNotEmpty() == true) {
                if (Constant.decodeImageType == DecodeImageType.SERVER_DECODE) {
                    idCardData?.bitmap = ImageUtil.getBitmapNoDecode(idCardData?.image)
                } else {
                    idCardData?.bitmap = ImageUtil.getBitmap(idCardData?.image)
                }
            } else {
                idCardData?.bitmap = null
            }
            sendStatus(StatusCode.READCARD_SUCCESS.code, "解码完成")
            // The 1001 message delivers whatever idCardData holds when it is handled; restartRead
            // below does not clear it.
            handler.sendEmptyMessage(1001)
            LogUtils.i("readcard", "解码完成：")
            restartRead()
        }
    }

    /**
     * Submits runReadCard to the single-thread executor. isRetry false begins a new scan and
     * resets startTime; true skips the scan and only repeats the server exchange for the card
     * already found.
     */
    private fun scheduleReadCard(
        isRetry: Boolean
    ) {
        // Cancelling with interrupt and closing the socket first keeps at most one task and one
        // connection per cycle.
        future?.let {
            if (!it.isDone) {
                it.cancel(true)
            }
        }
        SocketManager.SocketClose()
        // With the serial port closed nothing is submitted and the loop ends here until the reader
        // is opened and started again.
        if (!Constant.OPEN_SERIALPORT) {
            sendStatus(
                StatusCode.READCARD_FAILE.code,
                "串口异常，读卡失败" + StatusCode.SERIALPORT_NOINTERFACE_CODE.code
            )
            return
        }
        if (!isRetry) {
            startTime = SystemClock.elapsedRealtime()
        }
        future = executor.submit {
            runReadCard(isRetry)
        }
    }

    /**
     * One worker thread, so submitted cycles run one after another, never at once.
     */
    val executor = Executors.newSingleThreadExecutor()

    /**
     * Starts true: nothing runs until readCardStart, and readCardStop sets it back. Volatile
     * because the worker thread polls it.
     */
    @Volatile
    var stopped = true
    /**
     * Runs on the executor thread. On a new scan it turns on auto-scan, waits for the reader's
     * acknowledgment, polls until a card reply arrives and parses it. Then it either reuses the
     * cached card or opens the socket, whose callbacks continue the read.
     */
    private fun runReadCard(
        isRetry: Boolean
    ) {
        if (stopped) {
            return
        }
        if (AutoGradeMannger.init().isUpgradeing) {
            return
        }
        try {
            if (!isRetry) {
                SerialPortManager.readOtherMsg()
                try {
                    sendStatus(
                        StatusCode.FIND_CARD_START.code,
                        StatusCode.FIND_CARD_START.msg
                    )
                    var msg: ByteArray?
                    SerialPortManager.writeMsg(LocalCmd.CMD_OpenAutoScan)
                    LogUtils.i("readcard", "发送寻卡指令")
                    msg = SerialPortManager.readMsg(60)
                    // Repeats the scan command while the reader gives no reply; the initial try
                    // plus 6 retries (counter 0 to 5) are allowed, and a seventh empty reply fails
                    // with a device error.
                    while (msg == null) {
                        if (scanRetryCount > 5) {
                            sendStatus(
                                StatusCode.FIND_CARD_FAIL.code,
                                StatusCode.FIND_CARD_FAIL.msg
                            )
                            sendStatus(
                                StatusCode.READCARD_FAILE.code,
                                "串口异常，请检查设备" + StatusCode.SERIALPORT_NOINTERFACE_CODE.code
                            )
                            restartRead()
                            return
                        }
                        scanRetryCount += 1
                        SerialPortManager.writeMsg(LocalCmd.CMD_OpenAutoScan)
                        msg = SerialPortManager.readMsg(60)
                    }
                    // Needing 4 or more retries is reported as the device having finished starting
                    // up.
                    if (scanRetryCount > 3) {
                        sendStatus(StatusCode.READCARD_READING.code, "设备初始化完成")
                    }
                    scanRetryCount = 0
                    // The reply must start with the same two bytes as CMD_AutoScan_OK; anything
                    // else starts a new scan.
                    if (msg[0] != LocalCmd.CMD_AutoScan_OK.get(0)) {
                        restartRead()
                        return
                    }
                    if (msg[1] != LocalCmd.CMD_AutoScan_OK.get(1)) {
                        restartRead()
                        return
                    }
                    LogUtils.i("readcard", "寻卡中")
                    var msg2: ByteArray?
                    msg2 = SerialPortManager.readFindCardMsg(60)
                    // Polls every 50 ms with no count limit while the reader stays open and the
                    // loop is not stopped.
                    while (msg2 == null) {
                        if (this.stopped) {
                            return
                        }
                        if (Constant.OPEN_SERIALPORT) {
                            SystemClock.sleep(50)
                            msg2 = SerialPortManager.readFindCardMsg(60)
                        } else {
                            sendStatus(
                                StatusCode.FIND_CARD_FAIL.code,
                                StatusCode.FIND_CARD_FAIL.msg
                            )
                            sendStatus(
                                StatusCode.READCARD_FAILE.code,
                                "读卡失败" + StatusCode.USB_NODEVICE_CODE.code
                            )
                            restartRead()
                            return
                        }
                    }
                    cardUuid = ""
                    cardType = -1
                    // An ID card is recognised by the second reply byte alone; any other reply is
                    // handled as an IC card.
                    if (msg2[1] == LocalCmd.CMD_AutoScan_ID_OK.get(1)) {
                        val str: String = CodeUtil.bytesToHexString(msg2)
                        // Hex characters 6 to 21 are reply bytes 3 to 10, giving a 16-character
                        // UID.
                        val uuid: String = str.substring(6, 22)
                        cardUuid = uuid
                        LogUtils.i("readcard", "寻卡成功")
                        sendStatus(
                            StatusCode.FIND_CARD_SUCCESS.code,
                            StatusCode.FIND_CARD_SUCCESS.msg
                        )
                        startTime = SystemClock.elapsedRealtime()
                        val fingerprintStr: String = str.substring(22, 26)
                        // Reply bytes 11 and 12 equal to 0x40 0x40 mean the reply also carries the
                        // DN code in hex characters 28 to 91 (bytes 14 to 45, 32 bytes);
                        // socketDnCmd is then built with command -1.
                        if (fingerprintStr == "4040") {
                            dnCode = str.substring(28, 92)
                            val dnBytes: ByteArray? = CodeUtil.hexStringToByte(dnCode)
                            socketDnCmd = ReadCardUtils.socketCmd(-1, dnBytes!!)!!
                            LogUtils.i("readcard", "dnData$dnCode")
                            LogUtils.i("readcard", "dnData$socketDnCmd")
                        }
                    } else {
                        sendStatus(
                            StatusCode.FIND_CARD_SUCCESS.code,
                            StatusCode.FIND_CARD_SUCCESS.msg
                        )
                        if (stopped) {
                            return
                        } else {
                            // IC card: byte 2 gives the UID length in bytes and the UID follows
                            // from byte 3. Example: a length byte of 04 gives hexToDec("04") = 4,
                            // so cardUuid is hex characters 6 to 13.
                            cardType = StatusCode.CARD_IC.code
                            val hexStr = CodeUtil.bytesToHexString(msg2)
                            val length: Int =
                                CodeUtil.hexToDec(hexStr.subSequence(4, 6).toString())
                            cardUuid = hexStr.subSequence(6, 6 + length * 2).toString()
                            if (cardType != -1 && !cardUuid.isNullOrEmpty()) {
                                sendStatus(
                                    StatusCode.READCARD_SUCCESS.code,
                                    "其他类型卡类型，解码完成"
                                )
                                handler.sendMessage(handler.obtainMessage(1004, cardType, 0, cardUuid))
                            }
                            SystemClock.sleep(50)
                            restartRead()
                            return
                        }
                    }
                } catch (e: Exception) {
                    sendStatus(
                        StatusCode.READCARD_FAILE.code,
                        "未识别卡类型，解码失败$e"
                    )
                    restartRead()
                    return
                }
                LogUtils.i("readcard", "寻卡成功")
                sendStatus(StatusCode.READCARD_START.code, "读卡中...")
            }
            // With the local cache on, the same card presented again is re-reported from
            // idCardData with a fresh distime and no server exchange.
            if (Constant.isOpenLocalCache && idCardData?.uuid == cardUuid) {
                idCardData?.distime = SystemClock.elapsedRealtime() - startTime
                sendStatus(StatusCode.READCARD_SUCCESS.code, "解码完成")
                handler.sendEmptyMessage(1001)
                restartRead()
            } else {
                idCardData = null
                // retryCount allows 4 socket opens per card (counter 0 to 3); the fifth attempt
                // fails and starts a new scan.
                if (retryCount > 3) {
                    LogUtils.e("readcard", "任务失败")
                    sendStatus(
                        StatusCode.READCARD_FAILE.code,
                        "读卡失败" + StatusCode.SOCKET_SYS_CODE.code
                    )
                    restartRead()
                    return
                }
                retryCount += 1
                LogUtils.e("readcard", "socket开启")
                // The socket callbacks onSocketOK and the error handlers continue from here.
                SocketManager.SocketOpen(this)
            }
        } catch (e: Exception) {
            sendStatus(
                StatusCode.READCARD_FAILE.code,
                "未知异常" + e.message
            )
            LogUtils.e("readcard", "未知异常" + e.message)
            restartRead()
        }
    }

    /**
     * First server step: reads block 0 from the reader, keeps 32 bytes from offset 2 as the DN hex
     * and builds socketDnCmd from the whole reply, overriding any DN taken from the scan.
     */
    private fun prepareDnCode() {
        try {

            val baseCmd: ByteArray = LocalCmd.CMD_USB_READ.get(0)
            val localUsbMsg: ByteArray? =
                ReadCardUtils.localCmdSerialPort(0, 0, baseCmd)
            if (localUsbMsg == null) {
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    "dn码失败，重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleReadCard(true)
                return
            }
            val temp = ByteArray(32)
            System.arraycopy(localUsbMsg, 2, temp, 0, temp.size)
            dnCode = CodeUtil.bytesToHexString(temp)
            socketDnCmd = ReadCardUtils.socketCmd(0, localUsbMsg)!!
            LogUtils.i("readcard", "-------------------------socketDnCmd$socketDnCmd")
            readSocketResult()
        } catch (e: Exception) {
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器解码失败:1，重试中"
            )
            scheduleReadCard(true)
        }
    }

    /**
     * Sends the DN command and reads the server reply under the 2000 ms 1003 timeout. The reply
     * can end the read early with a cached card, fail it, retry it, or pass on to step two.
     */
    private fun readSocketResult() {
        try {
            LogUtils.i(
                "readcard",
                "当前解码进度===========================0==========================="
            )
            // Returns without a status or retry, so the cycle waits until something else schedules
            // it again.
            if (TextUtils.isEmpty(socketDnCmd) || !canDecode) {
                return
            }
            LogUtils.i(
                "readcard",
                "当前解码进度===========================1==========================="
            )
            SocketManager.SocketWriteMsg(socketDnCmd)
            handler.sendEmptyMessageDelayed(1003, 2000)
            val data: RepSocketData? = SocketManager.socketReadDnMsg()
            handler.removeMessages(1003)
            if (data == null) {
                LogUtils.i(
                    "readcard",
                    "---------------------------服务器  解码异常:1"
                )
                sendStatus(
                    StatusCode.READCARD_READING.code,
                    "服务器解码异常，重试中"
                )
                scheduleReadCard(true)
                return
            }
            val idCard = data.idCard
            // A card in the DN reply is used as the result directly and skips the block exchange.
            if (idCard != null) {
                LogUtils.i("readcard", "缓存返回的信息")
                handleIdCardResult(idCard)
                return
            }
            if (!data.success) {
                if (data.msg.isTokenExpired() || data.msg.isBusy() || data.msg.isOutTime()) {
                    scheduleReadCard(true)
                } else {
                    SocketManager.SocketClose()
                    sendStatus(
                        StatusCode.READCARD_FAILE.code,
                        "读卡失败，" + data.msg
                    )
                    restartRead()
                }
                return
            }
            handleStep1Response(data)
        } catch (e: Exception) {
            LogUtils.e(
                "readcard",
                "---------------------------服务器解码异常:1"
            )
            sendStatus(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleReadCard(true)
        }
    }

    /**
     * Returns true with an empty message when a token is already stored; otherwise it sends the
     * registration command for the stored device ID and returns the server's answer.
     */
    private fun checkRegistered(): Pair<Boolean, String> {
        return if (SpManager.token.isEmpty()) {
            val regiestWholeCmd =
                SocketSendData.cmdRegist(SpManager.deviceId)
            SocketManager.SocketWriteMsg(regiestWholeCmd)
            SocketManager.socketRegistReadMsg()
        } else {
            Pair(true, "")
        }
    }

    /**
     * Posts the status as message 1005 so the listener is called on the main thread in posting
     * order.
     */
    private fun sendStatus(code: Int, str: String) {
        LogUtils.i("readcard", "------------状态信息：$str")
        val message: Message = handler.obtainMessage(1005)
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("str", str)
        message.data = bundle
        handler.sendMessage(message)
    }

    /**
     * Only a non-null card reaches the listener.
     */
    private fun notifyIdCard(
        idCardData: IdCardData?
    ) {
        if (idCardData != null) {
            listener?.onReadIDCardSuccess(idCardData)
        }
    }
}
