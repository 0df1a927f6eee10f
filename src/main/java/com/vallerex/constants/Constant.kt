/*
 * Holds SDK-wide settings as mutable in-memory globals: USB vendor and product IDs for matching
 * reader hardware, server address and MQTT topic prefixes, serial baud rate, read and decode
 * modes, retry and ping settings, and a heartbeat counter.
 */
package com.vallerex.constants

import com.vallerex.enums.DecodeImageType
import com.vallerex.enums.ReadCardType

object Constant {
    const val SDK_VERSION_NAME = "YR_3.3.4"
    const val SAM_USB_VID = 1024 // usb厂商ID
    const val SAM_USB_PID = 50010 // usb产品ID
    const val SAM_USB_VID_2 = 1687 // usb厂商ID
    const val SAM_USB_PID_2 = 2637 // usb产品ID
    const val USB_VID = 49686
    const val USB_PID = 258
    const val USB_PVN = 1
    const val USB_XZKJ_VID = 1155 //XZKJ设备的vid
    const val USB_XZKJ_PID = 12322 //XZKJ设备的pid

    /**
     * 是否打开语音
     */
    var OPEN_VOICE = false

    /**
     * 是否打开USB
     */
    var OPEN_USB = false

    /**
     * 是否打开串口
     */
    var OPEN_SERIALPORT = false

    /**
     * 是否打开社保卡
     */
    const val openSimCard = false
    /**
     * Same default as SpManager.SNH, but this field is a separate copy and is not read from
     * storage here.
     */
    var SNH = "demo"
    //当前的appid，区分客户端
    var APPID = ""

    //连接服务器的地址和端口
    var SOCKETIP = "service.example"
    var PORT = 9999

    const val MQTT_AUTO_GRADE_TOPIC = "csht/readcard/autograde/"

    const val MQTT_DEVICE_UPLOAD_LOG_FILE = "csht/device/uploadLogFile/"

    var deviceFilePath = ""
    var baudrate = 115200 // 设置波特率
    var hardwareNumber = ""
    var firmwareVersion = ""
    /**
     * The read mode starts as USB and image decoding starts as local until code reassigns these
     * fields at runtime.
     */
    var READCARD_TYPE = ReadCardType.USB
    var decodeImageType = DecodeImageType.LOCAL_DECODE

    var resultRepeatIdCard = true //过滤重复数据

    var pingNetIsOpen: Boolean = false

    var pingNetGapTime: Long = 60000


    const val maxretryCount = 3 //最大重试次数



    var isOpenLocalCache = true //是否开启本地缓存


    /**
     * 心跳计数
     */
    @Volatile
    var count: Long = 0
}
