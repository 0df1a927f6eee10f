/*
 * Polls a serial-port card reader in a loop and delivers results to a ReadCardListener on the main
 * thread. Each pass runs on one background thread: it sends the find command, then follows the
 * ID-card branch or the IC-card branch depending on byte 9 of the reply, and posts its outcome
 * through the main-looper Handler. scheduleRead starts a pass unless polling is stopped or a pass
 * is still running, and every pass's finally block posts MSG_SCHEDULE 200 ms later, so the loop
 * runs until readCardStop. The worker and the handler share recBuffer, idCardData and startTime.
 * All serial I/O goes through the SamSerialPortManager singleton; without readCardInitSerialPort
 * its streams are null, so each pass finds nothing available and just reschedules.
 */
package com.vallerex.local.sam.serialport

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.vallerex.bean.IdCardData
import com.vallerex.constants.Constant
import com.vallerex.enums.ReadCardType
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.listener.ReadCardListener
import com.vallerex.local.INSdk
import com.vallerex.local.sam.usb.SamCmd
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.ImageUtil
import com.vallerex.utils.LogUtils
import com.vallerex.utils.NationDeal
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.Future

class ReadCardSamSerialport : INSdk {
    init {
        // Constructing an instance changes the global Constant.READCARD_TYPE.
        Constant.READCARD_TYPE = ReadCardType.SAM_SERIALPORT
    }

    private var listener: ReadCardListener? = null
    private var idCardData: IdCardData? = null

    /**
     * A single worker thread means two read passes can never run at the same time, even if
     * scheduleRead is called twice.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * scheduleRead runs on the main thread while the worker completes the future, so the field is
     * volatile for the isDone check.
     */
    @Volatile
    private var readFuture: Future<*>? = null

    /**
     * Set at the start of each pass; parseIdCard subtracts it to get distime, e.g. a pass started
     * at 1000 ms and parsed at 1850 ms gives 850.
     */
    private var startTime: Long = 0
    /**
     * Set by readCardStop and cleared by readCardStart; scheduleRead checks it before each pass.
     */
    private var stopped = false

    /**
     * Reused by every pass for the find reply and then for the ID-card read reply; parseIdCard
     * reads up to index 1293, which fits in 1500 bytes.
     */
    private val recBuffer = ByteArray(1500)

    companion object {
        private const val MSG_SCHEDULE = 1001
        private const val MSG_ID_SUCCESS = 1002
        private const val MSG_IC_SUCCESS = 1003
        private const val MSG_STATUS = 1005
    }

