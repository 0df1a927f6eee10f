/*
 * Drives a Bluetooth card reader through a repeating read cycle, decodes ID cards with a remote
 * server and reports to a ReadCardListener. A start call goes through startReading and restartRead
 * to scheduleRead, which submits runReadLoop to one worker thread. That loop arms auto-scan, waits
 * for a card, reports non-ID cards itself and opens the socket for ID cards. onSocketOK then
 * chains readDnCode, socketDecode, decodeStep2, decodeStep3, readUsbData, decodeBlock,
 * decodeLastBlock and finishDecode, and each of these pairs a reader command with a server
 * exchange. Recoverable failures call scheduleRead(true) to reconnect without rescanning, and
 * every listener call runs on the main thread through handler.
 */
package com.vallerex.local.ble

import android.content.Context
import android.graphics.Bitmap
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
import com.vallerex.utils.BytesUtils
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.ImageUtil
import com.vallerex.utils.LogUtils
import com.vallerex.utils.ReadCardUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 蓝牙读卡接口，本地夹+服务器解码
 */
class ReadCardBle : SocketDataListener, INSdk {
    /**
     * Receives every callback through handler. readCardStop and readCardDestory clear it, and
     * after that the handler's status and result messages reach no one.
     */
    var listener: ReadCardListener? = null
    /**
     * Last decoded ID card. When Constant.isOpenLocalCache is set, runReadLoop compares its uuid
     * with the current card and answers from it; otherwise runReadLoop clears it before contacting
     * the server.
     */
    var idCardData: IdCardData? = null
    @Volatile
    private var retryCount = 0
    /**
     * Stays -1 while runReadLoop probes a non-ID card, then holds the first matching StatusCode
     * card code and is sent as arg1 of message 1004.
     */
    private var cardType = 0
    init {
        // Constructing an instance sets the shared Constant.READCARD_TYPE to BLE.
        Constant.READCARD_TYPE = ReadCardType.BLE
    }

    /**
     * Set on a fresh scan and again when an ID card is found, but not on retries, so distime
     * covers every retry of the same card.
     */
    @Volatile
    private var startTime = 0L//记录本次解码开始时间

    /**
     * Counts polls for the auto-scan acknowledgement. More than 5 polls, about 600 ms at 100 ms
     * each, restart the cycle.
     */
    @Volatile
    private var waitCount = 0

    /**
     * Future of the queued or running runReadLoop. scheduleRead, readCardStop and readCardDestory
     * cancel it with interruption when it is not done.
     */
    @Volatile
    private var task: Future<*>? = null

    /**
     * True for readCardOnceStart. In that mode each final ID-card outcome sets stopped instead of
     * calling restartRead, and startReading skips CMD_CloseAutoScan.
     */
    private var isOnce = false

    /**
     * Raw reader responses for steps 3 to 6. decodeBlock sends them to the server, and
     * finishDecode clears them.
     */
    private var dataBlock3: ByteArray? = null
    private var dataBlock4: ByteArray? = null
    private var dataBlock5: ByteArray? = null
    private var dataBlock6: ByteArray? = null

    /**
     * decodeStep3 sets it to allow the block loop. scheduleRead and a failed decodeBlock clear it,
     * so readUsbData stops before reading the next block.
     */
    @Volatile
    private var readData = false

    private val tag = "ReadCardBle"
    /**
     * Hex of the 32 bytes the reader returns for step 0, later copied into the decoded card's dn
     * field.
     */
    private var dnCode = ""
    /**
     * Hex identifier of the current card. The ID-card path takes 8 bytes from the find-card
     * report, and the other paths build it per card type.
     */
    private var uuid = ""
    /**
     * Server request built from the step-0 response. restartRead clears it, and socketDecode sends
     * nothing while it is empty.
     */
    private var socketCmd: String? = ""

    /**
     * A single worker thread, so a newly submitted runReadLoop waits until the current one
     * returns.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    @Volatile
    private var stopped = true

    /**
     * Gate checked by socketDecode; while it is false the first server request is not sent.
     */
    private var canSend = true

