/*
 * Reads an NFC-B identity card with the help of a server that does the decoding. The card is reset
 * and its UUID read, then a socket is opened, and server replies are relayed to the card and card
 * replies back to the server until the server returns the decoded card data. readCardStart picks a
 * path from the tag's tech list, and startTask and scheduleRead queue runRead on a single-thread
 * executor. The open socket reaches onSocketOK, which chains checkRegister, readDn, decodeDn,
 * decodeInternalAuth, writeSocketData, readNfcData, readBlock and readFingerprint into
 * handleCardData. Each failure ends in scheduleRead(true), which starts another round, or in a
 * READCARD_FAILE state; states reach the listener through a main-looper handler.
 */
package com.vallerex.local.nfc

import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import com.vallerex.bean.IdCardData
import com.vallerex.bean.RepSocketData
import com.vallerex.bean.isBusy
import com.vallerex.bean.isOutTime
import com.vallerex.bean.isTokenExpired
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.constants.NFcCmd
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
import com.vallerex.utils.IcCardUtils
import com.vallerex.utils.ImageUtil
import com.vallerex.utils.JsonUtils
import com.vallerex.utils.LogUtils
import com.vallerex.utils.ReadCardUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ReadCardNfc : SocketDataListener, INSdk {
    /**
     * Set only by the NfcB branch of readCardStart; both the 1005 state messages and the final
     * success are delivered to it.
     */
    private var readCardListener: ReadCardListener? = null
    /**
     * Holds the last decoded result after a successful read and is not cleared at the start of a
     * task, so runRead can compare its uuid with a newly read card for the local cache shortcut.
     */
    private var idCardData: IdCardData? = null
    /**
     * Counts socket opens within one task: startTask sets it to 0 and runRead increments it before
     * each SocketOpen.
     */
    @Volatile private var retryCount = 0
    /**
     * Set only when a round is not a retry, so distime in the result covers the whole task
     * including all retries.
     */
    @Volatile private var startTime = 0L
    @Volatile private var readStep = 0
    /**
     * The round last submitted to the executor, kept so scheduleRead can cancel it before queuing
     * the next one.
     */
    @Volatile private var pendingTask: Future<*>? = null
    /**
     * Blocks 3 to 6 hold the concatenated card responses for each data sector and are cleared in
     * handleCardData after a successful decode.
     */
    private var dataBlock3: ByteArray? = null
    private var dataBlock4: ByteArray? = null
    private var dataBlock5: ByteArray? = null
    private var dataBlock6: ByteArray? = null
    /**
     * Set true once the server's read instruction has reached the card; readNfcData and readBlock
     * stop as soon as a socket write or block decode failure sets it back to false.
     */
    @Volatile private var reading = false
    /**
     * Kept from readCardStart because runRead needs it to open the card connection with
     * writeFirstMsg.
     */
    var intent: Intent? = null

    private val logTag = "NfcManager"
    private var dnData = ""
    private var uuidData = ""
    /**
     * The socket frame built from the DN response; decodeDn sends nothing when it is empty.
     */
    private var dnCommand: String? = ""

    private val executor = Executors.newSingleThreadExecutor()   // 单线程池
    /**
     * Set false in startTask and set true again only on a local cache hit in runRead.
     */
    @Volatile private var stopped = true           // 总开关

    private var sendEnabled = true
    /**
     * Runs on the main looper so listener callbacks happen on the main thread even though the
     * reading runs on the executor thread. Message 1001 delivers the stored result, 1002 and 1003
     * are the 3-second timeouts queued around blocking socket reads and close the socket when they
     * fire, and 1005 carries a state code and text in its Bundle.
     */
    private val handler =
        Handler(Looper.getMainLooper()) { msg: Message ->
            when (msg.what) {
                1001 -> notifySuccess(idCardData)
                1002, 1003 -> {
                    LogUtils.i(logTag, "读卡关闭")
                    SocketManager.SocketClose()
                }

                1005 -> {
                    val max = msg.data.getInt("code")
                    val str = msg.data.getString("str")
                    // The text is force-unwrapped because sendReadCardMsg always puts a non-null
                    // string under "str".
                    readCardListener?.onReadCardState(max, str!!)
                }
            }
            false
        }

    init {
        Constant.READCARD_TYPE = ReadCardType.NFC
    }

    /**
     * First card step after the socket is up. It selects the DN sector, reads the DN, keeps its
     * hex form for the result, builds the socket frame with sector number -1, and passes control
     * to decodeDn. Each card command gets one extra attempt before the round is retried.
     */
    private fun readDn() {
        try {
            LogUtils.i(
                logTag,
                "当前解码进度===========================dn==========================="
            )
            val s = NfcManager.writeMsg(NFcCmd.CMD_SectorDN)
            if (s == null) {
                val s1 = NfcManager.writeMsg(NFcCmd.CMD_SectorDN)
                if (s1 == null) {
                    // A second null from the select command leaves the DN unread, so the whole
                    // round is retried with a fresh socket.
                    scheduleRead(true)
                    return
                }
            }
            var dnReadData = NfcManager.writeMsg(NFcCmd.CMD_READ_DN)
            if(dnReadData == null) {
                dnReadData = NfcManager.writeMsg(NFcCmd.CMD_READ_DN)
                if(dnReadData == null) {
                    sendReadCardMsg(
                        StatusCode.READCARD_READING.code,
                        "dn码失败，重试中"
                    )
                    scheduleRead(true)
                    return
                }
            }

            this.dnData = CodeUtil.bytesToHexString(dnReadData)
            LogUtils.i(logTag, "dnData： $dnData")
            dnCommand = ReadCardUtils.socketCmd(-1, dnReadData)
            decodeDn()
        } catch (e: Exception) {
            LogUtils.e(logTag, "服务器解码异常:1 ---> " + e.message)
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            scheduleRead(true)
        }
    }

    /**
     * Final card-data step for sector 6. A block whose hex starts with 21 zeros is sent as sector
     * 7 and the final reply is read straight away; any other block is sent as sector 6, a status
     * reply is awaited, and only then is the final reply read. Each blocking read is guarded by a
     * 3-second 1002 timeout, and the result goes to handleCardData.
     */
    private fun readFingerprint() {
        try {
            val data = CodeUtil.bytesToHexString(dataBlock6)
            if (data.startsWith("000000000000000000000")) {
                LogUtils.i(logTag, "无指纹信息 -- ")
                val cmd = ReadCardUtils.socketCmd(7, dataBlock6!!)
                SocketManager.SocketLastWriteMsg(cmd!!)

                // 延时3s未返回则关闭socket
                handler.sendEmptyMessageDelayed(1002, 3000)
                val idCardData = SocketManager.socketReadLastMsg()
                handler.removeMessages(1002)
                handleCardData(idCardData)
                return
            }

            val cmd = ReadCardUtils.socketCmd(6, dataBlock6!!)
            SocketManager.SocketLastWriteMsg(cmd!!)

            handler.sendEmptyMessageDelayed(1002, 3000)
            val result = SocketManager.socketReadCodeMsg()
            handler.removeMessages(1002)

            if (result.first) {
                handler.sendEmptyMessageDelayed(1002, 3000)
                val idCardData = SocketManager.socketReadLastMsg()
                handler.removeMessages(1002)
                handleCardData(idCardData)
            } else {
                LogUtils.i(logTag, "---------------------------服务器  解码异常:7 ")
                val reason = result.second
                // An empty reason from the server is replaced by a generic retry text, so the
                // listener always gets a message.
                val msg = if (reason.isEmpty()) "解码异常，重试中" else reason
                sendReadCardMsg(StatusCode.READCARD_READING.code, msg)
                scheduleRead(true)
            }
        } catch (e: Exception) {
            LogUtils.e(logTag, "---------------------------服务器解码异常: 7")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            // The 1002 timeout may still be queued when the exception came from a read; removing
            // it keeps it from closing the socket of the next round.
            handler.removeMessages(1002)
            scheduleRead(true)
        }
    }

    /**
     * Registers the device only when no token is stored, and returns the server's success flag and
     * reason. With a stored token it returns (true, "") without touching the socket.
     */
    private fun checkRegister(): Pair<Boolean, String> {
        if (SpManager.token.isEmpty()) {
            SocketManager.SocketWriteMsg(SocketSendData.cmdRegist(SpManager.deviceId))
            return SocketManager.socketRegistReadMsg()
        }
        return Pair(true, "")
    }

    /**
     * Resets the per-task state (step, retries, DN and UUID) and schedules the first round as a
     * non-retry, so runRead resets the card and reads the UUID. The stored idCardData is kept for
     * the cache check.
     */
    private fun startTask() {
        try {
            stopped = false
            readStep = 0
            LogUtils.i(logTag, "开启任务")
            if (stopped) return
            dnCommand = ""
            retryCount = 0 //重置
            dnData = ""
            uuidData = ""
            scheduleRead(false)
        } catch (e: Exception) {
            SocketManager.SocketClose()
            sendReadCardMsg(
                StatusCode.READCARD_FAILE.code,
                StatusCode.UNKONW_ERROR.msg + StatusCode.UNKONW_ERROR.code
            )
        }
    }

    /** NFC读取核心 */
    @Throws(IOException::class)
    fun readNfcData() {
        // Reads data sectors 3 to 6 in order. Each sector has its own command list from
        // CMD_READ_DATA, indexed 0 to 3. The reply to the first command is dropped, the second
        // reply starts the block and later replies are appended. For example, a list of four
        // commands yields the replies of commands 2, 3 and 4 joined. Each finished block goes
        // straight to readBlock before the next sector is read.
        LogUtils.i(logTag, "nfcReadMsg")
        for (i in 3..6) {
            var tmp: ByteArray? = null
            // Checked before each sector and each command, so a failure in readBlock that clears
            // reading stops the loop without reading further sectors.
            if (!reading) break
            val cmds = NFcCmd.CMD_READ_DATA[i - 3]  // 0,1,2,3
            val n = cmds.size
            for(j in 0 until n) {
                if (!reading) break
                var data = NfcManager.writeMsg(cmds[j])
                if(data == null) {
                    data = NfcManager.writeMsg(cmds[j])
                    if(data == null) {
                        sendReadCardMsg(
                            StatusCode.READCARD_READING.code,
                            "本地通讯失败,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                        )
                        scheduleRead(true)
                        // Returns without touching the remaining sectors; the retry round starts
                        // from the socket open again.
                        return
                    }
                }
                if(j == 0) continue
                if(j == 1) tmp = data
                else if(tmp == null) tmp = null
                else tmp += data
            }
            when (i) {
                3 -> { dataBlock3 = tmp; readBlock(3) }
                4 -> { dataBlock4 = tmp; readBlock(4) }
                5 -> { dataBlock5 = tmp; readBlock(5) }
                6 -> { dataBlock6 = tmp; readBlock(6) }
            }
        }
    }

    //断线重连--重新接入底层流程
    override fun onSocketError(type: Int) {
        // Any socket error restarts the round through scheduleRead, which counts it against the
        // retry limit in runRead.
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket异常,重试中")
        scheduleRead(true)
    }

    override fun onSocketOK() {
        // Entry point of the socket part of a round: registration must succeed before the card is
        // asked for its DN, otherwise the task ends with the server's reason.
        val check = checkRegister()
        if (check.first) {
            readDn()
        } else {
            SocketManager.SocketClose()
            sendReadCardMsg(
                StatusCode.READCARD_FAILE.code,
                "读卡失败，" + check.second
            )
        }
    }

    override fun onSocketReadError() { //socket 读取异常
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket读取异常")
        scheduleRead(true) // 任务没结束，关 socket，后台重试
    }

    override fun onSocketWriteError() {
        // Clearing reading stops the block loop in readNfcData, so no more card commands are sent
        // over the failed round.
        reading = false
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket写入异常,重试中")
        scheduleRead(true) // 任务没结束，关 socket，后台重试
    }

    /**
     * Prepares the SDK without touching the card. An empty device id fails at once. The ip and
     * port override the stored server only when both are given. The token is cleared so the next
     * checkRegister registers again, and SNH is built as appid, "nfc" and device id joined by '&',
     * e.g. appid "A1" and device "D9" give "A1&nfc&D9".
     */
    override fun readCardInitNFCAndUSB(
        context: Context,
        appid: String,
        ip: String,
        port: Int,
        initListener: InitListener?
    ) {
        val deviceId = DeviceIdUtil.getDeviceId(context)
        if (TextUtils.isEmpty(deviceId)) {
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
            return
        }
        if (ip.isNotEmpty() && port != 0) {
            Constant.SOCKETIP = ip
            Constant.PORT = port
            SpManager.serviceIp = ip
            SpManager.servicePort = port
        }

        SpManager.token = ""
        Constant.SNH = "$appid&nfc&$deviceId"
        SpManager.SNH = Constant.SNH
        SpManager.appid = appid
        SpManager.deviceId = deviceId
        initListener?.onResponse(StatusCode.ININ_OK.code)
    }

    /**
     * Safe to call from the executor thread because it only posts a 1005 message; the listener
     * sees the state on the main thread in posting order.
     */
    fun sendReadCardMsg(code: Int, string: String) {
        LogUtils.i(logTag, "------------状态信息：$string")
        val msg = Message.obtain()
        msg.what = 1005
        val data = Bundle()
        data.putInt("code", code)
        data.putString("str", string)
        msg.data = data
        handler.sendMessage(msg)
    }

    @Throws(IOException::class)
    override fun readCardStart(context: Context, intent: Intent, readCardListener: ReadCardListener) {
        // The tag's tech list decides the path: NfcB starts the full identity card task, IsoDep
        // without NfcB sends one binary read through writeLcTMsg, and any other tag is reported as
        // an IC card by its id in hex. Nothing happens when the intent carries no tag.
        val tag = intent.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
        val techList = tag?.techList
        val techListJson = try {
            JsonUtils.gson.toJson(techList)
        } catch (e: Exception) {
            LogUtils.e("JsonUtils", "数据解析错误： " + e.message)
            ""
        }
        LogUtils.i(
            logTag,
            "NFC标签： " + techListJson
        )
        if (techList != null) {
            if (techList.contains("android.nfc.tech.NfcB")) {
                this.readCardListener = readCardListener
                this.intent = intent
                LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
                startTask()
            } else if (techList.contains("android.nfc.tech.IsoDep")) {
                val selectCMD = IcCardUtils.readBinary(5)
                val s = NfcManager.writeLcTMsg(intent, selectCMD, readCardListener)
                if (s == null) {
                    // This failure goes to the listener directly on the caller's thread, not
                    // through the handler.
                    readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                }
            } else if (!techList.contains("android.nfc.tech.NfcB")) {
                val id: ByteArray? = tag!!.id
                sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, StatusCode.READCARD_SUCCESS.msg)
                readCardListener.onReadICCardSuccess(CodeUtil.bytesToHexString(id), StatusCode.CARD_IC.code)
            }
        }
    }

    /** 统一调度重试/开始 */
    private fun scheduleRead(isRetry: Boolean) {
        // Single entry for starting or retrying a round. The unfinished previous round is
        // cancelled with interruption and the socket is closed before the new round is queued;
        // because the executor has one thread, the new round runs only after the current one
        // returns.
        val f = pendingTask
        if (f != null && !f.isDone) {
            f.cancel(true)             // 取消上一轮
        }
        SocketManager.SocketClose()
        if (!isRetry) startTime = SystemClock.elapsedRealtime()
        pendingTask = executor.submit { runRead(isRetry, this@ReadCardNfc) }
    }

    /**
     * 服务器发来读卡指令，开始读卡
     */
    fun writeSocketData(repSocketData: RepSocketData?) {
        LogUtils.i(
            logTag,
            "当前解码进度===========================3==========================="
        )
        try {
            val data = repSocketData!!.data
            // Drops three header bytes and one trailing byte of the server frame, e.g. a 20-byte
            // frame yields the 16 bytes at indexes 3 to 18. A frame shorter than 4 bytes makes the
            // size negative, which throws and is retried through the catch.
            val length = data!!.size - 4
            val newData = ByteArray(length)
            System.arraycopy(data, 3, newData, 0, length)

            val sendMsg = NfcManager.writeMsg(newData)
            if(sendMsg == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "本地通信失败3,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleRead(true)
                return
            }
            reading = true

            readNfcData()
        } catch (e: Exception) {
            LogUtils.e(logTag, "---------------------------服务器解码异常:3" + e.message)
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            scheduleRead(true)
        }
    }

    /** 处理读卡返回的身份证数据 */
    fun handleCardData(idCardData: IdCardData?) {
        if (idCardData == null) {
            LogUtils.i(logTag, "---------------------------服务器解码异常:")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码异常,重试中")
            scheduleRead(true)
            return
        }
        dataBlock3 = null
        dataBlock4 = null
        dataBlock5 = null
        dataBlock6 = null
        this.idCardData = idCardData
        this.idCardData!!.dn = dnData
        this.idCardData!!.distime = SystemClock.elapsedRealtime() - startTime
        this.idCardData!!.uuid = uuidData
        this.idCardData!!.bitmap = if (!this.idCardData!!.image.isEmpty()) {
            if (Constant.decodeImageType == DecodeImageType.SERVER_DECODE) {
                ImageUtil.getBitmapNoDecode(this.idCardData!!.image)
            } else {
                ImageUtil.getBitmap(this.idCardData!!.image)
            }
        } else {
            null
        }
        SocketManager.SocketClose()
        sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, StatusCode.READCARD_SUCCESS.msg)
        handler.sendEmptyMessage(1001)
    }

    /**
     * 解码服务器返回DN码的数据
     */
    private fun decodeDn() {
        try {
            LogUtils.i(
                logTag,
                "当前解码进度===========================1==========================="
            )
            // With no DN frame or sending disabled the method returns without a state message or
            // retry.
            if (TextUtils.isEmpty(dnCommand) || !sendEnabled) return
            SocketManager.SocketWriteMsg(dnCommand!!)
            handler.sendEmptyMessageDelayed(1003, 3000)
            val rep = SocketManager.socketReadDnMsg()
            handler.removeMessages(1003)

            if (rep == null) {
                LogUtils.i(logTag, "---------------------------服务器  解码异常:1")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码异常，重试中")
                scheduleRead(true)
            } else {
                if (rep.idCard != null) {
                    LogUtils.i(logTag, "缓存返回的信息")
                    handleCardData(rep.idCard)
                } else {
                    if (rep.success) {
                        decodeInternalAuth(rep)
                    } else {
                        if (rep.msg.isTokenExpired() || rep.msg.isBusy() || rep.msg.isOutTime()) {
                            scheduleRead(true)
                        } else {
                            SocketManager.SocketClose()
                            sendReadCardMsg(
                                StatusCode.READCARD_FAILE.code,
                                "读卡失败，" + rep.msg
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(logTag, "---------------------------服务器解码异常:1 ，" + e.message)
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            handler.removeMessages(1003)
            scheduleRead(true)
        }
    }

    /**
     * Sends the trimmed server frame to the card and then the internal authentication command.
     * Both card replies are joined between the fixed header and footers into one frame sent under
     * the "BBB2" key. A successful reply leads to writeSocketData, and failure reasons are split
     * into silent retries and final failure as in decodeDn.
     */
    private fun decodeInternalAuth(repSocketData: RepSocketData?) {
        LogUtils.i(
            logTag,
            "当前解码进度===========================2==========================="
        )
        try {
            val data1 = repSocketData!!.data
            val dataLength1 = data1!!.size - 4
            val newData1 = ByteArray(dataLength1)
            // Trims the frame the same way as writeSocketData: three bytes off the front and one
            // off the end.
            System.arraycopy(data1, 3, newData1, 0, dataLength1)
            val writeData1 = NfcManager.writeMsg(newData1)
            if(writeData1 == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "本地通信失败1,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleRead(true)
                return
            }
            val writeData2 = NfcManager.writeMsg(NFcCmd.CMD_InternalAuthentic)
            if(writeData2 == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "本地通信失败2,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleRead(true)
                return
            }
            val authData = NFcCmd.CMD_InternalAuthenticNetHeader +
                    writeData1 +
                    NFcCmd.CMD_Footer2 +
                    writeData2 +
                    NFcCmd.CMD_Footer

            val socketData = SocketSendData.cmdData(authData, "BBB2")
            SocketManager.SocketWriteMsg(socketData!!)
            val repSocketData = SocketManager.socketReadMsg("BBB2")
            if(repSocketData == null) {
                sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器解码失败2，重试中")
                scheduleRead(true)
                return
            }
            if (repSocketData.success) {
                writeSocketData(repSocketData)
            } else {
                if (repSocketData.msg.isTokenExpired() || repSocketData.msg.isBusy() || repSocketData.msg.isOutTime()) {
                    scheduleRead(true)
                } else {
                    SocketManager.SocketClose()
                    sendReadCardMsg(
                        StatusCode.READCARD_FAILE.code,
                        "读卡失败，" + repSocketData.msg
                    )
                }
            }
        } catch (e: Exception) {
            LogUtils.e(logTag, "---------------------------服务器解码异常:2" + e.message)
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            scheduleRead(true)
        }
    }

    /** 按扇区号处理读出的数据 */
    private fun readBlock(blockNo: Int) {
        if (!reading) return
        LogUtils.i(
            logTag,
            "当前解码进度===========================" + (blockNo + 1) + "==========================="
        )
        try {
            if (reading) {
                val blockData = when (blockNo) {
                    3    -> dataBlock3
                    4    -> dataBlock4
                    5    -> dataBlock5
                    else -> null
                }?.takeIf { it.isNotEmpty() } ?: if (blockNo == 6 && dataBlock6?.isNotEmpty() == true) {
                    readFingerprint()
                    return
                } else {
                    null
                }

                val cmd = ReadCardUtils.socketCmd(blockNo, blockData!!)
                SocketManager.SocketWriteMsg(cmd!!)
                val result = SocketManager.socketReadCodeMsg()

                // On success nothing else happens here; control returns to readNfcData, which
                // reads the next sector.
                if (!result.first) {
                    reading = false
                    val reason = result.second
                    val msg = if (reason.isEmpty()) "解码异常，重试中" else reason
                    sendReadCardMsg(StatusCode.READCARD_READING.code, msg)
                    scheduleRead(true)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(logTag, "---------------------------服务器解码异常:" + (blockNo + 1))
            sendReadCardMsg(StatusCode.READCARD_READING.code, "服务器 解码异常，重试中")
            reading = false
            scheduleRead(true)
        }
    }

    /**
     * Runs on the main thread from message 1001; a null result is dropped without calling the
     * listener.
     */
    private fun notifySuccess(bean: IdCardData?) {
        bean?.let { readCardListener?.onReadIDCardSuccess(it) }
    }

    companion object {
        /**
         * 后台执行体：仅负责 socket + 指令收发
         */
        private fun runRead(isRetry: Boolean, ins: ReadCardNfc) {
            try {
                // ========= 首次启动才做复位/关闭 =========
                if (!isRetry) {

                    ins.sendReadCardMsg(
                        StatusCode.FIND_CARD_START.code,
                        StatusCode.FIND_CARD_START.msg
                    )
                    // The first command uses the stored intent to reach the card; the fallback and
                    // later commands use writeMsg2 or writeMsg without it.
                    var s = NfcManager.writeFirstMsg(ins.intent, NFcCmd.Cmd_INIT1)//复位IC卡
                    if (s == null) {
                        val str = NfcManager.writeMsg2(NFcCmd.Cmd_INIT1)//复位IC卡
                        if (str == null) {
                            ins.sendReadCardMsg(
                                StatusCode.FIND_CARD_FAIL.code,
                                StatusCode.FIND_CARD_FAIL.msg
                            )
                            SocketManager.SocketClose()
                            ins.sendReadCardMsg(
                                StatusCode.READCARD_FAILE.code,
                                StatusCode.READ_UID_FAILE.msg + StatusCode.READ_UID_FAILE.code
                            )
                            return

                        }
                    }
                    s = NfcManager.writeMsg2(NFcCmd.CMD_INIT2)//复位IC卡
                    if (s == null) {
                        s = NfcManager.writeMsg2(NFcCmd.CMD_INIT2)//复位IC卡
                        if (s == null) {
                            ins.sendReadCardMsg(
                                StatusCode.FIND_CARD_FAIL.code,
                                StatusCode.FIND_CARD_FAIL.msg
                            )
                            SocketManager.SocketClose()
                            ins.sendReadCardMsg(
                                StatusCode.READCARD_FAILE.code,
                                StatusCode.READ_UID_FAILE.msg + StatusCode.READ_UID_FAILE.code
                            )
                            return

                        }
                    }
                    val uuidData = NfcManager.writeFirstMsg(ins.intent, NFcCmd.CMD_READ_UUID)
                    if (uuidData == null) {
                        val writeMsg = NfcManager.writeMsg(NFcCmd.CMD_READ_UUID)
                        if (writeMsg == null) {
                            ins.sendReadCardMsg(
                                StatusCode.FIND_CARD_FAIL.code,
                                StatusCode.FIND_CARD_FAIL.msg
                            )
                            SocketManager.SocketClose()
                            ins.sendReadCardMsg(
                                StatusCode.READCARD_FAILE.code,
                                StatusCode.READ_UID_FAILE.msg + StatusCode.READ_UID_FAILE.code
                            )
                            return

                        }
                        ins.uuidData = CodeUtil.bytesToHexString(writeMsg)
                    } else {
                        ins.uuidData = CodeUtil.bytesToHexString(uuidData)
                    }
                    ins.sendReadCardMsg(
                        StatusCode.FIND_CARD_SUCCESS.code,
                        StatusCode.FIND_CARD_SUCCESS.msg
                    )
                    LogUtils.i(ins.logTag, "uuidData： " + ins.uuidData)
                    ins.sendReadCardMsg(
                        StatusCode.READCARD_START.code,
                        "读卡中..."
                    )
                }

                // ========= 本地缓存命中直接结束 =========
                if (Constant.isOpenLocalCache
                    && ins.idCardData?.uuid == ins.uuidData
                ) {
                    // Cache hit: the same card as the last successful read, so the stored result
                    // is reported again with a new elapsed time and no socket is opened.
                    ins.idCardData?.distime = SystemClock.elapsedRealtime() - ins.startTime
                    ins.sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, StatusCode.READCARD_SUCCESS.msg)
                    ins.handler.sendEmptyMessage(1001)
                    ins.stopped = true          // 只在真正完成时关闭总开关
                    return
                }

                // ========= 开 socket =========
                ins.idCardData = null
                // The count is raised before each open and starts at 0, so the task fails when a
                // fifth open is attempted, after four socket opens.
                if (ins.retryCount > 3) {
                    LogUtils.e(ins.logTag, "任务失败")
                    SocketManager.SocketClose()
                    ins.sendReadCardMsg(
                        StatusCode.READCARD_FAILE.code,
                        StatusCode.READCARD_FAILE.msg
                    )
                    return
                }
                ++ins.retryCount
                LogUtils.i(ins.logTag, "socket开启")
                SocketManager.SocketOpen(ins)

            } catch (e: Exception) {
                ins.sendReadCardMsg(StatusCode.READCARD_FAILE.code, "未知异常" + e.message)
                LogUtils.e(ins.logTag, "未知异常" + e.message)
            }
        }
    }

    /**
     * The serial-port, USB and intent-less entry points below only forward to the INSdk
     * implementations; this class drives reading only from NFC intents passed to readCardStart.
     */
    override fun serialPortOpenReadCard() {
        super.serialPortOpenReadCard()
    }

    override fun readCardInitSerialPort(
        context: Context,
        serialPortPathFront: String,
        androidId: File,
        baudRate: Int,
        devicesName: String,
        callPort: Int,
        initListener: InitListener?
    ) {
        super.readCardInitSerialPort(
            context,
            serialPortPathFront,
            androidId,
            baudRate,
            devicesName,
            callPort,
            initListener
        )
    }

    override fun serialPortError() {
        super.serialPortError()
    }

    override fun usbOpenReadCard() {
        super.usbOpenReadCard()
    }

    override fun readCardOnceStart(context: Context, readCardListener: ReadCardListener) {
        super.readCardOnceStart(context, readCardListener)
    }

    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        super.readCardStart(context, readCardListener)
    }

    override fun readCardStop() {

    }

    override fun readReSet() {
        super.readReSet()
    }
}
