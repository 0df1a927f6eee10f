/*
 * Runs repeated or one-shot identity card reads on a USB HID reader and relays the card's raw
 * blocks through a socket server that returns the decoded card. startReadCard calls restartRead,
 * which calls scheduleFindCard, which submits findCardLoop to a single-thread executor.
 * findCardLoop polls for a card UID, then either replays the cached result for the same card or
 * opens the socket. The onSocketOK callback then runs registerDevice, readUsbHeader,
 * readCardFromSocket, handleAuthResponse, verifyAndReadBlocks, readUsbBlocks,
 * readBlock/readLastBlock and finally onCardRead. The shared flags stopped, reading and singleRead
 * gate every stage. A transient failure calls scheduleFindCard(true), and a final one calls
 * restartRead or sets stopped; listener callbacks reach the caller only through the main-looper
 * handler.
 */
package com.vallerex.local.usb_xzkj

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
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.ImageUtil
import com.vallerex.utils.LogUtils
import com.vallerex.utils.ReadCardUtils
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * 本地USB
 * */
internal class ReadCardUsbXZKJ : SocketDataListener, INSdk {
    /**
     * Starts a one-shot session, and is ignored while any session is running (stopped false).
     * Because singleRead is true, the first READCARD_SUCCESS or READCARD_FAILE passed through
     * sendReadCardMsg sets stopped back to true. It is synchronized together with readCardStart,
     * so two callers cannot both see stopped as true and start two sessions.
     */
    @Synchronized
    override fun readCardOnceStart(context: Context, readCardListener: ReadCardListener) {
        LogUtils.i("readcard", "开启外部调用单次读卡")
        if (!stopped ) {
            return
        }
        stopped = false
        singleRead = true
        this.readCardListener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReadCard()
    }

    /**
     * Cleared by readCardStop and readCardDestory. startReadCard does nothing while it is null,
     * and the handler calls it with ?., so messages delivered after it is cleared are dropped.
     */
    private var readCardListener: ReadCardListener? = null
    /**
     * Holds the last decoded card. findCardLoop compares its uuid with each newly polled UID,
     * either to skip a repeat or to answer from this cache without the server. It is set to null
     * before every socket attempt and on stop.
     */
    private var idCardData: IdCardData? = null

    /**
     * Counts socket attempts for the current card and is reset only by restartRead, so
     * scheduleFindCard(true) retries add up. Calls one to four see 0 to 3, increment it and open
     * the socket; the fifth call sees 4, which is greater than 3, and reports SOCKET_SYS_CODE
     * failure.
     */
    @Volatile
    private var retryCount = 0
    private var cardStatusCode = 0

    /**
     * Holds the elapsedRealtime at which the card was found, or at which a fresh search was
     * scheduled. distime is now minus this value. Retries (isRetry true) keep it, so distime
     * covers every retry for one card.
     */
    @Volatile
    private var findCardStartTime = 0L

    /**
     * Set on every onCardRead call, even when its data is null, and on a cache hit. Continuous
     * polling waits 1000 ms when less than a second has passed since it was set.
     */
    @Volatile
    private var lastSuccessTime = 0L
    /**
     * Runs on the main looper, so every listener callback lands on the main thread. MSG_READ_LAST
     * and MSG_READ_REP_OVERTIME act as watchdogs: they are posted before a blocking socket read
     * and removed after it. If the read is still waiting after 3000 or 2000 ms, the handler closes
     * the socket from the main thread.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {

            MSG_READ_LAST -> {
                LogUtils.i("readcard", "")
                SocketManager.SocketClose()
            }

            MSG_READ_REP_OVERTIME -> SocketManager.SocketClose()
            MSG_READCARD_STATE -> {
                val code = msg.data.getInt("code")
                val str = msg.data.getString("str")
                readCardListener?.onReadCardState(code, str)
            }

            // idCardData is read when the message is handled, not when it is posted. If
            // readCardStop has cleared it in between, notifyCardSuccess returns without calling
            // the listener.
            MSG_READCARD_SUCCESS -> notifyCardSuccess(idCardData)
            MSG_CARD_REMOVE -> {
                LogUtils.i("readcard", "" + uuid)
                readCardListener?.onReadICCardSuccess(uuid, cardStatusCode)
            }
        }
        true
    }


    companion object {
        const val MSG_READ_LAST = 1002
        const val MSG_READ_REP_OVERTIME = 1003

        const val MSG_READCARD_STATE = 1005
        const val MSG_READCARD_SUCCESS = 1001
        const val MSG_CARD_REMOVE = 1004



    }

    // 步骤（线程安全）
    @Volatile
    private var readStep = 0
    /**
     * Having one worker thread means findCardLoop tasks run strictly one after another.
     * scheduleFindCard cancels the previous future with interruption before it submits the next
     * one.
     */
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var readFuture: Future<*>? = null
    /**
     * Selects one-shot or continuous mode. At every final outcome this decides between calling
     * restartRead for the next card and setting stopped.
     */
    private var singleRead = false

