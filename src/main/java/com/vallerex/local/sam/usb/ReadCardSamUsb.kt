/*
 * Runs a repeating ID-card read loop against the reader held by the shared SamUsbDevice instance.
 * readCardStart clears the stopped flag and submits a cycle to a single-thread executor. Each
 * cycle sends the status, find, select and read commands in that order, checks byte 9 of each
 * reply, and parses the final 1305-byte reply into IdCardData. Results are not delivered on the
 * worker thread: they are posted to a main-looper Handler, which calls the listener. Every cycle
 * ends by posting message 1001, so the next cycle starts 200 ms later, until readCardStop sets
 * stopped and drops pending messages.
 */
package com.vallerex.local.sam.usb

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.vallerex.bean.IdCardData
import com.vallerex.constants.Constant
import com.vallerex.enums.ReadCardType
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.listener.ReadCardListener
import com.vallerex.local.INSdk
import com.vallerex.readcard.ReadCardManager
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.ImageUtil
import com.vallerex.utils.LogUtils
import com.vallerex.utils.NationDeal
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * SAM USB 直连读卡。
 */
class ReadCardSamUsb : INSdk {

    private var listener: ReadCardListener? = null
    /**
     * Written by the worker thread in runReadCycle and read on the main thread when message 1002
     * arrives; it holds the most recently parsed card.
     */
    private var idCardData: IdCardData? = null
    /**
     * Checked by startRead so that no new cycle is submitted while the previous Future is still
     * running.
     */
    @Volatile private var readTask: Future<*>? = null
    /**
     * Set when a cycle is submitted; parseIdCard subtracts it to get distime, the milliseconds
     * from submission to parse.
     */
    private var startTime: Long = 0
    private var stopped = false

    /**
     * A single thread means cycles run one at a time and never overlap on the USB device.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Message codes: 1001 starts the next cycle, 1002 delivers idCardData, 1003 delivers the
     * string under "icNumber", and 1005 delivers the "code" and "str" values packed by
     * sendCardState.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg: Message ->
        when (msg.what) {
            // 下一轮读卡
            1001 -> startRead()
            // 身份证读取成功
            1002 -> {
                // If no card data is present, the message is consumed and no callback fires.
                val data = idCardData ?: return@Handler true
                listener?.onReadIDCardSuccess(data)
            }
            // IC 卡读取成功
            1003 -> {
                val icNumber = msg.data.getString("icNumber")
                listener?.onReadICCardSuccess(icNumber, StatusCode.CARD_IC.code)
            }
            // 读卡状态
            1005 -> {
                val code = msg.data.getInt("code")
                val str = msg.data.getString("str")
                listener?.onReadCardState(code, str)
            }
        }
        true
    }

    init {
        // Constructing this reader sets the global read type, whether or not reading is ever
        // started.
        Constant.READCARD_TYPE = ReadCardType.SAM_USB
    }

    override fun readCardInitNFCAndUSB(context: Context, appid: String, ip: String, port: Int, initListener: InitListener?) {
        // Only the device is set up here; appid, ip and port are not used by this reader.
        SamUsbDevice.getInit().initDevice(context, initListener)
    }

    override fun readCardStart(context: Context, readCardListener: ReadCardListener) {
        super.readCardStart(context, readCardListener)
        listener = readCardListener
        stopped = false
        startRead()
    }

    override fun readCardStop() {
        stopped = true
        // Drops any queued 1001. A cycle that is still running will post 1001 again from its
        // finally block, but startRead then returns because stopped is already true.
        handler.removeCallbacksAndMessages(null)
        // The device is closed only while the context held by ReadCardManager's weak reference is
        // still reachable.
        ReadCardManager.contextWeakReference.get()?.let { SamUsbDevice.getInit().close(it) }
    }

    /**
     * 开始一轮读卡。上一轮未结束时不重复提交。
     */
    private fun startRead() {
        if (stopped) return
        // A finished or absent Future lets the new cycle through.
        readTask?.let { if (!it.isDone) return }
        startTime = System.currentTimeMillis()
        readTask = executor.submit { runReadCycle() }
    }

