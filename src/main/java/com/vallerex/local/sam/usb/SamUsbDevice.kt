/*
 * Holds the single USB connection to the reader, returned by getInit, so setup, the read loop and
 * shutdown all share this state. initDevice stores the application context and listener, registers
 * the USB broadcast receiver, and calls findDevice to scan attached devices for a fixed vendor and
 * product id. If permission is already granted, getChannle opens the device, claims an interface
 * and picks the first IN and OUT endpoints; otherwise a permission request is sent and setup stops
 * there. Each outcome reaches the InitListener as a StatusCode value. write skips silently when no
 * endpoint or connection is set, and read then returns a zero-filled buffer.
 */
package com.vallerex.local.sam.usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Build
import com.vallerex.constants.Constant
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.utils.BoardCastUtils
import com.vallerex.utils.DeviceIdUtil
import com.vallerex.utils.LogUtils

/**
 * SAM USB 设备管理。
 */
class SamUsbDevice {

    private var usbDevice: UsbDevice? = null
    /**
     * Set in getChannle, which opens the device again for each interface it tries.
     */
    var usbConnection: UsbDeviceConnection? = null
    private var usbManager: UsbManager? = null
    private var usbInterface: UsbInterface? = null
    private var writeEndpoint: UsbEndpoint? = null
    private var readEndpoint: UsbEndpoint? = null
    private val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
    private var appContext: Context? = null
    private var initListener: InitListener? = null

    fun initDevice(context: Context, initListener: InitListener?) {
        this.appContext = context.applicationContext
        this.initListener = initListener
        BoardCastUtils.registUsbBoard(context)
        findDevice(context)
    }

    fun write(data: ByteArray) {
        // Every command goes out as exactly 64 bytes; for example, a 10-byte command is followed
        // by 54 zero bytes.
        val buffer = ByteArray(64)
        System.arraycopy(data, 0, buffer, 0, data.size)
        write(buffer, 0, buffer.size)
    }

    fun write(data: ByteArray, size: Int) {
        write(data, 0, size)
    }

    fun write(data: ByteArray, offset: Int, size: Int) {
        // With offset 0 the array is sent unchanged and size alone limits the byte count. The 1000
        // ms timeout and the transfer result are not passed back to the caller.
        val sendData = if (offset != 0) data.copyOfRange(offset, offset + size) else data
        writeEndpoint?.let {
            usbConnection?.bulkTransfer(it, sendData, size, 1000)
        }
    }

    /**
     * Passes the -1 timeout straight through to bulkTransfer.
     */
    fun read(size: Int): ByteArray = read(size, -1)

    fun read(size: Int, timeout: Int): ByteArray {
        // The buffer is returned whether or not the transfer filled it, so callers see zeros where
        // no data arrived.
        val data = ByteArray(size)
        usbConnection?.bulkTransfer(readEndpoint, data, size, timeout)
        return data
    }

    fun findDevice(context: Context) {
        try {
            LogUtils.i("readcard", "findDevice 1")
            usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
            val devices = usbManager!!.deviceList
            if (devices == null) {
                initListener?.onResponse(StatusCode.USB_NODEVICE_CODE.code)
                LogUtils.e("readcard", "devices == null")
                return
            }
            for (device in devices.values) {
                // The first device that matches both ids is used, and the scan stops there.
                if (device.vendorId == 1024 && device.productId == 50010) {
                    usbDevice = device
                    getUsbDevice(context)
                    return
                }
            }
            // Reached only when no attached device matched.
            initListener?.onResponse(StatusCode.USB_NOREADCARD_CODE.code)
            LogUtils.i("readcard", "没有读卡设备")
        } catch (e: Exception) {
            initListener?.onResponse(StatusCode.USB_SYSYTEMREEOE_CODE.code)
            LogUtils.e("readcard", "获取设备异常" + e.message)
        }
    }

    fun getUsbDevice(context: Context) {
        if (ensurePermission(context)) {
            getChannle(context)
        }
    }

    private fun ensurePermission(context: Context): Boolean {
        // If usbManager is null, the comparison is null rather than false, so the method returns
        // true.
        if (usbManager?.hasPermission(usbDevice) == false) {
            // The permission result arrives asynchronously through the intent, and channel setup
            // does not continue from here.
            usbManager?.requestPermission(usbDevice, BoardCastUtils.usbPermissionIntent(context, ACTION_USB_PERMISSION))
            return false
        }
        return true
    }

    fun getChannle(context: Context) {
        try {
            usbDevice?.let {
                // Each interface is tried in turn; the method returns after the first one that
                // leaves both endpoints set.
                for (i in 0 until it.interfaceCount) {
                    usbInterface = it.getInterface(i)
                    usbInterface?.let { face ->
                        usbConnection = usbManager?.openDevice(usbDevice)
                        usbConnection?.let { conn ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // setInterface is only called on API 21 and later.
                                conn.setInterface(usbInterface)
                            }
                            // Passing true for force lets the claim disconnect the kernel driver
                            // if necessary.
                            if (conn.claimInterface(usbInterface, true)) {
                                for (j in 0 until face.endpointCount) {
                                    val ep = face.getEndpoint(j)
                                    val direction = ep.direction
                                    val type = ep.type
                                    // Only the first IN and the first OUT endpoint are kept, and
                                    // they persist across interfaces, so a later interface can
                                    // complete a pair that an earlier one started.
                                    if (readEndpoint == null && direction == UsbConstants.USB_DIR_IN) {
                                        readEndpoint = ep
                                    }
                                    if (writeEndpoint == null && direction == UsbConstants.USB_DIR_OUT) {
                                        writeEndpoint = ep
                                    }
                                }
                                if (readEndpoint != null && writeEndpoint != null) {
                                    LogUtils.i("readcard", "设备初始化成功")
                                    // The device id is stored globally before ININ_OK is reported.
                                    Constant.SNH = DeviceIdUtil.getDeviceId(context)
                                    initListener?.onResponse(StatusCode.ININ_OK.code)
                                    return
                                }
                                // After this failure report, the loop continues with the next
                                // interface.
                                initListener?.onResponse(StatusCode.USB_NOCHANNLE_CODE.code)
                                LogUtils.e("readcard", "usb通道打开失败")
                            } else {
                                initListener?.onResponse(StatusCode.USB_NOINTERFACE_CODE.code)
                                LogUtils.e("readcard", "没有找到 USB 设备接口")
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

    fun close(context: Context) {
        try {
            usbConnection?.close()
            BoardCastUtils.unRegistUsb(context)
        } catch (e: Exception) {
            // Failures while closing are only printed and do not reach the listener.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Synchronized lazy creation gives the main and worker threads the same single instance.
         */
        private val lazyInstance: Lazy<SamUsbDevice> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SamUsbDevice()
        }

        fun getInit(): SamUsbDevice = lazyInstance.value
    }
}
