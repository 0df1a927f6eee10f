/*
 * Finds one USB HID card reader, opens it and exchanges fixed-size 64-byte reports with it over
 * interrupt endpoints. initDevice stores the context, app id and listener, then findDevice picks
 * the device by vendor and product id, getUsbDevice checks permission, and getChannle opens the
 * connection, claims the HID interface and keeps the first IN and OUT interrupt endpoints. When
 * both endpoints are found, a coroutine asks the reader for its firmware version and serial
 * number, saves them in Constant and SpManager, reports the result to the InitListener and starts
 * card reading. Every read and write helper uses the same usbConnection and endpoint fields, so
 * none of them work until getChannle has succeeded.
 */
package com.vallerex.local.usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build

import com.vallerex.cache.MmkvManager
import com.vallerex.constants.Constant
import com.vallerex.constants.LocalCmd
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.readcard.ReadCardManager
import com.vallerex.utils.BoardCastUtils
import com.vallerex.utils.BytesUtils
import com.vallerex.utils.CodeUtil
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.LogUtils
import com.vallerex.cache.SpManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * getInstance returns one shared instance, created on first use, so all callers see the same
 * connection and endpoint state.
 */
class UsbHidDevice {
    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so only one instance is created even if
         * several threads call getInstance first at the same time.
         */
        private val instance: Lazy<UsbHidDevice> = lazy { UsbHidDevice() }
        fun getInstance(): UsbHidDevice {
            return instance.value
        }

    }
    /**
     * getChannle overwrites this for each interface it inspects, so after a successful setup it
     * holds the claimed HID interface that closeUsb and restartUsb release.
     */
    var usbInterface: UsbInterface? = null
    /**
     * Assigned only while still null, so the first matching endpoint is kept and survives closeUsb
     * and later setup calls.
     */
    var readEndpoint: UsbEndpoint? = null
    var writeEndpoint: UsbEndpoint? = null
    private var initListener: InitListener? = null
    /**
     * Stays null until openDevice succeeds and goes back to null in closeUsb, after which the
     * transfer helpers' safe calls do no I/O.
     */
    var usbConnection: UsbDeviceConnection? = null
    private val usbPermissionAction = "com.android.example.USB_PERMISSION"
    private var usbDevice: UsbDevice? = null
    private var usbManager: UsbManager? = null
    private var appContext: Context? = null
    /**
     * Becomes the first field of the SNH string built after the serial number is read.
     */
    private var appId: String = ""

    /**
     * Must run before the other setup methods, because it stores the listener that receives every
     * setup status code and the app id used in SNH. Only the application context is kept, so the
     * singleton does not hold on to a shorter-lived context passed in.
     */
    fun initDevice(context: Context,appid: String, initListener: InitListener?) {
        appContext = context.applicationContext
        appId = appid
        this.initListener = initListener
        //注册广播
        BoardCastUtils.registUsbBoard(context)
        // The receiver is registered before the scan, because the scan may request USB permission,
        // and the answer comes back as a broadcast.
        findDevice(context)
    }

    fun findDevice(context: Context) {
        try {
            // Cleared at the start of each scan and set to true only after a non-empty serial
            // number has been read in getChannle.
            Constant.OPEN_USB = false
            LogUtils.i("readcard", "findDevice 1")
            val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            this.usbManager = usbManager
            val allUsbDevices = usbManager.deviceList
            if (allUsbDevices == null) {
                initListener?.onResponse(StatusCode.USB_NODEVICE_CODE.code)
                LogUtils.e("readcard", "devices == null")
                return
            }
            val iterator = allUsbDevices.values.iterator()
            while (iterator.hasNext()) {
                val usbDevice = iterator.next()
                LogUtils.i("readcard", "vendorId: " + usbDevice.vendorId + ", productId: " + usbDevice.productId)
                // Only the first device with both ids is used. Returning here stops the scan and
                // skips the no-reader status below.
                if (usbDevice.vendorId == 49686 && usbDevice.productId == 258) {
                    this.usbDevice = usbDevice
                    getUsbDevice(context)
                    return
                }
            }
            // Reached when no device matched, including when the device map is empty.
            initListener?.onResponse(StatusCode.USB_NOREADCARD_CODE.code)
            LogUtils.i("readcard", "没有读卡设备")
        } catch (e: Exception) {
            initListener?.onResponse(StatusCode.USB_SYSYTEMREEOE_CODE.code)
            LogUtils.e("readcard", "获取设备异常" + e.message)
        }
    }

    /**
     * When permission is missing, the device is not opened here. The channel is opened only when
     * this path runs again after permission is granted.
     */
    fun getUsbDevice(context: Context) {
        if (checkPermission(context)) {
            getChannle(context)
        }
    }

    //获取设备通道
    fun getChannle(context: Context) {
        try {
            if (usbDevice != null) {
                val interfaceCount = usbDevice!!.interfaceCount
                // Each interface is checked in order, and the connection is opened only for one
                // whose class is HID.
                for (i in 0 until interfaceCount) {
                    usbInterface = usbDevice!!.getInterface(i)
                    if (usbInterface != null) {
                        if (usbInterface!!.interfaceClass == UsbConstants.USB_CLASS_HID && usbInterface != null) {
                            usbConnection = usbManager?.openDevice(usbDevice)
                            if (usbConnection != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // UsbDeviceConnection.setInterface exists only from API 21, so
                                    // older systems skip straight to claiming.
                                    usbConnection!!.setInterface(usbInterface)
                                }
                                val claimInterface =
                                    usbConnection!!.claimInterface(usbInterface, true)
                                if (claimInterface) {
                                    val nEndpointCount = usbInterface!!.endpointCount
                                    for (j in 0 until nEndpointCount) {
                                        val usbEndpoint = usbInterface!!.getEndpoint(j)
                                        val direction = usbEndpoint.direction
                                        val type = usbEndpoint.type
                                        // Only interrupt endpoints are accepted: the first IN
                                        // endpoint is used for reading and the first OUT endpoint
                                        // for writing.
                                        if (readEndpoint == null && direction == UsbConstants.USB_DIR_IN && type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                                            readEndpoint = usbEndpoint
                                        }
                                        if (writeEndpoint == null && direction == UsbConstants.USB_DIR_OUT && type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                                            writeEndpoint = usbEndpoint
                                        }
                                    }

                                    if (readEndpoint != null && writeEndpoint != null) {
                                        LogUtils.i("readcard", "设备初始化成功")
                                        // The method returns right after launching, so the
                                        // listener gets ININ_OK or ININ_FAILE later on a
                                        // GlobalScope background thread, not on the caller's
                                        // thread.
                                        GlobalScope.launch {
                                            withContext(Dispatchers.IO) {
                                                usbWriteMsg(LocalCmd.CMD_FirmwareVersion)
                                                val read = usbReadMsg(64)
                                                if (read != null) {
                                                    // Takes hex characters 4 to 7, which are reply bytes
                                                    // 2 and 3 when each byte gives two digits. For
                                                    // example, a reply starting 0A 0B 01 02 gives
                                                    // "0102". If the read fails, the previous firmware
                                                    // version is kept.
                                                    val substring = BytesUtils.bytesToHexString(read).substring(4, 8)
                                                    Constant.firmwareVersion = substring
                                                }
                                                LogUtils.e("readcard", "固件版本: "+ Constant.firmwareVersion)
                                                usbWriteMsg(LocalCmd.CMD_ReadSerialNumber)
                                                delay(10)
                                                val number = usbReadNumberMsg(64)
                                                val deviceId = DeviceIdUtil.getDeviceId(context)
                                                Constant.hardwareNumber = number
                                                // Joins the three values with "&". For example, app
                                                // id "a1", serial "0102030405A0" and device id "d9"
                                                // give "a1&0102030405A0&d9".
                                                Constant.SNH = "$appId&$number&$deviceId"
                                                SpManager.SNH = Constant.SNH
                                                SpManager.hardwareNumber = number
                                            }

                                            // usbReadNumberMsg returns an empty string on a failed
                                            // read or an unexpected header, so either case is
                                            // reported as an init failure.
                                            if (Constant.hardwareNumber.length == 0) {
                                                Constant.OPEN_USB = false
                                                initListener?.onResponse(StatusCode.ININ_FAILE.code)
                                            } else {
                                                Constant.OPEN_USB = true
                                                initListener?.onResponse(StatusCode.ININ_OK.code)
                                                // If the stored context is gone, card reading is not
                                                // started, even though ININ_OK has already been
                                                // sent.
                                                val context = MmkvManager.context.get() ?: return@launch
                                                ReadCardManager.builder(context).buildCreate().nSdk?.usbOpenReadCard()
                                            }

                                        }
                                        // Stops the interface loop once the HID interface is set
                                        // up, so later interfaces are never opened.
                                        return
                                    } else {
                                        initListener?.onResponse(StatusCode.USB_NOCHANNLE_CODE.code)
                                        LogUtils.e("readcard", "usb通道打开失败")
                                    }
                                } else {
                                    initListener?.onResponse(StatusCode.USB_NOINTERFACE_CODE.code)
                                    LogUtils.e("readcard", "没有找到 USB 设备接口")
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            initListener?.onResponse(StatusCode.USB_SYSYTEMREEOE_CODE.code)
            LogUtils.e("readcard", "获取数据流异常" + e.message)
        }
    }

    // 检查权限
    private fun checkPermission(context: Context): Boolean {
        // When permission is missing, it asks the system with a PendingIntent built from
        // usbPermissionAction and returns false, so getUsbDevice does not open the device yet.
        return if (usbManager == null || usbManager!!.hasPermission(usbDevice)) {
            true
        } else {
            usbManager?.requestPermission(usbDevice, BoardCastUtils.usbPermissionIntent(context, usbPermissionAction))
            false
        }
    }

    //移除设备
    fun closeUsb() {
        // Only the connection is released. The interface and endpoint fields keep their values.
        usbConnection?.releaseInterface(usbInterface)
        usbConnection?.close()
        usbConnection = null
    }

    /**
     * Releases the interface and claims it again on the existing connection without reopening the
     * device, so it has no effect after closeUsb has cleared usbConnection. Endpoints are refilled
     * only if they are null, and exceptions are only logged.
     */
    fun restartUsb() {
        try {
            if (usbInterface != null) {
                usbConnection?.releaseInterface(usbInterface)
                if (usbConnection != null) {
                    usbConnection!!.setInterface(usbInterface)
                    if (usbConnection!!.claimInterface(usbInterface, true)) {
                        val nEndpointCount = usbInterface!!.endpointCount
                        for (i in 0 until nEndpointCount) {
                            val usbEndpoint = usbInterface!!.getEndpoint(i)
                            val direction = usbEndpoint.direction
                            val type = usbEndpoint.type
                            if (readEndpoint == null && direction == UsbConstants.USB_DIR_IN && type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                                readEndpoint = usbEndpoint
                            }
                            if (writeEndpoint == null && direction == UsbConstants.USB_DIR_OUT && type == UsbConstants.USB_ENDPOINT_XFER_INT) {
                                writeEndpoint = usbEndpoint
                            }
                        }

                    }
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtils.i("readcard", "关闭读卡异常")
        }
    }

    //usb写数据
    fun usbWriteMsg(sendBuffer: ByteArray): ByteArray? {
        // The command is zero-padded to one 64-byte report, so sendBuffer must be at most 64
        // bytes, or arraycopy throws. The padded buffer, not a device reply, is returned, and only
        // a result of -1 counts as failure. Timeout: 400 ms.
        val writeBuf = ByteArray(64)
        System.arraycopy(sendBuffer, 0, writeBuf, 0, sendBuffer.size)
        val WriteLen = usbConnection?.bulkTransfer(writeEndpoint, writeBuf, 64, 400)
        if (WriteLen == -1) {
            LogUtils.i("readcard", "usb写入数据异常")
            return null
        }
        return writeBuf
    }

    // 升级时写数据，失败不记录日志
    fun usbWriteUpgrade(sendBuffer: ByteArray): ByteArray? {
        // Sends the same 64-byte transfer as usbWriteMsg. The only difference is that a failure is
        // not logged.
        val writeBuf = ByteArray(64)
        System.arraycopy(sendBuffer, 0, writeBuf, 0, sendBuffer.size)
        val WriteLen = usbConnection?.bulkTransfer(writeEndpoint, writeBuf, 64, 400)
        if (WriteLen == -1) {
            return null
        }
        return writeBuf
    }

    //usb读数据
    fun usbReadMsg(length: Int): ByteArray? {
        val readBuf = ByteArray(length)
        // The buffer is logged before the result is checked, so a failed read is logged too, with
        // whatever the buffer holds, before returning null.
        val ReadLen = usbConnection?.bulkTransfer(readEndpoint, readBuf, length, 500)
        LogUtils.i("readcard","usb返回数据：" + CodeUtil.bytesToHexString(readBuf))
        if (ReadLen == -1) {
            LogUtils.i("readcard", "usb返回数据异常1：")
            return null
        }
        return readBuf
    }

    @Throws(InterruptedException::class)
    fun usbReadUpgrade(length: Int, counts: Int = 0): ByteArray? {
        val readBuf = ByteArray(length)
        val ReadLen = usbConnection?.bulkTransfer(readEndpoint, readBuf, length, 90)
        if (readBuf[0].toInt() == 111 && readBuf[1].toInt() == 107) {
            return readBuf
        } else if (readBuf[0].toInt() == 110 && readBuf[1].toInt() == 111) {
            return null
        } else if (ReadLen == -1 && counts < 10) {
            Thread.sleep(10)
            return usbReadUpgrade(length, counts + 1)
        }
        return null
    }


    //发送寻卡等待后返回数据
    fun usbReadFindCardMsg(length: Int): ByteArray? {
        val readBuf = ByteArray(length)
        // The transfer result is ignored. Success depends only on the first byte matching the
        // first byte of CMD_AutoScan_ID_OK.
        usbConnection?.bulkTransfer(readEndpoint, readBuf, length, 500)
        if (readBuf[0] == LocalCmd.CMD_AutoScan_ID_OK[0]) {
            LogUtils.i("readcard", "usb寻卡成功：")
        } else {
            return null
        }
        return readBuf
    }

    //获取第一个包的数据
    fun usbReadFirstMsg(length: Int): ByteArray? {
        val readBuf = ByteArray(length)
        // Same as usbReadMsg but with a 1000 ms timeout and no logging of the data, which gives
        // the device more time for the first packet of a reply.
        val ReadLen = usbConnection?.bulkTransfer(readEndpoint, readBuf, length, 1000)
        if (ReadLen == -1) {
            LogUtils.i("readcard", "usb返回数据异常5：")
            return null
        }
        return readBuf
    }

    //只是读取数据
    fun usbReadOtherMsg() {
        LogUtils.i("readcard", "本地数据重置")
        val readBuf = ByteArray(64)
        // One read with a short timeout whose data is thrown away, which removes a report left
        // waiting so the next read starts on a fresh reply.
        usbConnection?.bulkTransfer(readEndpoint, readBuf, 64, 150)
    }

    //读取64字节之后的卡数据
    fun usbReadMsg2(length: Int): ByteArray? {
        // Builds length bytes from the first 60 bytes of each 64-byte report. For example, length
        // 150 reads three reports and copies 60, 60 and 30 bytes to offsets 0, 60 and 120. Any
        // negative result returns null, and a length of 0 returns an empty array without reading.
        // The !! throws if there is no open connection.
        var off = 0
        var time = 0;
        val readBuf = ByteArray(length)
        while (off < length) {
            val readSubBuf = ByteArray(64)
            val ReadSubLen = usbConnection?.bulkTransfer(readEndpoint, readSubBuf, 64, 500)!!
            if (ReadSubLen < 0) {
                LogUtils.i("readcard", "usb返回数据异常：$time")
                return null
            }
            val mLen = length - off
            if (mLen > 60) {
                System.arraycopy(readSubBuf, 0, readBuf, time * 60, 60);
            } else {
                System.arraycopy(readSubBuf, 0, readBuf, time * 60, mLen);
            }
            off += 60;
            time++
        }
        LogUtils.i("readcard","usb返回数据：" + CodeUtil.bytesToHexString(readBuf))
        return readBuf
    }

    //读取序列号
    fun usbReadNumberMsg(length: Int): String {
        val readBuf = ByteArray(length)
        val ReadLen = usbConnection?.bulkTransfer(readEndpoint, readBuf, length, 1000)
        if (ReadLen == -1) {
            LogUtils.i("readcard", "usb返回数据异常4：")
            return ""
        } else {
            // The reply must start with the first two bytes of CMD_CheckSerialNumber. Its next six
            // bytes become the 12-character hex serial, so length must be at least 8.
            if (readBuf[0] == LocalCmd.CMD_CheckSerialNumber[0] && readBuf[1] == LocalCmd.CMD_CheckSerialNumber[1]) {
                val serialNumber = ByteArray(6)
                System.arraycopy(readBuf, 2, serialNumber, 0, 6)
                return CodeUtil.bytesToHexString(serialNumber)
            }
        }
        return ""
    }

    //读取UID
    fun usbReadUidMsg(length: Int): ByteArray? {
        // Accepts either of two reply headers, compared by their first two bytes, and returns the
        // whole buffer so the caller can tell from the header which kind it got. Any other header
        // gives null.
        val readBuf = ByteArray(length)
        val ReadLen = usbConnection?.bulkTransfer(readEndpoint, readBuf, length, 1000)
        if (ReadLen == -1) {
            LogUtils.i("readcard", "usb返回数据异常5：")
            return null
        } else if (readBuf[0] == LocalCmd.Cmd_UidFE_OK[0] && readBuf[1] == LocalCmd.Cmd_UidFE_OK[1]) {
            return readBuf
        } else if (readBuf[0] == LocalCmd.Cmd_Uid_OK[0] && readBuf[1] == LocalCmd.Cmd_Uid_OK[1]) {
            return readBuf
        } else {
            return null
        }
    }


}