    /**
     * 一轮完整读卡：状态 -> 寻卡 -> 选卡 -> 读卡。
     */
    private fun runReadCycle() {
        try {
            val device = SamUsbDevice.getInit()
            device.write(SamCmd.cmd_status)
            // Replies are read into fixed-size buffers, so index 9 always exists; unread bytes
            // stay zero and fail the comparison instead of throwing.
            val statusRes = device.read(64, 30)
            if (statusRes[9] != 0x90.toByte()) {
                sendCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                return
            }

            device.write(SamCmd.cmd_find)
            // Card search waits up to 5000 ms. A miss ends the cycle without a state message, and
            // the finally block still schedules the next search.
            val findRes = device.read(64, 5000)
            if (findRes[9] != 0x9F.toByte()) {
                // 寻卡未成功，下一轮继续寻卡
                return
            }

            device.write(SamCmd.cmd_select)
            val selectRes = device.read(64, 200)
            if (selectRes[9] != 0x90.toByte()) {
                sendCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                return
            }

            device.write(SamCmd.cmd_read)
            // The 1305-byte reply is the source for both the text slice and the photo slice taken
            // in parseIdCard.
            val readRes = device.read(1305, 2000)
            if (readRes[9] != 0x90.toByte()) {
                sendCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
                return
            }

            idCardData = parseIdCard(readRes)
            // A null parse result is reported as a read failure instead of a success.
            idCardData?.let { handler.sendEmptyMessage(1002) }
                ?: sendCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
        } catch (e: Exception) {
            sendCardState(StatusCode.READCARD_FAILE.code, StatusCode.READCARD_FAILE.msg)
        } finally {
            // Runs on every path, including the early returns, so the loop keeps going at 200 ms
            // intervals until stopped.
            handler.sendEmptyMessageDelayed(1001, 200)
        }
    }

    /**
     * 解析身份证二进制。
     */
    private fun parseIdCard(data: ByteArray): IdCardData? {
        return try {
            val idcardList = mutableListOf<String>()
            val slice = CodeUtil.subBytes(data, 14, 256)
            // UTF-16LE uses two bytes per character, and the fields below are cut from fixed
            // character positions 0 through 128 of this string.
            val str = String(slice, charset("UTF-16LE"))
            idcardList.add(0, str.substring(0, 15))
            idcardList.add(1, str.substring(15, 16))
            idcardList.add(2, str.substring(16, 18))
            idcardList.add(3, str.substring(18, 26))
            idcardList.add(4, str.substring(26, 61))
            idcardList.add(5, str.substring(61, 79))
            idcardList.add(6, str.substring(79, 94))
            idcardList.add(7, str.substring(94, 102))
            idcardList.add(8, str.substring(102, 110))
            idcardList.add(9, str.substring(110, 119))
            idcardList.add(10, str.substring(119, 121))
            idcardList.add(11, str.substring(121, 124))
            idcardList.add(12, str.substring(124, 125))
            idcardList.add(13, str.substring(125, 128))
            // The value "1" becomes 男; any other single character becomes 女.
            idcardList[1] = if (idcardList[1] == "1") "男" else "女"
            // A non-numeric value makes toInt throw; the catch below turns that into a null
            // result.
            idcardList[2] = NationDeal.decodeNation(idcardList[2].toInt())
            val photoData = CodeUtil.subBytes(data, 270, 1024)
            val bitmap = ImageUtil.getBitmap(photoData)
            // The character at position 124 selects the outcome: a space or "J" builds the object
            // with the same field mapping, and any other value gives null, which the caller
            // reports as a failure.
            when {
                " " == idcardList[12] -> IdCardData(
                    idcardList[4].trim(), idcardList[3].trim(), "",
                    idcardList[8].trim(), "", idcardList[5].trim(),
                    photoData, idcardList[6].trim(), "",
                    idcardList[0].trim(), idcardList[2].trim(), idcardList[1].trim(),
                    idcardList[7].trim(), "", ""
                ).apply {
                    this.bitmap = bitmap
                    this.distime = System.currentTimeMillis() - startTime
                }
                "J" == idcardList[12] -> IdCardData(
                    idcardList[4].trim(), idcardList[3].trim(), "",
                    idcardList[8].trim(), "", idcardList[5].trim(),
                    photoData, idcardList[6].trim(), "",
                    idcardList[0].trim(), idcardList[2].trim(), idcardList[1].trim(),
                    idcardList[7].trim(), "", ""
                ).apply {
                    this.bitmap = bitmap
                    this.distime = System.currentTimeMillis() - startTime
                }
                else -> null
            }
        } catch (e: Exception) {
            // Any failure, such as a decoded string shorter than 128 characters, gives null
            // instead of a partial object.
            null
        }
    }

    /**
     * Safe to call from the worker thread, because it only posts message 1005 to the main-looper
     * handler.
     */
    private fun sendCardState(code: Int, str: String) {
        LogUtils.i("readcard", "------------状态信息：$str")
        val message = handler.obtainMessage()
        message.what = 1005
        val bundle = Bundle()
        bundle.putInt("code", code)
        bundle.putString("str", str)
        message.data = bundle
        handler.sendMessage(message)
    }
}