    // 本地通信结果 ----------------------------------
    // region params
    private var block3Data: ByteArray? = null
    /**
     * These four fields hold the raw reader replies for blocks 3 to 6 between readUsbBlocks and
     * readBlock/readLastBlock. onCardRead clears them once a card is decoded.
     */
    private var block4Data: ByteArray? = null
    private var block5Data: ByteArray? = null
    private var block6Data: ByteArray? = null
    // endregion


    @Volatile
    private var reading = false

    /**
     * True while idle. The start methods proceed only when it is true, and restartRead,
     * findCardLoop and usbOpenReadCard return early when it is set.
     */
    @Volatile
    private var stopped = true

    /**
     * Read only by readCardFromSocket, where false skips sending the DN command.
     */
    private var socketWriteEnabled: Boolean = true

    /**
     * Holds the hex of the 32-byte header reply, and is copied into idCardData.dn on success.
     */
    private var dnData = ""
    private var uuid = ""
    /**
     * Built by readUsbHeader. While it is empty or null, readCardFromSocket returns without
     * writing to the socket.
     */
    private var socketDnCmd: String? = ""


    init {
        // Constructing this class sets the global read type as a side effect.
        Constant.READCARD_TYPE = ReadCardType.USB_XZKJ
    }


    /**
     * 重新读卡
     */
    private fun restartRead() {
        LogUtils.i("readcard", "")
        try {
            // After stop, a pending restart does nothing, so catch blocks and callbacks cannot
            // revive a stopped session.
            if (stopped) return
            // Clearing the per-card state means the next card starts with zero retries, an empty
            // DN and UID, and a fresh find time because isRetry is false.
            socketDnCmd = ""
            retryCount = 0
            readStep = 0
            dnData = ""
            uuid = ""
            scheduleFindCard(false)
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "" + StatusCode.UNKONW_ERROR.code)
            LogUtils.e("readcard", "" + e.message)
            restartRead()
        }
    }


    private fun scheduleFindCard(isRetry: Boolean) {
        // Clearing reading ends any readUsbBlocks or readBlock pass in progress. Closing the
        // socket makes the next findCardLoop reopen it from scratch.
        reading = false
        SocketManager.SocketClose()
        if(readFuture!=null &&!readFuture!!.isDone)readFuture!!.cancel(true)
        // With USB closed, it reports USB_NOINTERFACE and schedules nothing more. Reading resumes
        // only when usbOpenReadCard calls startReadCard again.
        if (!Constant.OPEN_USB) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "${StatusCode.USB_NOINTERFACE_CODE.code}")
            return
        }
        // A retry keeps both the start time and the UID and skips card polling. It goes straight
        // to the cache check and a new socket attempt.
        if (!isRetry) findCardStartTime = SystemClock.elapsedRealtime()
        readFuture = executor.submit {
            findCardLoop(isRetry);
        }
    }

    private fun findCardLoop(isRetry: Boolean) {
        // Returns silently while stopped or while an upgrade is running, and nothing reschedules a
        // read in that case.
        if (stopped || AutoGradeMannger.init().isUpgradeing) return
        try {
            if (!isRetry) {
                UsbHidDeviceXZKJ.instance.usbReadOtherMsg();
                if (!singleRead) {
                    sendReadCardMsg(StatusCode.FIND_CARD_START.code, StatusCode.FIND_CARD_START.msg)
                    // 寻找大于1000 ms
                    if (SystemClock.elapsedRealtime() - lastSuccessTime < 1000) {
                        SystemClock.sleep(1000)
                    }
                    // Each pass sends Cmd_Uid, reads the reply and sleeps 500 ms before checking
                    // it. Only an 8-byte reply counts as a found card, so a missing card is polled
                    // about twice a second until stop or USB loss.
                    while (true) {
                        if (stopped) return
                        if (!Constant.OPEN_USB) {
                            sendReadCardMsg(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                            restartRead()
                            return
                        }
                        UsbHidDeviceXZKJ.instance.usbWriteMsg(UsbHidDeviceXZKJ.instance.pushDataFormat(
                            LocalCmdXZKJ.Cmd_Uid))
                        val usbReadUidMsg = UsbHidDeviceXZKJ.instance.usbReadUidMsg(64)
                        uuid = BytesUtils.bytesToHexString(usbReadUidMsg)
                        SystemClock.sleep(500)
                        if (usbReadUidMsg == null || usbReadUidMsg.size != 8) {
                            continue
                        }
                        // 如果返回值是相同的uid
                        if (idCardData?.uuid == uuid && !Constant.resultRepeatIdCard) {
                            continue
                        }
                        Constant.count = 0L
                        LogUtils.i("readcard", "" + uuid)
                        findCardStartTime = SystemClock.elapsedRealtime()
                        sendReadCardMsg(
                            StatusCode.FIND_CARD_SUCCESS.code,
                            StatusCode.FIND_CARD_SUCCESS.msg
                        )
                        break
                    }
                } else {
                    // One-shot mode makes a single poll. A missing or wrong-sized UID reports
                    // FIND_CARD_FAIL and then READCARD_FAILE and ends the session without
                    // retrying.
                    sendReadCardMsg(StatusCode.FIND_CARD_START.code, StatusCode.FIND_CARD_START.msg)
                    UsbHidDeviceXZKJ.instance.usbWriteMsg(UsbHidDeviceXZKJ.instance.pushDataFormat(
                        LocalCmdXZKJ.Cmd_Uid))
                    val usbReadUidMsg = UsbHidDeviceXZKJ.instance.usbReadUidMsg(64)
                    if(usbReadUidMsg== null || usbReadUidMsg.size != 8){
                        sendReadCardMsg(
                            StatusCode.FIND_CARD_FAIL.code,
                            StatusCode.FIND_CARD_FAIL.msg
                        )
                        sendReadCardMsg(
                            StatusCode.READCARD_FAILE.code,
                            ""
                        )
                        stopped = true
                        return
                    }

                    Constant.count = 0L
                    findCardStartTime = SystemClock.elapsedRealtime()
                    sendReadCardMsg(
                        StatusCode.FIND_CARD_SUCCESS.code,
                        StatusCode.FIND_CARD_SUCCESS.msg
                    )
                    uuid = BytesUtils.bytesToHexString(usbReadUidMsg)
                    LogUtils.i("readcard", "$uuid")
                }
                sendReadCardMsg(StatusCode.READCARD_START.code, "")
            }
            // 同一张卡，直接返回上次的结果
            if (idCardData?.uuid == uuid) {
                if (Constant.OPEN_VOICE) {
                    UsbHidDeviceXZKJ.instance.usbWriteMsg(UsbHidDeviceXZKJ.instance.pushDataFormat(
                        LocalCmdXZKJ.Cmd_voice_play))
                }
                lastSuccessTime = SystemClock.elapsedRealtime()
                idCardData?.distime = SystemClock.elapsedRealtime() - findCardStartTime
                sendReadCardMsg(StatusCode.READCARD_SUCCESS.code, "")
                handler.sendEmptyMessage(MSG_READCARD_SUCCESS)
                if (!singleRead) {
                    restartRead()
                } else stopped = true
                return
            }
            // Clearing the cache before a server attempt means a retry for the same UID cannot
            // take the cache path with a stale or partial result.
            idCardData = null
            if (retryCount > 3) {
                LogUtils.i("readcard", "")
                sendReadCardMsg(StatusCode.READCARD_FAILE.code, "${StatusCode.SOCKET_SYS_CODE.code}")
                if (!singleRead) {
                    restartRead()
                } else stopped = true
                return
            }
            retryCount++
            LogUtils.i("readcard", "")
            // Passes this class as the listener. The read continues in onSocketOK, or in one of
            // the error callbacks.
            SocketManager.SocketOpen(this)
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "" + e.message)
            LogUtils.e("readcard", "" + e.message)
            if (!singleRead) {
                restartRead()
            } else stopped = true
        }
    }

    /**
     * Every onReadCardState callback passes through here. In one-shot mode a success or failure
     * code sets stopped at once on the calling thread, before the main handler delivers the
     * Bundle.
     */
    fun sendReadCardMsg(code: Int, string: String) {
        LogUtils.i("readcard", "" + string)
        if (StatusCode.READCARD_FAILE.code == code
            || StatusCode.READCARD_SUCCESS.code == code
        ) {
            // 如果这次是读证成功或者读证失败（不是寻卡相关）
            // 而且这次是单次读取，就停止
            if (singleRead) stopped = true
        }
        val msg = handler.obtainMessage()
        msg.what = MSG_READCARD_STATE
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("str", string)
        msg.data = bundle
        handler.sendMessage(msg)
    }

    /**
     * A null result counts as a retry (isRetry true), which draws on retryCount. A non-null result
     * is stored and given the DN, UID and elapsed time. Its image becomes a bitmap:
     * getBitmapNoDecode under SERVER_DECODE, otherwise getBitmap. The method then posts both the
     * state message and the success message.
     */
    private fun onCardRead(data: IdCardData?) {
        lastSuccessTime = SystemClock.elapsedRealtime()
        try {
            if (data == null) {
                LogUtils.i("readcard", "")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "")
                scheduleFindCard(true)
                return
            }
            block3Data = null;
            block4Data = null;
            block5Data = null;
            block6Data = null;
            idCardData = data

            if(Constant.OPEN_VOICE){
                UsbHidDeviceXZKJ.instance.usbWriteMsg(UsbHidDeviceXZKJ.instance.pushDataFormat(
                    LocalCmdXZKJ.Cmd_voice_play))
            }


            idCardData?.dn = dnData
            idCardData?.distime = SystemClock.elapsedRealtime() - findCardStartTime
            idCardData?.uuid = uuid

            val image = data.image
             if (image?.isNotEmpty() == true) {
                  val bitmap =
                     if (Constant.decodeImageType == DecodeImageType.SERVER_DECODE) ImageUtil.getBitmapNoDecode(
                         image
                     )
                     else ImageUtil.getBitmap(image)
                 idCardData?.bitmap= bitmap
             } else {
                 idCardData?.bitmap = null
             }

            val readcardSuccess = StatusCode.READCARD_SUCCESS
            sendReadCardMsg(readcardSuccess.code, readcardSuccess.msg)
            handler.sendEmptyMessage(MSG_READCARD_SUCCESS)
            LogUtils.i("readcard", "")
            if (!singleRead) {
                restartRead()
            } else stopped = true
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "" + StatusCode.SOCKET_SYS_CODE.code)
            if (!singleRead) {
                restartRead()
            } else stopped = true
        }
    }

    /**
     * Step 0 sends the DN command and waits for the server reply. A null reply triggers a retry. A
     * reply that carries idCard is treated as a finished card and skips authentication. An
     * unsuccessful reply is retried only for token-expired, busy or timeout messages, and any
     * other message ends this card with failure.
     */
    private fun readCardFromSocket() {
        try {
            LogUtils.i(
                "readcard",
                "当前解码进度===========================0==========================="
            )
            if (TextUtils.isEmpty(socketDnCmd) || !socketWriteEnabled) return
            LogUtils.i(
                "readcard",
                "当前解码进度===========================1==========================="
            )
            SocketManager.SocketWriteMsg(socketDnCmd!!)
            // If socketReadDnMsg is still waiting after 2000 ms, the handler closes the socket.
            // The watchdog is removed as soon as the read returns.
            handler.sendEmptyMessageDelayed(MSG_READ_REP_OVERTIME, 2000)
            val repData = SocketManager.socketReadDnMsg()
            handler.removeMessages(MSG_READ_REP_OVERTIME)
            if (repData == null) {
                LogUtils.i("readcard", "")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "")
                scheduleFindCard(true)
                return
            }
            if (repData.idCard != null) {
                LogUtils.i("readcard", "缓存返回的信息")
                onCardRead(repData.idCard)
                return
            }
            if (!repData.success) {
                if (repData.msg.isTokenExpired() || repData.msg.isBusy() || repData.msg.isOutTime()) {
                    scheduleFindCard(true)
                } else {
                    SocketManager.SocketClose()
                    sendReadCardMsg(StatusCode.READCARD_FAILE.code, "" + repData.msg)
                    if (!singleRead) {
                        restartRead()
                    } else stopped = true
                }
                return
            }
            handleAuthResponse(repData)
        } catch (e: Exception) {
            LogUtils.e("readcard", "")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "")
            scheduleFindCard(true)
        }
    }

    /**
     * --------------------------------开始读二代证-----------------------------------
     * 01
     */
    private fun readUsbHeader() {
        // Reads the first reader block. The read must return exactly 32 bytes; any other size or
        // null is reported as LOCAL_DATA_ERROR and retried.
        try {
            val baseCmd = LocalCmdXZKJ.CMD_USB_READ[0]
            val usbData = ReadCardUtils.localCmdUsbXZKJ(0, 0, baseCmd)
            if (usbData == null || usbData.size != 32) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleFindCard(true)
                return
            }
            val data = BytesUtils.bytesToHexString(usbData)
            dnData = data
            LogUtils.i("readcard", "" + data)
            // Adding to an empty array yields a new array, so the command is built from a copy
            // rather than from usbData itself.
            val data1 = byteArrayOf() + usbData



            // the 32-byte DN has no status bytes in front: it goes whole
            socketDnCmd = ReadCardUtils.socketCmd(-1, data1)
            LogUtils.e("readcard", "-------------------------socketDnCmd")
            readCardFromSocket()
        } catch (e: Exception) {
            sendReadCardMsg(StatusCode.READCARD_READING.code, "")
            scheduleFindCard(true)
        }
    }

    /**
     *  02
     */
    private fun handleAuthResponse(repData: RepSocketData?) {
        // Step 2 takes the server payload, drops its first three bytes and its last byte, and
        // sends the rest after CMD_APDU to the reader. Then it sends the internal-authentic APDU.
        // The first 8 bytes of each reply are uploaded to the server together as step 1.
        LogUtils.i(
            "readcard",
            "当前解码进度===========================2==========================="
        )
        try {
            val repData1 = repData?.data
            // For a 20-byte payload this gives 16 bytes, taken from indices 3 to 18. A null
            // payload or one shorter than 4 bytes throws here, and the catch turns that into a
            // retry.
            val findData = ByteArray(repData1?.size!! - 4)
            System.arraycopy(repData1, 3, findData, 0, findData.size)
            val authKeyBaseCmd = LocalCmdXZKJ.CMD_APDU
            var xzCmd = authKeyBaseCmd + findData
            // 请求apdu
            val auth2Data = ReadCardUtils.localCmdUsbXZKJ(0, 1, xzCmd)
            if (auth2Data == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "" + "本地通信失败1,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleFindCard(true)
                return
            }
            // A reply shorter than 8 bytes throws in copyOfRange, and the catch block turns that
            // into a retry.
            val findDataCopy = auth2Data.copyOfRange(0, 8)
            LogUtils.i("readcard","--------findDataCopy长度: " + findDataCopy.size)
            val internalAuthenticApduCmd = LocalCmdXZKJ.CMD_InternalAuthentic_APDU
            xzCmd = authKeyBaseCmd + internalAuthenticApduCmd
            val in2Data = ReadCardUtils.localCmdUsbXZKJ(0, 1, xzCmd)
            if (in2Data == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_READING.code,
                    "" + "本地通信失败2,重试中" + StatusCode.LOCAL_DATA_ERROR.code
                )
                scheduleFindCard(true)
                return
            }
            val inCheckDataCopy = in2Data.copyOfRange(0, 8)
            LogUtils.i(
                "readcard",
                "--------inCheckDataCopy长度: " + inCheckDataCopy.size
            )
            // socketCmd(1) skips two status bytes before the two 8-byte halves
            val data = byteArrayOf(0, 0) + findDataCopy + inCheckDataCopy
            val socketAuthCmd = ReadCardUtils.socketCmd(1, data)
            SocketManager.SocketWriteMsg(socketAuthCmd!!)
            val verifyReq = SocketManager.socketReadMsg("")
            if (verifyReq == null) {
                sendReadCardMsg(StatusCode.READCARD_READING.code, "")
                scheduleFindCard(true)
                return
            }
            if (!verifyReq.success) {
                // The same rule as in readCardFromSocket applies: only token-expired, busy or
                // timeout messages are retried, and anything else is a final failure for this
                // card.
                if (verifyReq.msg.isTokenExpired() || verifyReq.msg.isBusy() || verifyReq.msg.isOutTime()) {
                    scheduleFindCard(true)
                } else {
                    SocketManager.SocketClose()
                    sendReadCardMsg(StatusCode.READCARD_FAILE.code, "" + verifyReq.msg)
                    if (!singleRead) {
                        restartRead()
                    } else stopped = true
                }
                return
            }
            verifyAndReadBlocks(verifyReq)
        } catch (e: Exception) {
            LogUtils.e("readcard", "")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "")
            scheduleFindCard(true)
        }
    }

    /**
     * 03
     */
    private fun verifyAndReadBlocks(verifyReq: RepSocketData?) {
        LogUtils.i(
            "readcard",
            "当前解码进度===========================3==========================="
        )
            try {

                val repData1 = verifyReq?.data
                // Slices the server payload the same way as handleAuthResponse, keeping bytes 3 to
                // size-2. The reader's reply is checked only for null before the block reads
                // start.
                val findData = ByteArray(repData1?.size!! - 4)
                System.arraycopy(repData1, 3, findData, 0, findData.size)
                val apduCmd = LocalCmdXZKJ.CMD_APDU + findData;
                // 请求验证apdu
                val verifyData = ReadCardUtils.localCmdUsbXZKJ(0, 2, apduCmd)
                if (verifyData == null) {
                    sendReadCardMsg(
                        StatusCode.READCARD_READING.code,
                        "本地通信检查2失败，重试中" + StatusCode.LOCAL_DATA_ERROR.code
                    )
                    scheduleFindCard(true)
                    return
                }

                // The reading flag is set only here and is cleared by scheduleFindCard or by a
                // rejected upload. It lets a retry started anywhere stop readUsbBlocks between
                // blocks.
                reading = true
                readUsbBlocks()
            } catch (e: Exception) {
                LogUtils.e("readcard", "")
                sendReadCardMsg(StatusCode.READCARD_READING.code, "")
                scheduleFindCard(true)

            }
    }


    /**
     * Reads blocks 3 to 6 in order, each through its own CMD_USB_READ entry, and hands each to
     * readBlock immediately. Blocks 3 to 5 are uploaded one by one, and block 6 goes on to
     * readLastBlock. A null reader reply here ends the card as a failure instead of a retry.
     */
    private fun readUsbBlocks() {
        for (i in 3..6) {
            LogUtils.i(
                "readcard",
                "当前解码进度=========================== readUsbData: $i ======= readData: $reading ===================="
            )
            if (!reading) break
            val readCmd = LocalCmdXZKJ.CMD_USB_READ[i]
            val usbData = ReadCardUtils.localCmdUsbXZKJ(0, i, readCmd)
            if (usbData == null) {
                sendReadCardMsg(
                    StatusCode.READCARD_FAILE.code,
                    "本地通信异常，读卡结束" + StatusCode.LOCAL_DATA_ERROR.code
                )
                if (!singleRead) {
                    restartRead()
                } else stopped = true
                return
            }
            when (i) {
                3 -> {
                    block3Data = usbData
                    readBlock(3)
                }

                4 -> {
                    block4Data = usbData
                    readBlock(4)
                }

                5 -> {
                    block5Data = usbData
                    readBlock(5)
                }

                6 -> {
                    block6Data = usbData
                    readBlock(6)
                }
            }
        }
    }

    /**
     * 1-4
     */
    private fun readBlock(index: Int) {
        // Uploads one block as step index and waits for the server's acknowledgement pair. A
        // rejection clears reading, so the outer loop stops, and retries the card. An empty block
        // leaves data null, so the !! throws and the catch retries.
        if (!reading) return
        LogUtils.i(
            "readcard",
            "当前解码进度===========================" + (index + 1) + "==========================="
        )
        try {
            var data: ByteArray? = null
            if (reading) {
                if (index == 3) {
                    if (block3Data?.isNotEmpty() == true) data = block3Data
                } else if (index == 4) {
                    if (block4Data?.isNotEmpty() == true) data = block4Data
                } else if (index == 5) {
                    if (block5Data?.isNotEmpty() == true) data = block5Data
                } else if (index == 6) {
                    // A non-empty block 6 is not uploaded here; readLastBlock handles it.
                    if (block6Data?.isNotEmpty() == true) {
                        readLastBlock()
                        return
                    }
                }
                val socketSaveCmd = ReadCardUtils.socketCmd(index, data!!)
                SocketManager.SocketWriteMsg(socketSaveCmd!!)
                val pair = SocketManager.socketReadCodeMsg()
                if (!pair.first) {
                    reading = false
                    // If the server gives no message, a fixed decode-error text is shown instead.
                    val msg = pair.second.ifEmpty {
                        "解码异常，重试中"
                    }
                    sendReadCardMsg(StatusCode.READCARD_READING.code, msg)
                    scheduleFindCard(true)
                    return
                }
                //继续读取
            }
        } catch (e: Exception) {
            LogUtils.e("readcard", "" + (index + 1))
            sendReadCardMsg(StatusCode.READCARD_READING.code, "")
            scheduleFindCard(true)
        }
    }

    // 上传最后一个区块并取回身份证信息
    private fun readLastBlock() {
        // If the hex of block 6 starts with the fixed run of zeros, it is sent as step 7 and the
        // decoded card is read straight back. Otherwise it is sent as step 6, and the card is read
        // only after the server acknowledges. Each blocking read has a 3000 ms MSG_READ_LAST
        // watchdog.
        try {
            val block6Str = BytesUtils.bytesToHexString(block6Data)
            if (block6Str.startsWith("000000000000000000000")) {
                LogUtils.i("readcard", "")
                val socketSaveLastCmd = ReadCardUtils.socketCmd(7, block6Data!!)
                SocketManager.SocketLastWriteMsg(socketSaveLastCmd!!)
                handler.sendEmptyMessageDelayed(MSG_READ_LAST, 3000)
                val data = SocketManager.socketReadLastMsg()
                handler.removeMessages(MSG_READ_LAST)
                onCardRead(data)
            } else {
                val socketSaveLastCmd = ReadCardUtils.socketCmd(6, block6Data!!)
                SocketManager.SocketLastWriteMsg(socketSaveLastCmd!!)
                handler.sendEmptyMessageDelayed(MSG_READ_LAST, 3000)
                val pair = SocketManager.socketReadCodeMsg()
                handler.removeMessages(MSG_READ_LAST)
                if (pair.first) {
                    // A new watchdog is posted for the second read, because the first one was
                    // removed after the acknowledgement.
                    handler.sendEmptyMessageDelayed(MSG_READ_LAST,3000)
                    val data = SocketManager.socketReadLastMsg()
                    handler.removeMessages(MSG_READ_LAST)
                    onCardRead(data)
                } else {
                    LogUtils.i("readcard", "")
                    sendReadCardMsg(StatusCode.READCARD_READING.code, "")
                    scheduleFindCard(true)
                }
            }
        } catch (e: Exception) {
            LogUtils.e("readcard", "")
            sendReadCardMsg(StatusCode.READCARD_READING.code, "")
            // The watchdog is removed here too, so a pending close cannot hit the socket opened by
            // the next retry.
            handler.removeMessages(MSG_READ_LAST)
            scheduleFindCard(true)
        }
    }

    /**
     * A socket error counts as a transient failure and is retried with the same UID, which draws
     * on retryCount.
     */
    override fun onSocketError(type: Int) {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "")
        scheduleFindCard(true)
    }

    override fun onSocketOK() {
        // Registration happens only when no token is stored. A failed registration closes the
        // socket and ends this card with the server's message.
        val registStatus = registerDevice()
        if (registStatus.first) {
            readUsbHeader()
        } else {
            SocketManager.SocketClose()
            sendReadCardMsg(StatusCode.READCARD_FAILE.code, "" + registStatus.second)
            if (!singleRead) {
                restartRead()
            } else stopped = true
        }
    }

    private fun registerDevice(): Pair<Boolean, String> {
        // The token is emptied in readCardInitNFCAndUSB, so the first session after init always
        // sends cmdRegist with the stored device id.
        if (SpManager.token.isEmpty()) {
            // 注册请求
            SocketManager.SocketWriteMsg((SocketSendData.cmdRegist(SpManager.deviceId)))
            return SocketManager.socketRegistReadMsg()
        }
        return Pair(true,"")
    }

    /**
     * Only reports the state; unlike the other error callbacks, it does not schedule a retry.
     */
    override fun onSocketReadError() {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "")
    }

    override fun onSocketWriteError() {
        sendReadCardMsg(StatusCode.READCARD_READING.code, "socket写入失败,重试中")
        scheduleFindCard(true)
    }


    override fun readCardInitNFCAndUSB(
        context: Context,
        appid: String,
        ip: String,
        port: Int,
        initListener: InitListener?
    ) {
        // The server address is replaced only when both ip and port are given. Otherwise the
        // stored values are kept.
        if (ip.isNotEmpty() && port != 0) {
            Constant.SOCKETIP = ip
            Constant.PORT = port
            SpManager.serviceIp = ip
            SpManager.servicePort = port
        }
        val devicesId = DeviceIdUtil.getDeviceId(context)
        SpManager.deviceId = devicesId
        SpManager.token = ""
        SpManager.appid = appid
        UsbHidDeviceXZKJ.instance.initDevice(context, appid, initListener)
    }

    /**
     * Turning OPEN_USB off makes any later scheduleFindCard report USB_NOINTERFACE. This method
     * leaves stopped as it is.
     */
    fun readCardDestory() {
        idCardData = null
        readCardListener = null
        Constant.OPEN_USB = false;
        if (readFuture != null && !readFuture!!.isDone) readFuture!!.cancel(true)
        UsbHidDeviceXZKJ.instance.closeUsb()
    }

    /**
     * Starts continuous reading, which restarts after every final outcome until readCardStop is
     * called. It is subject to the same stopped guard and lock as readCardOnceStart.
     */
    @Synchronized
    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        if (!stopped) return
        stopped = false
        singleRead = false
        this.readCardListener = readCardListener
        LogUtils.isLogToFile(SpManager.isLogSaveFile, context)
        startReadCard()
    }

    override  fun readCardStop() {
        LogUtils.i("readcard", "")
        reading = false
        idCardData = null
        // Setting stopped before closing the socket and cancelling the task makes the worker's
        // guards exit instead of rescheduling.
        stopped = true
        UsbHidDeviceXZKJ.instance.restartUsb()
        SocketManager.SocketClose()
        if (readFuture != null && !readFuture!!.isDone) readFuture!!.cancel(true)
        sendReadCardMsg(StatusCode.READCARD_READING.code, "读卡关闭成功")
        readCardListener = null
    }


    /**
     * Resumes the current session, for example once USB is available again, but only while a
     * session is active and has a listener.
     */
    override fun usbOpenReadCard() {
        if (stopped) return
        if (readCardListener == null) return
        startReadCard()
    }

    /**
     * Resets the step to zero and begins the search through restartRead. With no listener it does
     * nothing.
     */
    private fun startReadCard() {
        if (readCardListener == null) return
        sendReadCardMsg(StatusCode.READCARD_READING.code, "")
        readStep = 0
        restartRead()
    }

    private fun notifyCardSuccess(bean: IdCardData?) {
        // A null card is dropped, so the listener is never called with an empty result.
        bean ?: return
        readCardListener?.onReadIDCardSuccess(bean)
    }


}
