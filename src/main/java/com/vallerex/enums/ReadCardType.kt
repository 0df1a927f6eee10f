/*
 * Lists the reader connection types, each with a numeric code from 1 to 8 and a Chinese label.
 */
package com.vallerex.enums

enum class ReadCardType(
    val codeType: Int = -1,
    val codeTypeName: String = "",
) {

    USB(1, "usb读卡"),
    NFC(2, "nfc读卡"),
    SERIALPORT(3, "串口读卡"),
    USB_TC(4, "usb透传读卡"),
    SAM_USB(5, "Sam模块USB读卡"),
    SAM_SERIALPORT(6, "Sam模块串口读卡"),
    BLE(7, "蓝牙读卡"),
    USB_XZKJ(8, "usb旭子科技读卡");

}