    /**
     * Runs on the main looper, so every listener callback arrives on the main thread; returning
     * true marks the message as handled.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_SCHEDULE -> scheduleRead()
            MSG_ID_SUCCESS -> {
                // This message carries no payload; the worker stores the result in idCardData
                // before it sends the message.
                idCardData?.let { data ->
                    listener?.onReadIDCardSuccess(data)
                }
            }
            MSG_IC_SUCCESS -> {
                val icNumber = msg.data.getString("icNumber")
                listener?.onReadICCardSuccess(icNumber, StatusCode.CARD_IC.code)
            }
            MSG_STATUS -> {
                val code = msg.data.getInt("code")
                val str = msg.data.getString("str")
                listener?.onReadCardState(code, str)
            }
        }
        true
    }

    override fun readCardInitSerialPort(context: Context, appid: String, device: File, baudrate: Int, ip: String, port: Int, initListener: InitListener?) {
        super.readCardInitSerialPort(context, appid, device, baudrate, ip, port, initListener)
        // Opens the port with flags 0; success or failure is reported only through initListener.
        SamSerialPortManager.getInit().initSerialPort(context, device, baudrate, 0, initListener)
    }

    override fun readCardStop() {
        stopped = true
        // Drops the pending MSG_SCHEDULE and any undelivered results; a pass that is already
        // running still posts its delayed MSG_SCHEDULE, but scheduleRead then returns because
        // stopped is true.
        handler.removeCallbacksAndMessages(null)
        SamSerialPortManager.getInit().stopRead()
    }

    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        super.readCardStart(context, readCardListener)
        listener = readCardListener
        // Clearing the flag lets polling resume after an earlier readCardStop.
        stopped = false
        scheduleRead()
    }

    fun scheduleRead() {
        if (stopped) return
        // A pass is still in progress; its own finally block will schedule the next one.
        if (readFuture != null && readFuture?.isDone == false) return
        startTime = System.currentTimeMillis()
        readFuture = executor.submit { readCardOnce() }
    }

    private fun readCardOnce() {
        try {
            SamSerialPortManager.getInit().write(SamCmd.cmd_find)
            // Gives the reader 100 ms to reply before available is checked.
            Thread.sleep(100)

            val available = SamSerialPortManager.getInit().available
            // No reply means no card this time; the finally block still reschedules.
            if (available <= 0) return

            SamSerialPortManager.getInit().readData(recBuffer, 0, available)
            // Byte 9 equal to 0x9F selects the ID-card branch; any other value falls through to
            // the IC-card attempt.
            if (recBuffer[9] == 0x9F.toByte()) {
                // Waits up to 100 ms for exactly 0x13 (19) bytes; because the timeout is not above
                // 100, sendCmd adds no extra 350 ms sleep.
                val cmd = SamSerialPortManager.getInit().sendCmd(SamCmd.cmd_select, 100, 0x13)
                if (cmd == null) {
                    sendStatus(StatusCode.FIND_CARD_FAIL.code, StatusCode.FIND_CARD_FAIL.msg)
                    sendStatus(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                    return
                }

                sendStatus(StatusCode.FIND_CARD_SUCCESS.code, StatusCode.FIND_CARD_SUCCESS.msg)

                // The 19-byte select reply must have 0x90 at index 9 before the full read is sent.
                if (cmd[9] != 0x90.toByte()) {
                    sendStatus(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                    return
                }

                // Waits up to 2000 ms for 0x050F (1295) bytes, which covers the text at 14..269
                // and the photo at 270..1293; the reply overwrites the find reply in recBuffer.
                SamSerialPortManager.getInit().sendCmds(recBuffer, SamCmd.cmd_read, 2000, 0x050F)
                if (recBuffer[9] != 0x90.toByte()) {
                    sendStatus(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                    return
                }

                // Assigned before the message is posted so that the handler reads this pass's
                // result.
                idCardData = parseIdCard(recBuffer)
                if (idCardData != null) {
                    handler.sendEmptyMessage(MSG_ID_SUCCESS)
                } else {
                    sendStatus(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                }
            } else {
                // Discards leftover input so the only bytes read next are the reply to the IC
                // command.
                SamSerialPortManager.getInit().cleanData()
                SamSerialPortManager.getInit().write(SamCmd.cmd_readIc)
                Thread.sleep(150)
                // An empty reply makes datas[2] throw, which the catch turns into READCARD_FAILE.
                var datas = SamSerialPortManager.getInit().readAvailableData()

                if (datas[2].toInt() == 6) {
                    sendStatus(StatusCode.FIND_CARD_SUCCESS.code, StatusCode.FIND_CARD_SUCCESS.msg)
                    // Four bytes from offset 5 become the card number, an 8-digit hex string.
                    val cardNumber = CodeUtil.bytesToHexString(CodeUtil.subBytes(datas, 5, 4))
                    val msgTemp = handler.obtainMessage()
                    msgTemp.what = MSG_IC_SUCCESS
                    val bundle = Bundle()
                    bundle.putString("icNumber", cardNumber)
                    msgTemp.data = bundle
                    handler.sendMessage(msgTemp)
                    // All three messages go to the same handler, so the listener gets
                    // find-success, the IC number and read-success in that order.
                    sendStatus(StatusCode.READCARD_SUCCESS.code, StatusCode.READCARD_SUCCESS.msg)
                } else {
                    sendStatus(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                }
            }
        } catch (e: Exception) {
            sendStatus(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
        } finally {
            // Runs on every path, including early returns and exceptions, so polling keeps going
            // until stopped.
            handler.sendEmptyMessageDelayed(MSG_SCHEDULE, 200)
        }
    }

    /**
     * Decodes 256 bytes from offset 14 as UTF-16LE into 128 fixed-width characters and slices them
     * into fields; the photo is the 1024 bytes from offset 270. Returns null if any step throws
     * (short data, non-numeric nation code) or if the marker at index 12 is rejected.
     */
    fun parseIdCard(datas: ByteArray): IdCardData? {
        var card: IdCardData? = null
        try {
            val decodeid: MutableList<String> = ArrayList()
            // 256 bytes give exactly 128 UTF-16 characters, the length the substrings below
            // consume.
            val mByte = CodeUtil.subBytes(datas, 14, 256)
            var strdata = String(mByte, charset("UTF-16LE"))
            strdata = String(strdata.toByteArray(charset("UTF-8")), charset("UTF-8"))

            decodeid.add(0, strdata.substring(0, 15)) //姓名
            decodeid.add(1, strdata.substring(15, 16)) //性别
            decodeid.add(2, strdata.substring(16, 18)) //民族
            decodeid.add(3, strdata.substring(18, 26)) //出生日期
            decodeid.add(4, strdata.substring(26, 61)) //地址
            decodeid.add(5, strdata.substring(61, 79)) //身份证号码
            decodeid.add(6, strdata.substring(79, 94)) //签发机关
            decodeid.add(7, strdata.substring(94, 102)) //有效期限起始日期
            decodeid.add(8, strdata.substring(102, 110)) //有效期限截止日期
            decodeid.add(9, strdata.substring(110, 119))
            decodeid.add(10, strdata.substring(119, 121))
            decodeid.add(11, strdata.substring(121, 124))
            decodeid.add(12, strdata.substring(124, 125))
            decodeid.add(13, strdata.substring(125, 128))

            // Any value other than "1" is mapped to female.
            if ("1" == decodeid[1]) decodeid[1] = "男" else decodeid[1] = "女"
            // The two-character code must be numeric, e.g. "01" becomes 1; otherwise toInt throws
            // and the result is null.
            decodeid[2] = NationDeal.decodeNation(decodeid[2].toInt())

            val mByteIcon = CodeUtil.subBytes(datas, 270, 1024)

            val bitmap: Bitmap? = ImageUtil.getBitmap(mByteIcon)

            // The arguments are positional and their order differs from decodeid, e.g. the address
            // (index 4) comes first; entries 9 to 11 and 13 are not passed.
            card = IdCardData(decodeid[4].trim(),
                decodeid[3].trim(),
                "",
                decodeid[8].trim(),
                "",
                decodeid[5].trim(),
                mByteIcon,
                decodeid[6].trim(),
                "",
                decodeid[0].trim(),
                decodeid[2].trim(),
                decodeid[1].trim(),
                decodeid[7].trim(), "", "")

            // Only records whose marker at index 12 is blank or "J" are accepted
            if (decodeid[12] == " " || decodeid[12] == "J") {
                card.let {
                    it.bitmap = bitmap
                    it.distime = System.currentTimeMillis() - startTime
                }
            } else {
                card = null
            }
        } catch (e: Exception) {
            card = null
        }
        return card
    }

    /**
     * Logs the text and posts it as MSG_STATUS under the "code" and "str" keys that the handler
     * reads, so it can be called from the worker thread.
     */
    fun sendStatus(code: Int, str: String?) {
        LogUtils.i("readcard", "------------状态信息：$str")
        val m = handler.obtainMessage()
        m.what = MSG_STATUS
        val b = Bundle()
        b.putInt("code", code)
        b.putString("str", str)
        m.data = b
        handler.sendMessage(m)
    }
}