    /**
     * 读取dn码
     */
    private fun readDnCode() {
        // Runs from onSocketOK after registration. It sends reader step 0, keeps 32 bytes from
        // offset 2 as the DN code and passes the server request built from the full response to
        // socketDecode. A response shorter than 34 bytes makes arraycopy throw, and the catch
        // retries.
        try {
            val cmd = LocalCmd.CMD_USB_READ[0]
            val runBack = ReadCardUtils.localCmdBLE(0, 0, cmd)
            if (runBack == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "dn码失败，重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                //本地通信异常
                scheduleRead(true)
                return
            }
            //解码dn码
            val byteReturns = ByteArray(32)
            System.arraycopy(runBack, 2, byteReturns, 0, 32)
            dnCode = CodeUtil.bytesToHexString(byteReturns)
            LogUtils.i(tag, "身份证DN码： $dnCode")
            socketCmd = ReadCardUtils.socketCmd(0, runBack)
            LogUtils.e(tag, "-------------------------socketDnCmd")
            //解码
            socketDecode()
        } catch (_: Exception) {
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "服务器解码失败:1，重试中"
            )
            scheduleRead(true)
        }
    }

    /**
     * 重启读卡
     */
    fun restartRead() {
        // Starts a fresh scan for the next card. It resets per-card state, and scheduleRead(false)
        // re-arms auto-scan and restarts the decode timer. It does nothing once stopped is set,
        // and it keeps idCardData so the local cache can match the next card.
        LogUtils.i(tag, "开启任务")
        try {
            if (stopped) return
            socketCmd = ""
            retryCount = 0
            waitCount = 0
            dnCode = ""
            uuid = ""
            scheduleRead(false)
        } catch (e: Exception) {
            sendReadCardMsg(
                StatusCode.READCARD_FAILE.code,
                "未知异常" + StatusCode.UNKONW_ERROR.code
            )
            LogUtils.e(tag, "寻卡未知异常" + e.message)
            // On an exception it reports failure and calls itself again, which repeats until a
            // call succeeds or stopped is set.
            restartRead()
        }
    }

    /**
     * 创建读卡任务
     */
    private fun scheduleRead(isRetry: Boolean) {
        // Shared by fresh starts and retries. Clearing readData halts any block loop, closing the
        // socket ends the current server exchange, and cancelling the unfinished task interrupts
        // its thread. When runReadLoop calls this on itself, the new task queues behind the
        // current one.
        readData = false
        SocketManager.SocketClose()
        if (task != null && task?.isDone == false) {
            task?.cancel(true)
        }

        // Without a Bluetooth connection it reports failure and submits nothing. The cycle halts
        // here while stopped stays false, so only usbOpenReadCard or a stop followed by a new
        // start resumes it.
        if (!BleManager.init.isConnect) {
            sendReadCardMsg(
                StatusCode.READCARD_FAILE.code,
                "蓝牙未连接，请检查设备" + StatusCode.LOCAL_DATA_ERROR.code
            )
            return
        }

        // Retries keep the original startTime so that distime measures the whole read.
        if (!isRetry) {
            startTime = SystemClock.elapsedRealtime()
        }
        // 提交新的读卡任务
        task = executor.submit {
            runReadLoop(this, isRetry)
        }
    }
    /**
     * Registers the device when no token is cached, which is always the case after
     * readCardInitNFCAndUSB, and returns the server's registration result. With a token it
     * succeeds at once.
     */
    private fun checkRegister(): Pair<Boolean, String> {
        if (SpManager.token.isEmpty()) {
            SocketManager.SocketWriteMsg(SocketSendData.cmdRegist(SpManager.deviceId))
            return SocketManager.socketRegistReadMsg()
        }
        return Pair(true, "")
    }

    /**
     * Common entry for readCardStart, readCardOnceStart and usbOpenReadCard. In continuous mode it
     * first turns auto-scan off and waits up to 200 ms for the reply. While an upgrade runs it
     * only reports and returns, leaving stopped false so usbOpenReadCard can start it later.
     */
    private fun startReading() {
        if (!isOnce) {
            BleManager.init.sendData(LocalCmd.CMD_CloseAutoScan)
            BleManager.init.readDataSync(200)
        }
        if (listener == null) return
        if (AutoGradeMannger.init().isUpgradeing) {
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "读卡板正在升级中，请稍后..."
            )
            return
        }
        sendReadCardMsg(
            StatusCode.READCARD_READING.code,
            "开启读卡"
        )
        waitCount = 0
        restartRead()
    }

    override fun isStopReadCard(): Boolean {
        return stopped
    }

    /**
     * SocketManager.SocketOpen reports a failure here. The retry reopens the socket without
     * rescanning and counts against retryCount.
     */
    override fun onSocketError(type: Int) {
        sendReadCardMsg(
            StatusCode.READCARD_READING.code,
            "服务连接失败,重试中"
        )
        scheduleRead(true)
    }

    /**
     * Continues the decode once the socket is open: registration comes first, then readDnCode. A
     * registration failure closes the socket and ends this card's read.
     */
    override fun onSocketOK() {
        val (success, msg) = checkRegister()
        if (success) {
            readDnCode()
        } else {
            SocketManager.SocketClose()
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败，$msg")
            if (!isOnce) {
                restartRead()
            } else {
                stopped = true
            }
        }
    }

    override fun onSocketReadError() {
        // Only reports the error; no retry is scheduled here.
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket读取失败")
    }

    override fun onSocketWriteError() {
        // A write failure restarts the server exchange through a retry that keeps the same card
        // and uuid.
        sendReadCardMsg(
            StatusCode.READCARD_READING.code,
            "socket写入失败,重试中"
        )
        scheduleRead(true)
    }

    /**
     * 读卡销毁
     */
    fun readCardDestory() {
        // Unlike readCardStop, this leaves the socket open and sends no status message.
        idCardData = null
        listener = null
        stopped = true
        //停止读卡任务
        if (task != null && task?.isDone == false) task?.cancel(true)
    }

    /**
     * 蓝牙初始化
     * @param ip 服务器ip
     * @param port 服务器端口
     * @param initListener 初始化返回接口
     */
    override fun readCardInitNFCAndUSB(
        context: Context, appid: String, ip: String, port: Int, initListener: InitListener?
    ) {
        // ip and port are stored only when both are given, so an empty ip or a zero port keeps the
        // previous server settings.
        if (ip.isNotEmpty() && port != 0) {
            Constant.SOCKETIP = ip
            Constant.PORT = port
            SpManager.serviceIp = ip
            SpManager.servicePort = port
        }
        val deviceId = DeviceIdUtil.getDeviceId(context)
        SpManager.deviceId = deviceId
        // Clearing the token makes checkRegister register the device on the first socket
        // connection.
        SpManager.token = ""
        SpManager.appid = appid
        if (BleManager.init.isConnect) {
            BleManager.init.sendData(LocalCmd.CMD_FirmwareVersion)
            val cmd = BleManager.init.readDataSync(500)
            // The firmware version is hex characters 4 to 8 of the reply, which are bytes 2 and 3.
            // A reply shorter than 4 bytes fails init.
            if (cmd == null || cmd.size < 4) {
                initListener?.onResponse(StatusCode.ININ_FAILE.code)
                return
            } else {
                Constant.firmwareVersion = BytesUtils.bytesToHexString(cmd).substring(4, 8)
            }
            LogUtils.e(tag, "固件版本: " + Constant.firmwareVersion)
            BleManager.init.sendData(LocalCmd.CMD_ReadSerialNumber)
            val cmd2 = BleManager.init.readDataSync(500)
            // The serial reply must be at least 8 bytes long and echo the first two bytes of
            // CMD_CheckSerialNumber. Bytes 2 to 7 become hardwareNumber, so 6 bytes give a
            // 12-character hex string.
            if (cmd2 != null && cmd2.size >= 8) {
                if (cmd2[0] == LocalCmd.CMD_CheckSerialNumber[0] && cmd2[1] == LocalCmd.CMD_CheckSerialNumber[1]
                ) {
                    val bytesNumber = ByteArray(6)
                    System.arraycopy(cmd2, 2, bytesNumber, 0, 6)
                    val number = BytesUtils.bytesToHexString(bytesNumber)
                    Constant.hardwareNumber = number
                    // SNH joins appid, hardwareNumber and deviceId with '&'.
                    Constant.SNH = appid + "&" + Constant.hardwareNumber + "&" + deviceId
                    SpManager.SNH = Constant.SNH
                    SpManager.hardwareNumber = Constant.hardwareNumber
                    LogUtils.e(tag, "读卡板序列号: " + Constant.hardwareNumber)
                    initListener?.onResponse(StatusCode.ININ_OK.code)
                } else {
                    initListener?.onResponse(StatusCode.ININ_FAILE.code)
                }
            } else {
                initListener?.onResponse(StatusCode.ININ_FAILE.code)
            }
        } else {
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
        }
    }

    /**
     * 开始单次读卡
     */
    @Synchronized
    override fun readCardOnceStart(context: Context, readCardListener: ReadCardListener) {
        // Synchronized with readCardStart, so only one of them can flip stopped from true to
        // false. A second call while reading returns without effect.
        LogUtils.i(tag, "开启外部调用单次读卡")
        if (!stopped) return
        stopped = false
        isOnce = true
        this.listener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReading()
    }

    /**
     * 停止读卡
     */
    override fun readCardStop() {
        // Sets the flags first so that running steps see stopped and readData false, then closes
        // the socket and cancels the task.
        LogUtils.i(tag, "读卡关闭")
        readData = false
        idCardData = null
        stopped = true
        SocketManager.SocketClose()
        if (task != null && task?.isDone == false) {
            task?.cancel(true)
        }

        sendReadCardMsg(StatusCode.READCARD_READING.code, "读卡关闭成功")
        listener = null
    }


    /**
     * Posts message 1005 carrying code and text in a Bundle. The main-thread handler passes them
     * to listener.onReadCardState, so worker-thread callers never call the listener directly.
     */
    fun sendReadCardMsg(code: Int, string: String) {
        LogUtils.i(tag, "------------状态信息：$string")
        val msg = handler.obtainMessage()
        msg.what = 1005
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("str", string)
        msg.data = bundle
        handler.sendMessage(msg)
    }

    override fun usbOpenReadCard() {
        // Resumes reading for a reader that was already started. It reports failure when stopped
        // and does nothing without a listener.
        if (stopped) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡未开启")
            return
        }
        //开启读卡
        if (listener == null) {
            return
        }
        startReading()
    }

    @Synchronized
    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        // Continuous mode: after each ID card, restartRead waits for the next one until
        // readCardStop.
        LogUtils.i(tag, "开启读卡11")
        if (!stopped) return
        stopped = false
        isOnce = false
        this.listener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReading()
    }

    /**
     * 开启读卡任务
     */
    private fun runReadLoop(ble: ReadCardBle, isRetry: Boolean) {
        // Runs on the executor thread and returns without action when stopped or during an
        // upgrade. A fresh run arms auto-scan and waits for a card. Non-ID cards are identified
        // and reported here, and ID cards continue below. Retries skip straight to the cache check
        // and the socket open.
        if (stopped) return
        if (AutoGradeMannger.init().isUpgradeing) return
        try {
            if (!isRetry) {
                LogUtils.i(tag, "发送自动读卡指令")
                BleManager.init.sendData(LocalCmd.CMD_OpenAutoScan)
                waitCount = 0
                // Polling starts at once. After 6 empty polls at 100 ms, the next check finds
                // waitCount at 6, sleeps 400 ms, clears the reader buffer and restarts.
                var cmd = BleManager.init.readData(0)
                while (cmd == null) {
                    if (waitCount > 5) {
                        Thread.sleep(400)
                        BleManager.init.resetData()
                        restartRead()
                        return
                    }
                    waitCount++
                    Thread.sleep(100)
                    cmd = BleManager.init.readData(0)
                }
                waitCount = 0
                // The first two reply bytes must match CMD_AutoScan_OK; any other reply restarts
                // the scan.
                if (cmd[0] != LocalCmd.CMD_AutoScan_OK[0] || cmd[1] != LocalCmd.CMD_AutoScan_OK[1]
                ) {
                    BleManager.init.resetData()
                    restartRead()
                    return
                }
                val msg = StatusCode.FIND_CARD_START
                sendReadCardMsg(msg.code, msg.msg)
                LogUtils.i(tag, "开始自动寻卡中")
                // The buffer is cleared before and during the wait. Only a card report longer than
                // 2 bytes ends the loop, which polls every 50 ms.
                BleManager.init.resetData()
                cmd = BleManager.init.readData(0)
                while (cmd == null || cmd.size <= 2) {
                    BleManager.init.resetData()
                    if (stopped) {
                        return
                    }
                    // A lost connection is reported, and restartRead then stops at the connection
                    // check in scheduleRead.
                    if (!BleManager.init.isConnect) {
                        val msgf = StatusCode.FIND_CARD_FAIL
                        sendReadCardMsg(msgf.code, msgf.msg)
                        restartRead()
                        return
                    }
                    SystemClock.sleep(50)
                    cmd = BleManager.init.readData(0)
                }

                LogUtils.i(tag, "寻卡成功：" + CodeUtil.bytesToHexString(cmd))
                // When byte 1 differs from CMD_AutoScan_ID_OK[1], the card skips the ID-card
                // decode. It is probed by type in a fixed order, and the first match sets
                // cardType.
                if (cmd[1] != LocalCmd.CMD_AutoScan_ID_OK[1]) {
                    val msgf = StatusCode.FIND_CARD_SUCCESS
                    sendReadCardMsg(msgf.code, msgf.msg)
                    if (stopped) return
                    cardType = -1
                    var cmdBack: ByteArray? = null
                    var uuidString: String = ""

                    cmdBack = BleManager.init.readData(200)
                    if (cardType == -1) {//绿城通
                        BleManager.init.sendData(LocalCmd.GreenCityPass)
                        cmdBack = BleManager.init.readData(200)
                        // An accepted reply has at least 20 bytes and starts with 0x15 0x00. The
                        // uuid is hex characters 24 to 40 (bytes 12 to 19), and its characters 4
                        // to 8 (bytes 14 and 15) pick the subtype. A value without the 66 prefix
                        // leaves cardType at -1, so the next probe runs.
                        if (cmdBack != null && cmdBack.size >= 20 && cmdBack[0].toInt() == 0x15 && cmdBack[1].toInt() == 0x00) {
                            uuidString = CodeUtil.bytesToHexString(cmdBack).subSequence(24, 40) as String
                            val ahead = uuidString.subSequence(4, 8) as String
                            if (ahead == "6604") {
                                cardType = StatusCode.CARD_LCT_STUDENT.code
                            } else if( ahead == "6605") {
                                cardType = StatusCode.CARD_LCT_OLD.code
                            } else if(ahead.startsWith("66")) {
                                cardType =    StatusCode.CARD_LCT_NORMAL.code
                            }
                        }
                        uuid = uuidString
                    }
                    if (cardType == -1) {//社保卡
                        BleManager.init.sendData(LocalCmd.SocialCardId)
                        cmdBack = BleManager.init.readData(200)
                        // A reply starting with 0x14 0x00 marks CARD_SB. Its uuid is hex
                        // characters 14 to 40, which are bytes 7 to 19.
                        if (cmdBack != null && cmdBack[0].toInt() == 0x14 && cmdBack[1].toInt() == 0x00) {
                            cardType = StatusCode.CARD_SB.code
                            uuidString = CodeUtil.bytesToHexString(cmdBack).subSequence(14, 40) as String
                        }
                        uuid = uuidString
                    }
                    if (cardType == -1) {//M1
                        BleManager.init.sendData(LocalCmd.M1CardNo)
                        cmdBack = BleManager.init.readData(200)
                        // Any reply whose first two bytes are both nonzero counts as M1. The uuid
                        // joins the first 7 bytes of the find-card report and the first 8 bytes of
                        // this reply with a comma.
                        if (cmdBack != null && cmdBack[0].toInt() != 0x00 && cmdBack[1].toInt() != 0x00) {
                            cardType = StatusCode.CARD_M1.code
                            uuidString = CodeUtil.bytesToHexString(cmd).subSequence(0, 14) as String
                            val m1String = CodeUtil.bytesToHexString(cmdBack)
                            uuidString += "," +  m1String.subSequence(0, 16)
                        }
                        uuid = uuidString
                    }
                    if (cardType == -1) {//其他
                        // Fallback for every remaining card. Byte 2 of the find-card report is a
                        // length in bytes, and the uuid is that many bytes starting at byte 3. For
                        // example, a length byte of 04 gives sublong 8 and hex characters 6 to 14.
                        cardType = StatusCode.CARD_IC.code
                        uuidString = CodeUtil.bytesToHexString(cmd)
                        val sublong =
                            CodeUtil.hexToDec(uuidString.subSequence(4, 6) as String) * 2
                        uuidString = uuidString.subSequence(6, 6 + sublong) as String
                        uuid = uuidString
                    }
                    // cardType is always set by now. An empty uuid skips the beep and the report;
                    // otherwise message 1004 carries the uuid to onReadICCardSuccess with cardType
                    // as arg1.
                    if (cardType != -1) {
                        if (uuid.isNotEmpty()) {
                            if (Constant.OPEN_VOICE) {
                                // A failed beep send is tried once more, and the result of the
                                // second try is not checked.
                                if (!BleManager.init.sendData(LocalCmd.cmd_voice)) {
                                    BleManager.init.sendData(LocalCmd.cmd_voice)
                                }
                            }
                            ble.sendReadCardMsg(
                                StatusCode.READCARD_SUCCESS.code, "其他类型卡类型，解码完成"
                            )
                            handler.sendMessage(handler.obtainMessage(1004, cardType, 0, uuid))
                        }
                    }
                    // Non-ID cards always go back to scanning after a 50 ms pause, in single-read
                    // mode too.
                    SystemClock.sleep(50)
                    ble.restartRead()
                    return
                }
                val uuidBytes = ByteArray(8)

                // The ID-card uuid is bytes 3 to 10 of the find-card report.
                System.arraycopy(cmd, 3, uuidBytes, 0, 8)
                uuid = CodeUtil.bytesToHexString(uuidBytes)
                LogUtils.i(tag, "寻卡成功")
                // The decode timer restarts here, so distime excludes the wait for a card.
                startTime = SystemClock.elapsedRealtime()
                val msgs = StatusCode.FIND_CARD_SUCCESS
                sendReadCardMsg(msgs.code, msgs.msg)

                ble.sendReadCardMsg(StatusCode.READCARD_START.code,  "读卡中...")
            }
            // With the local cache on, reading the same card again is answered from idCardData
            // without the server. This holds on retries as well, since uuid survives
            // scheduleRead(true).
            if (Constant.isOpenLocalCache) {
                val decodeOnce = ble.idCardData
                if (decodeOnce != null && decodeOnce.uuid == uuid) {
                    ble.idCardData?.distime = SystemClock.elapsedRealtime() - startTime
                    if (Constant.OPEN_VOICE) {
                        if (!BleManager.init.sendData(LocalCmd.cmd_voice)) {
                            BleManager.init.sendData(LocalCmd.cmd_voice)
                        }
                    }
                    ble.sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, "解码完成")
                    handler.sendEmptyMessage(1001)
                    if (!isOnce) {
                        restartRead()
                    } else {
                        stopped = true
                    }
                    return
                }
            }
            // Any other card discards the cached data before the server decode.
            ble.idCardData = null

            // retryCount reaches 4 after four socket opens, so the fifth call ends the read with
            // SOCKET_SYS_CODE.
            if (ble.retryCount > 3) {
                LogUtils.i(ble.tag, "任务失败")
                ble.sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败" + StatusCode.SOCKET_SYS_CODE.code)
                if (!ble.isOnce) {
                    ble.restartRead()
                } else {
                    stopped = true
                }
                return
            }
            ble.retryCount++
            LogUtils.i(ble.tag, "socket开启")
            // The read continues in the socket callbacks, onSocketOK or onSocketError.
            SocketManager.SocketOpen(ble)
        } catch (e: Exception) {
            // Any exception here ends the read with a failure report, including an interrupted
            // Thread.sleep when the task is cancelled.
            ble.sendReadCardMsg(StatusCode.READCARD_FAILE.code, "未知异常" + e.message)
            LogUtils.e(ble.tag, "未知异常" + e.message)
            if (!ble.isOnce) {
                ble.restartRead()
            } else {
                stopped = true
            }
        }
    }

    /**
     * 处理服务器第一次返回结果
     */
    private fun socketDecode() {
        // First server round. It sends the request built from step 0 and reads the reply. A reply
        // carrying idCard is already decoded and goes straight to finishDecode. Token-expired,
        // busy and timeout replies are retried, and any other failure ends the read.
        try {
            LogUtils.i(tag, "当前解码进度===========================0===========================")
            // An empty socketCmd returns without a report or retry, so the read stays idle with
            // the socket open.
            if (TextUtils.isEmpty(socketCmd) || !canSend) return
            LogUtils.i(tag, "当前解码进度===========================1===========================")
            SocketManager.SocketWriteMsg(socketCmd!!)
            // Message 1003 closes the socket on the main thread if the read has not returned
            // within 2 seconds.
            handler.sendEmptyMessageDelayed(1003, 2000)
            val repSDData = SocketManager.socketReadDnMsg()
            // Removing 1003 right after the read keeps the timeout from closing the socket that
            // the next steps use.
            handler.removeMessages(1003)
            if (repSDData == null) {
                LogUtils.i(tag, "---------------------------服务器  解码异常:1")
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "服务器解码异常，重试中"
                )
                scheduleRead(true)
                return
            }
            val cd = repSDData.idCard
            if (cd != null) {
                LogUtils.i(tag, "缓存返回的信息")
                finishDecode(cd)
                return
            }
            if (!repSDData.success) {
                if (repSDData.msg.isTokenExpired() ||
                    repSDData.msg.isBusy() ||
                    repSDData.msg.isOutTime()
                ) {
                    scheduleRead(true)
                    return
                }
                SocketManager.SocketClose()
                sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败，" + repSDData.msg)
                if (!isOnce) {
                    restartRead()
                } else {
                    stopped = true
                }
                return
            }
            decodeStep2(repSDData)
        } catch (_: Exception) {
            LogUtils.e(tag, "---------------------------服务器解码异常:1")
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleRead(true)
        }
    }

    /**
     * 处理第二次返回结果
     * @param sdData RepSocketData
     */
    private fun decodeStep2(sdData: RepSocketData?) {
        LogUtils.i(tag, "当前解码进度===========================2===========================")
        // Second round. Bytes 10 to 17 of the server data are appended to reader command 1, the
        // reader's answer is sent back, and the reply is read with the BBB2 marker. Errors are
        // handled as in socketDecode.
        try {
            val cmd = LocalCmd.CMD_USB_READ[1]
            val repData = sdData?.data
            val myByte = ByteArray(8)
            // Null data or data shorter than 18 bytes makes arraycopy throw, and the catch
            // retries.
            System.arraycopy(repData, 10, myByte, 0, myByte.size)
            val localCmd = cmd + myByte
            //返回数据进行第二次本地解码
            val runBack = ReadCardUtils.localCmdBLE(0, 1, localCmd)
            if (runBack == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "本地通信检查1失败,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                //本地通信异常
                scheduleRead(true)
                return
            }

            val st = ReadCardUtils.socketCmd(1, runBack)
            SocketManager.SocketWriteMsg(st!!)
            val repSData2 = SocketManager.socketReadMsg("BBB2")
            if (repSData2 == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "服务器解码失败2，重试中"
                )
                scheduleRead(true)
                return
            }
            if (!repSData2.success) {
                if (repSData2.msg.isTokenExpired() ||
                    repSData2.msg.isBusy() ||
                    repSData2.msg.isOutTime()
                ) {
                    scheduleRead(true)
                    return
                }
                SocketManager.SocketClose()
                sendReadCardMsg(StatusCode.READCARD_FAILE.code, "读卡失败，" + repSData2.msg)
                if (!isOnce) {
                    restartRead()
                } else {
                    stopped = true
                }
                return
            }
            decodeStep3(repSData2)
        } catch (e: Exception) {
            LogUtils.e(tag, "---------------------------服务器解码异常:2")
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleRead(true)
        }
    }

    /**
     * 处理第三次返回结果
     * @param sdData RepSocketData
     */
    private fun decodeStep3(sdData: RepSocketData?) {
        LogUtils.i(tag, "当前解码进度===========================3===========================")
        // Third round. It uses bytes 10 to 17 of the second reply with reader command 2. The
        // reader's answer is not sent to the server; it only has to be non-null before the block
        // loop starts.
        try {
            val cmd = LocalCmd.CMD_USB_READ[2]
            val repData = sdData?.data
            val myByte = ByteArray(8)
            System.arraycopy(repData, 10, myByte, 0, myByte.size)
            val localCmd = cmd + myByte
            //返回数据进行第三次本地解码
            val runBack = ReadCardUtils.localCmdBLE(0, 2, localCmd)
            if (runBack == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "本地通信检查2失败，重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                //本地通信异常
                scheduleRead(true)
                return
            }
            // readData must be true before readUsbData runs, because it is checked before each
            // block.
            readData = true
            readUsbData()
        } catch (e: Exception) { //服务器解码异常
            LogUtils.e(tag, "---------------------------服务器解码异常:3")
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleRead(true)
        }
    }

    private fun readUsbData() {
        // Reads blocks 3 to 6 from the reader in order and sends each through decodeBlock before
        // reading the next; block 6 also finishes the decode. A missing reader reply here ends the
        // read instead of retrying.
        for (i in 3..6) {
            LogUtils.i(
                tag, "当前解码进度=========================== readUsbData: $i ======= readData: $readData ====================")
            if (!readData) break
            val cmd = LocalCmd.CMD_USB_READ[i]
            val runBack = ReadCardUtils.localCmdBLE(0, i, cmd)
            if (runBack == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_FAILE.code,
                    "本地通信异常，读卡结束" + StatusCode.LOCAL_DATA_ERROR.code
                )
                if (!isOnce) {
                    restartRead()
                } else {
                    stopped = true
                }
                return
            }

            when (i) {
                3 -> {
                    dataBlock3 = runBack
                    decodeBlock(3)
                }
                4 -> {
                    dataBlock4 =  runBack
                    decodeBlock(4)
                }
                5 -> {
                    dataBlock5 = runBack
                    decodeBlock(5)
                }
                6 -> {
                    dataBlock6 = runBack
                    decodeBlock(6)
                }
            }
        }
    }

    /**
     * 展示身份证信息
     * @param bean IdCardData?
     */
    private fun notifyIdCardSuccess(bean: IdCardData?) {
        if (bean != null) {
            listener?.onReadIDCardSuccess(bean)
        }
    }

    /**
     * Main-thread dispatcher for worker messages. 1001 delivers idCardData as it is when handled,
     * and 1002 and 1003 close the socket when a server read outlasts its timeout. 1004 delivers a
     * non-ID card's uuid and type, and 1005 delivers status. Returning true marks each message
     * handled.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg: Message ->
        when (msg.what) {
            1001 -> notifyIdCardSuccess(idCardData)
            1002 -> {
                LogUtils.i(tag, "异常读卡关闭")
                SocketManager.SocketClose()
            }
            1003 -> SocketManager.SocketClose()
            1004 -> {
               LogUtils.i(tag,  "ic寻卡成功：" + msg.obj)
                listener?.onReadICCardSuccess(msg.obj as String, msg.arg1)
            }
            1005 -> {
                val code = msg.data.getInt("code")
                val str = msg.data.getString("str")
                listener?.onReadCardState(code, str)
            }
            else -> {}
        }
        true
    }

    /**
     * 解码完成
     * @param cardData IdCardData?
     */
    private fun finishDecode(cardData: IdCardData?) {
        // Final step of every successful decode, reached from a cached socketDecode reply or from
        // decodeLastBlock. It clears the block buffers, stores the card with dn, uuid and elapsed
        // time, builds the photo bitmap and posts 1001.
        try {
            if (cardData == null) {
                LogUtils.i(tag, "---------------------------服务器解码异常:")
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "服务器解码异常,重试中"
                )
                scheduleRead(true)
                return
            }
            dataBlock3 = null
            dataBlock4 = null
            dataBlock5 = null
            dataBlock6 = null
            idCardData = cardData
            if (Constant.OPEN_VOICE) {
                if (!BleManager.init.sendData(LocalCmd.cmd_voice)) {
                    BleManager.init.sendData(LocalCmd.cmd_voice)
                }
            }
            idCardData?.dn = dnCode
            idCardData?.distime = SystemClock.elapsedRealtime() - startTime
            idCardData?.uuid = uuid
            //获取照片
            val pics = idCardData?.image
            if (pics != null && pics.isNotEmpty()) {
                val bitmap: Bitmap?
                if (Constant.decodeImageType == DecodeImageType.SERVER_DECODE) {
                    bitmap = ImageUtil.getBitmapNoDecode(pics)
                } else {
                    bitmap = ImageUtil.getBitmap(pics)
                }
                idCardData?.bitmap = bitmap
            } else {
                idCardData?.bitmap = null
            }
            sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, StatusCode.READCARD_SUCCESS.msg)
            handler.sendEmptyMessage(1001)
            LogUtils.i(tag, "解码完成：")
            if (!isOnce) {
                restartRead()
            } else {
                stopped = true
            }
        } catch (e: Exception) {
            sendReadCardMsg(
                StatusCode.READCARD_FAILE.code,
                "读卡失败" + StatusCode.SOCKET_SYS_CODE.code
            )
            if (!isOnce) {
                restartRead()
            } else {
                stopped = true
            }
        }
    }

    private fun decodeBlock(num: Int) {
        // Sends one stored block to the server and checks the acknowledgement; block 6 goes to
        // decodeLastBlock instead. An empty or missing block leaves key null, so key!! throws and
        // the catch schedules a retry.
        if (!readData) return
      LogUtils.i(tag, "当前解码进度===========================${num + 1}===========================")
        try {
            if (readData) {
                var key: ByteArray? = null
                if (num == 3 && !(dataBlock3?.isEmpty() ?: true)) key = dataBlock3
                else if (num == 4 && !(dataBlock4?.isEmpty() ?: true)) key =  dataBlock4
                else if (num == 5 && !(dataBlock5?.isEmpty() ?: true)) key = dataBlock5
                else if (num == 6 && !(dataBlock6?.isEmpty() ?: true)) {
                    decodeLastBlock()
                    return
                }
                val st = ReadCardUtils.socketCmd(num, key!!)
                SocketManager.SocketWriteMsg(st!!)
                val result = SocketManager.socketReadCodeMsg()
                // On a failed acknowledgement readData is cleared so readUsbData stops. The
                // server's message, or a default text when it is empty, is reported before the
                // retry.
                if (!result.first) {
                    readData = false
                    val msgs = result.second.ifEmpty {
                        "解码异常，重试中"
                    }
                    sendReadCardMsg(StatusCode.READCARD_READING.code,  msgs)
                    scheduleRead(true)
                    return
                }
            }
        } catch (_: Exception) { //服务器解码异常
            LogUtils.e(tag, "---------------------------服务器解码异常:" + (num + 1))
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            scheduleRead(true)
        }
    }

    private fun decodeLastBlock() {
        // Sends block 6 with the final-write call and waits for the decoded card. Each blocking
        // read is guarded by message 1002, which closes the socket after 3 seconds unless removed.
        // A block whose hex starts with 21 zero digits uses command 7 and goes straight to the
        // final read; any other block needs command 6 acknowledged first.
        try {
            val dataString = CodeUtil.bytesToHexString(dataBlock6)
            if (dataString.startsWith("000000000000000000000")) {
                LogUtils.i(tag, "无指纹信息 -- ")
                val last = ReadCardUtils.socketCmd(7, dataBlock6!!)
                SocketManager.SocketLastWriteMsg(last!!)
                handler.sendEmptyMessageDelayed(1002, 3000)
                val sdData = SocketManager.socketReadLastMsg()
                handler.removeMessages(1002)
                finishDecode(sdData)
                return
            }
            val key = ReadCardUtils.socketCmd(6, dataBlock6!!)
            SocketManager.SocketLastWriteMsg(key!!)
            handler.sendEmptyMessageDelayed(1002, 3000)
            val result = SocketManager.socketReadCodeMsg()
            handler.removeMessages(1002)
            if (result.first) {
                handler.sendEmptyMessageDelayed(1002, 3000)
                val sdData = SocketManager.socketReadLastMsg()
                handler.removeMessages(1002)
                finishDecode(sdData)
            } else {
                LogUtils.i(tag, "---------------------------服务器  解码异常:7 ")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码异常，重试中")
                scheduleRead(true)
            }
        } catch (e: Exception) {
            LogUtils.e(tag, "---------------------------服务器解码异常: 7")
            sendReadCardMsg(
                StatusCode.READCARD_READING.code,
                "服务器 解码异常，重试中"
            )
            // The pending timeout is removed here too, so it cannot close the socket that the
            // retry opens.
            handler.removeMessages(1002)
            scheduleRead(true)
        }
    }

}
