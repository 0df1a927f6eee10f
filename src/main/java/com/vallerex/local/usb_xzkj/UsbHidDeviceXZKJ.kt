/*
 * Drives a USB HID card reader through Android's UsbManager and interrupt endpoints, using a
 * single shared instance. initDevice stores the app id and listener, then findDevice picks the
 * reader by fixed vendor and product ids, getUsbDevice checks or requests permission, and
 * getChannle claims the HID interface and keeps the first interrupt IN and OUT endpoints. Commands
 * are framed by pushDataFormat and sent with usbWriteMsg, and replies are read by the usbRead
 * methods and unwrapped by getResultDataBytes. Once the channel is open, a background coroutine
 * reads the firmware version and serial number, stores them in Constant and SpManager, and reports
 * the outcome to the InitListener.
 */
package com.vallerex.local.usb_xzkj

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build

import com.vallerex.cache.MmkvManager
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.readcard.ReadCardManager
import com.vallerex.utils.BoardCastUtils
import com.vallerex.utils.BytesUtils
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UsbHidDeviceXZKJ {
    /**
     * Broadcast action passed to BoardCastUtils.usbPermissionIntent, so the result of the
     * permission request is delivered under this action.
     */
    private val permissionAction: String = "com.android.example.USB_PERMISSION"
    private var device: UsbDevice? = null
    private var usbManager: UsbManager? = null
    private var usbInterface: UsbInterface? = null
    /**
     * Read and write endpoints are set only while null, so once found they stay fixed through
     * closeUsb and restartUsb until the instance is discarded.
     */
    private var readEndpoint: UsbEndpoint? = null
    private var writeEndpoint: UsbEndpoint? = null
    /**
     * Public so callers can check whether a channel is open. closeUsb sets it back to null.
     */
    var usbConnection: UsbDeviceConnection? = null
    private var appContext: Context? = null
    private var initListener: InitListener? = null
    private var appid: String = ""

    companion object {
        /**
         * Lazy with SYNCHRONIZED mode, so concurrent first calls to instance still create exactly
         * one object, and every caller shares the connection state above.
         */
        private val usb: UsbHidDeviceXZKJ by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UsbHidDeviceXZKJ() }

        val instance: UsbHidDeviceXZKJ
            get() = usb
    }


    /**
     * Returns false after firing an asynchronous permission request, so the channel is not opened
     * on this call. When usbManager is null, the comparison is null == false, which is false, so
     * the method returns true.
     */
    private fun ensurePermission(context: Context): Boolean {
        return if (usbManager?.hasPermission(device) == false) {
            usbManager?.requestPermission(device, BoardCastUtils.usbPermissionIntent(context, permissionAction))
            false
        } else true
    }

    /**
     * Only the connection is cleared. device, usbInterface and both endpoints are kept, so
     * restartUsb or a later getChannle still sees them.
     */
    fun closeUsb() {
        usbConnection?.releaseInterface(usbInterface)
        usbConnection?.close()
        usbConnection = null
    }

    fun findDevice(context: Context) {
        try {
            // The open flag is reset first, so any failure path below leaves the reader marked
            // closed. getChannle's coroutine sets it to true only after a serial number is read.
            Constant.OPEN_USB = false
            LogUtils.i("readcard","findDevice 1")
            usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            val devices: MutableCollection<UsbDevice>? = usbManager?.deviceList?.values
            if (devices == null) {
                initListener?.onResponse(StatusCode.USB_NODEVICE_CODE.code)
                LogUtils.e("readcard", "devices == null")
                return
            }
            for (device in devices) {
                LogUtils.i(
                    "readcard",
                    "vendorId: " + device.vendorId + ", productId: " + device.productId
                )
                // Only the first device whose vendor and product ids match is used. The return
                // stops the scan, so the no-reader code on the fallthrough is reported only when
                // nothing matched.
                if (device.vendorId == 1155 && device.productId == 12322) {
                    this.device = device
                    getUsbDevice(context)
                    return
                }
            }
            initListener?.onResponse(StatusCode.USB_NOREADCARD_CODE.code)
            LogUtils.i("readcard", "没有读卡设备")
        } catch (e: Exception) {
            // Any exception, including a failed cast of the system service, is reported to the
            // listener as a system error code instead of being thrown to the caller.
            initListener?.onResponse(StatusCode.USB_SYSYTEMREEOE_CODE.code)
            LogUtils.e("readcard", "获取设备异常${e.message}")
        }
    }

    fun getChannle(context: Context) {
        try {
            device?.let {
                val interfaceCount: Int = it.interfaceCount
                for (i in 0 until interfaceCount) {
                    // The field is overwritten on each pass, so after the loop it holds the last
                    // interface inspected, whether or not that interface is HID.
                    usbInterface = it.getInterface(i)
                    if (usbInterface?.interfaceClass == UsbConstants.USB_CLASS_HID) {
                        usbInterface?.let { ui ->
                            usbConnection = usbManager?.openDevice(device)
                            usbConnection?.let { uc ->
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) uc.setInterface(
                                    usbInterface
                                )
                                // The true argument forces the kernel driver to detach, so the app
                                // can own the HID interface.
                                if (uc.claimInterface(usbInterface, true)) {
                                    val endpointCount = ui.endpointCount
                                    for (j in 0 until endpointCount) {
                                        val endpoint = ui.getEndpoint(j)
                                        val direction = endpoint.direction
                                        val type = endpoint.type
                                        // Only interrupt-type endpoints are accepted. With several
                                        // candidates the first one in each direction is kept,
                                        // because the null check blocks later matches.
                                        if (readEndpoint == null && direction == UsbConstants.USB_DIR_IN && type == UsbConstants.USB_ENDPOINT_XFER_INT) readEndpoint =
                                            endpoint
                                        if (writeEndpoint == null && direction == UsbConstants.USB_DIR_OUT && type == UsbConstants.USB_ENDPOINT_XFER_INT) writeEndpoint =
                                            endpoint
                                    }
                                    if (readEndpoint != null && writeEndpoint != null) {
                                        LogUtils.i("readcard", "设备初始化成功")
                                        // The handshake runs in a coroutine, so getChannle returns
                                        // before the version and serial are known. The listener is
                                        // notified only from inside the coroutine, after the IO
                                        // block finishes.
                                        GlobalScope.launch {
                                            Constant.firmwareVersion = ""
                                            withContext(Dispatchers.IO) {
                                                var byt: ByteArray?
                                                usbReadOtherMsg()
                                                delay(100)
                                                usbWriteMsg(pushDataFormat(LocalCmdXZKJ.CMD_FirmwareVersion))
                                                delay(20)
                                                byt = usbReadMsg(64)
                                                if (byt != null) {
                                                    getResultDataBytes(byt)?.let { byt ->
                                                        val firmwareVersionValue =
                                                            String(byt, Charsets.UTF_8)
                                                        Constant.firmwareVersion =
                                                            firmwareVersionValue
                                                    }
                                                }
                                                // A single retry with a longer pause is made when
                                                // the first reply did not decode. An empty version
                                                // after this point is logged but does not fail
                                                // initialisation.
                                                if (Constant.firmwareVersion.isEmpty()) {
                                                    delay(50)
                                                    usbWriteMsg(pushDataFormat(LocalCmdXZKJ.CMD_FirmwareVersion))
                                                    delay(20)
                                                    byt = usbReadMsg(64)
                                                    if (byt != null) {
                                                        getResultDataBytes(byt)?.let { byt2 ->
                                                            val firmwareVersionValue =
                                                                String(byt2, Charsets.UTF_8)
                                                            Constant.firmwareVersion =
                                                                firmwareVersionValue
                                                        }
                                                    }
                                                }
                                                LogUtils.e(
                                                    "readcard",
                                                    "固件版本: ${Constant.firmwareVersion}"
                                                )
                                                usbReadOtherMsg()
                                                delay(100)
                                                usbWriteMsg(pushDataFormat(LocalCmdXZKJ.CMD_ReadSerialNumber))
                                                delay(20)
                                                // Stored as a hex string of the reply payload. An
                                                // empty string here is what marks initialisation as
                                                // failed below.
                                                val macAddress = usbReadNumberMsg(64)
                                                LogUtils.e("readcard", "读卡器序列号: $macAddress")

                                                val uuid = DeviceIdUtil.getDeviceId(context)
                                                Constant.hardwareNumber = macAddress
                                                // Composite identifier made from the app id, the
                                                // reader serial and the device id, joined by
                                                // ampersands, then persisted through SpManager.
                                                Constant.SNH = "${appid}&$macAddress&$uuid"
                                                SpManager.SNH = Constant.SNH
                                                SpManager.hardwareNumber = macAddress
                                                delay(50)
                                                // The voice state is pushed to the reader after the
                                                // serial is read. No reply is read for this command.
                                                if (Constant.OPEN_VOICE) {
                                                    usbWriteMsg(pushDataFormat(LocalCmdXZKJ.Cmd_voice_open))
                                                } else {
                                                    usbWriteMsg(pushDataFormat(LocalCmdXZKJ.Cmd_voice_close))
                                                }
                                            }
                                            // Success depends only on the serial number. The
                                            // ININ_OK code is sent before the card reader is
                                            // opened through ReadCardManager.
                                            if (Constant.hardwareNumber.isEmpty()) {
                                                Constant.OPEN_USB = false
                                                initListener?.onResponse(StatusCode.ININ_FAILE.code)
                                            } else {
                                                Constant.OPEN_USB = true
                                                initListener?.onResponse(StatusCode.ININ_OK.code)
                                                MmkvManager.context.get()?.let {
                                                    ReadCardManager.builder(it)
                                                        .buildCreate().nSdk?.usbOpenReadCard()
                                                }
                                            }
                                        }
                                        // Returning after the first usable HID interface stops the
                                        // outer loop, so later interfaces are not opened and no
                                        // second connection is claimed.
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
            LogUtils.e("readcard", "获取数据流异常${e.message}")
        }
    }

    /**
     * 从传入的 ByteArray 中提取 data 数据。
     * @param resultData 包含要提取数据的 ByteArray。
     * @return 提取的 data 数据的 ByteArray。
     */
    fun getResultDataBytes(resultData: ByteArray): ByteArray? {
        try {
            // Reply frame layout: 0x06 0x02 header, two-byte big-endian length, two status bytes,
            // then data. The length counts the status bytes, so the data is length minus 2. For
            // example, 06 02 00 05 00 00 41 42 43 gives length 5 and returns the three bytes 41 42
            // 43.
            if (resultData[0] == 0x06.toByte() && resultData[1] == 0x02.toByte()) {
                val statusBytes = resultData.copyOfRange(4, 6)
                // Any non-zero status, or a missing header, gives null. A short or malformed
                // buffer throws inside the try and also ends in null.
                if (statusBytes[0] == 0x00.toByte() && statusBytes[1] == 0x00.toByte()) {
                    val lengthBytes = resultData.copyOfRange(2, 4)
                    val dataLength =
                        Integer.parseInt(BytesUtils.bytesToHexString(lengthBytes), 16)
                    val uid =
                        resultData.copyOfRange(6, 6 + dataLength - 2)
                    return uid
                }
            }
        }catch (e : Exception){
            LogUtils.e("readcard","getResultDataBytes获取data数据异常：${e.message}")
        }
        return null
    }

    fun getUsbDevice(context: Context) {
        if (ensurePermission(context)) getChannle(context)
    }

    fun initDevice(context: Context, appid: String, initListener: InitListener?) {
        this.appContext = context.applicationContext//application
        this.appid = appid
        this.initListener = initListener
        BoardCastUtils.registUsbBoard(context)
        findDevice(context)
    }

    /**
     * Builds 0x06 0x02, a two-byte length of cmd plus data, the cmd bytes, the data bytes, an XOR
     * of cmd plus data, and then 0x03. For example, cmd 10 01 with no data gives 06 02 00 02 10 01
     * 11 03, since 0x10 xor 0x01 is 0x11.
     */
    fun pushDataFormat(cmd: ByteArray, data: ByteArray = ByteArray(0)): ByteArray {
        val cmd2 = byteArrayOf(0x06, 0x02) + encodeLength(cmd.size + data.size) + cmd
        return  (if (data.isNotEmpty()) {
            cmd2 + data
        } else {
            cmd2
        }) + (if (data.isNotEmpty()) {
            xorChecksum(cmd + data)
        } else {
            xorChecksum(cmd)
        }) + 0x03.toByte()
    }

    /**
     * Re-claims the interface on the existing connection without reopening the device. Endpoints
     * already found are kept, because they are replaced only when null.
     */
    fun restartUsb() {
        try {
            usbInterface?.let {
                usbConnection?.releaseInterface(it)
                usbConnection?.let { uc ->
                    uc.setInterface(usbInterface)
                    if (uc.claimInterface(usbInterface, true)) {
                        val endpointCount = it.endpointCount
                        for (j in 0 until endpointCount) {
                            val endpoint = it.getEndpoint(j)
                            val direction = endpoint.direction
                            val type = endpoint.type
                            if (readEndpoint == null && direction == UsbConstants.USB_DIR_IN && type == UsbConstants.USB_ENDPOINT_XFER_INT) readEndpoint =
                                endpoint
                            if (writeEndpoint == null && direction == UsbConstants.USB_DIR_OUT && type == UsbConstants.USB_ENDPOINT_XFER_INT) writeEndpoint =
                                endpoint
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the caller gets no signal that re-claiming failed.
            LogUtils.i("readcard", "关闭读卡异常")
        }
    }

    /**
     * Only -1 counts as a failure. On any other result the whole size-byte buffer is returned,
     * even when fewer bytes arrived. When usbConnection is null, the zero-filled buffer is
     * returned.
     */
    fun usbReadMsg(size: Int): ByteArray? {
        val data = ByteArray(size)
        usbConnection?.bulkTransfer(readEndpoint, data, size, 500)?.let {
            if (it == -1) {
                LogUtils.i("readcard", "fun usbReadMsg(size: Int) usb返回数据异常")
                return null
            }
        }
        return data
    }

    /**
     * Reads 64-byte packets until size bytes are covered. For example, size 150 copies 64, 64 and
     * then 22 bytes, and the counter reaches 192, which ends the loop. Unlike usbReadMsg, a null
     * connection or any negative result gives null.
     */
    fun usbReadMsg2(size: Int): ByteArray? {
        var totalBytesRead = 0
        var number = 0
        val data = ByteArray(size)

        while (totalBytesRead < size) {
            val partialData = ByteArray(64)
            val result = usbConnection?.bulkTransfer(readEndpoint, partialData, partialData.size, 500)
            if (result == null || result < 0) {
                LogUtils.i("readcard", "usb返回数据异常：$number")
                LogUtils.i("readcard", "usb返回数据异常：${BytesUtils.bytesToHexString(partialData)}")
                return null
            }

            val remaining = size - totalBytesRead
            if (remaining > partialData.size) {
                System.arraycopy(partialData, 0, data, totalBytesRead, partialData.size)
            } else {
                System.arraycopy(partialData, 0, data, totalBytesRead, remaining)
            }
            number += 1
            totalBytesRead += partialData.size
        }

        return data
    }

    /**
     * Uses a longer 1000 ms timeout and returns the decoded payload as a hex string. An empty
     * string means the transfer failed.
     */
    fun usbReadNumberMsg(size: Int): String {
        val data = ByteArray(size)
        val result = usbConnection?.bulkTransfer(readEndpoint, data, size, 1000)
        if (result == -1) {
            LogUtils.i("readcard", "usbReadNumberMsg返回数据异常")
            return ""
        }
        return BytesUtils.bytesToHexString(getResultDataBytes(data))
    }

    //清除缓存
    fun usbReadOtherMsg() {
        LogUtils.i("readcard", "本地数据重置")
        val data = ByteArray(64)
        // The short 150 ms timeout keeps this drain quick when nothing is pending. The data read
        // is thrown away.
        usbConnection?.bulkTransfer(this.readEndpoint, data, 64, 150)
    }

    //读取UID
    fun usbReadUidMsg(size: Int): ByteArray? {
        val data = ByteArray(size)
        // Same transfer as usbReadNumberMsg, but returns the raw payload from getResultDataBytes,
        // which is null on a bad header or non-zero status.
        val result = usbConnection?.bulkTransfer(readEndpoint, data, size, 1000)
        if (result == -1) {
            LogUtils.i("readcard", "usbReadUidMsg 返回数据异常5：")
            return null
        }
        return getResultDataBytes(data)
    }

    /**
     * Returns the input array on success, so callers can test for null. A null connection also
     * returns the input, because the result is null rather than -1.
     */
    fun usbWriteMsg(bytes: ByteArray): ByteArray? {
        val result = usbConnection?.bulkTransfer(writeEndpoint, bytes, bytes.size, 400)
        if (result == -1) {
            LogUtils.i("readcard", "usbWriteMsg 写入数据异常")
            return null
        }
        return bytes
    }

    /**
     * Produces two big-endian bytes for sizes up to 0xFFFF. For example, 5 becomes "0005", which
     * is 00 05, and 300 becomes "12c", padded to "012c", which is 01 2c.
     */
    private fun encodeLength(size: Int): ByteArray {
        val str = Integer.toHexString(size)
        val sizeStr = when {
            size < 256 -> "00${(if (str.length < 2) "0$str" else str)}"
            else -> if (str.length < 4) "0$str" else str
        }
        return BytesUtils.hexStringToBytes(sizeStr)
    }

    /**
     * XOR of all bytes, with 0 for empty input. The high bits from the Int conversion are dropped
     * by toByte on each step, so the result stays one byte.
     */
    private fun xorChecksum(data: ByteArray): Byte {
        if (data.isEmpty()) return 0
        var result = data[0]
        for (i in 1 until data.size) {
            result = (result.toInt() xor data[i].toInt()).toByte()
        }
        return result
    }
}
