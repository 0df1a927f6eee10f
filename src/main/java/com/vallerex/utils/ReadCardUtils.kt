/*
 * Sends card-reader commands over one of four local transports (BLE, serial port, USB HID and the
 * XZKJ USB HID), checks each reply's status, and wraps accepted reply bytes into socket payloads.
 * Each localCmd* method writes cmdData, reads a reply whose size depends on the step index, and
 * retries a missing reply. All but the XZKJ path then validate the reply with localMsg, and
 * socketCmd frames the accepted bytes for SocketSendData. Index 0 with localTime 1 marks the start
 * of a sequence, which first resets or reads off pending transport data.
 */
package com.vallerex.utils

import com.vallerex.constants.Constant
import com.vallerex.constants.LocalCmd
import com.vallerex.local.ble.BleManager
import com.vallerex.local.serialport.SerialPortManager
import com.vallerex.local.usb.UsbHidDevice
import com.vallerex.local.usb_xzkj.LocalCmdXZKJ
import com.vallerex.local.usb_xzkj.UsbHidDeviceXZKJ
import com.vallerex.net.SocketSendData

object ReadCardUtils {

    /**
     * 0：获取DN；1：内部认证；2：外部认证；3：读证
     * 本地指令
     */
    @Throws(InterruptedException::class)
    fun localCmdBLE(localTime: Int, index: Int, cmdData: ByteArray, reCount: Int = 0): ByteArray? {
        // Only the first step (index 0) at localTime 1 resets BLE data, so retries and later steps
        // keep whatever is buffered.
        if (index == 0 && localTime == 1) BleManager.init.resetData()
        // localTime counts validation rounds. A failed check recurses with localTime + 1, and any
        // value above 1 returns null before writing. So a call starting at 1 gets no resend after
        // a failed check, while one starting at 0 gets one.
        if (localTime > 1) return null//校正2次
        val localWrite = BleManager.init.sendData(cmdData)//写
        if (!localWrite) {//写入失败
            LogUtils.i("readcard", "本地发送通信异常")
            return null
        } else {
            // The expected reply length is looked up in CMD_READ_LENGTH_BLE by step index, so
            // index must lie within that table.
            val localRead = BleManager.init.readData(1000, LocalCmd.CMD_READ_LENGTH_BLE[index])
            var localReadData = localRead
            if (localRead == null) {//读取
                LogUtils.i("readcard", "本地接受通信异常")
                // A missing reply is retried at the same localTime with reCount + 1. With the
                // default reCount of 0, that allows up to four write/read attempts before null.
                if (reCount < 3) {
                    return localCmdBLE(localTime, index, cmdData, reCount + 1)
                } else return null
            } else if (!localMsg(index, localReadData!!)) {//校正数据
                LogUtils.e("readcard", "本地返回数据校正 失败")
                // The resend after a failed check starts reCount at 0 again, so it gets its own
                // three read retries. Its result, possibly null, is what this call returns.
                localReadData = localCmdBLE(localTime + 1, index, cmdData)//重新发送指令
            } else {
                LogUtils.e("readcard", "本地返回数据校正 成功")
                return localReadData
            }
            return localReadData
        }
    }

    /**
     * 0：获取DN；1：内部认证；2：外部认证；3：读证
     * 本地指令
     */
    fun localCmdSerialPort(
        localTime: Int,
        index: Int,
        cmdData: ByteArray,
        reCount: Int = 0
    ): ByteArray? {
        if (index == 0 && localTime == 1) {
            SerialPortManager.readOtherMsg()
        }
        if (localTime > 1) return null//校正2次
        val localWrite = SerialPortManager.writeMsg(cmdData)//写
        var localReadData: ByteArray?

        if (localWrite == null) {//写入失败
            LogUtils.i("readcard", "本地发送通信异常")
            return null
        } else {
            // Steps 0 to 2 read a fixed 60 bytes. Index 3 and above take their length from
            // CMD_READ_LENGTH, converted with toInt before reading.
            val readLength =
                if (index >= 3) LocalCmd.CMD_READ_LENGTH[index] else 60
            val localRead = SerialPortManager.readMsg(readLength.toInt())
            if (localRead == null) {
                LogUtils.i("readcard", "本地接受通信异常")
                return if (reCount < 3) {
                    localCmdSerialPort(localTime, index, cmdData, reCount + 1)
                } else null
            }
            localReadData = localRead
        }

        // localReadData cannot be null here, because a null read has already returned. A failed
        // status check replaces it with the result of a resend at localTime + 1.
        if (!localMsg(index, localReadData)) {//校正数据
            LogUtils.e("readcard", "本地返回数据校正 失败")
            localReadData = localCmdSerialPort(localTime + 1, index, cmdData)//重新发送指令
        } else {
            LogUtils.e("readcard", "本地返回数据校正 成功")
        }

        return localReadData
    }

    fun localCmdUsb(localTime: Int, index: Int, cmdData: ByteArray, reCount: Int = 0): ByteArray? {
        if (index == 0 && localTime == 1) {
            UsbHidDevice.getInstance().usbReadOtherMsg()
        }
        if (localTime > 1) return null//校正2次
        val localWrite = UsbHidDevice.getInstance().usbWriteMsg(cmdData)//写
        var localReadData: ByteArray?
        if (localWrite == null) {//写入失败
            LogUtils.i("readcard", "本地发送通信异常")
            return null
        } else {
            // Steps 0 to 2 read a fixed 64 bytes via usbReadMsg, while index 3 and above use
            // usbReadMsg2 with a length from CMD_READ_LENGTH.
            localReadData = if (index >= 3) {
                val read = UsbHidDevice.getInstance().usbReadMsg2(LocalCmd.CMD_READ_LENGTH[index])
                read
            } else {
                UsbHidDevice.getInstance().usbReadMsg(64)
            }
            if (localReadData == null) {
                LogUtils.i("readcard", "本地接受通信异常")
                return if (reCount < 3) {
                    localCmdUsb(localTime, index, cmdData, reCount + 1)
                } else null
            }
        }

        if (!localMsg(index, localReadData)) {//校正数据
            LogUtils.e("readcard", "本地返回数据校正 失败")
            localReadData = localCmdUsb(localTime + 1, index, cmdData)//重新发送指令
        } else {
            LogUtils.e("readcard", "本地返回数据校正 成功")
        }

        return localReadData
    }

    /**
     * Unlike the other transports, this one wraps cmdData with pushDataFormat before writing and
     * unwraps the reply with getResultDataBytes. No localMsg check is made, so localTime matters
     * only for the initial usbReadOtherMsg call and the early null when it exceeds 1.
     */
    fun localCmdUsbXZKJ(localTime: Int, index: Int, cmdData: ByteArray, reCount: Int = 0): ByteArray? {
        if (index == 0 && localTime == 1) {
            UsbHidDeviceXZKJ.instance.usbReadOtherMsg()
        }
        if (localTime > 1) return null//校正2次
        val localWrite =
            UsbHidDeviceXZKJ.instance.usbWriteMsg(UsbHidDeviceXZKJ.instance.pushDataFormat(cmdData))//写
        val localReadData: ByteArray?
        if (localWrite == null) {//写入失败
            LogUtils.i("readcard", "本地发送通信异常")
            return null
        } else {
            // Lengths for index 3 and above come from the LocalCmdXZKJ table, not from LocalCmd.
            localReadData = if (index >= 3) {
                UsbHidDeviceXZKJ.instance.usbReadMsg2(LocalCmdXZKJ.CMD_READ_LENGTH[index])
            } else {
                UsbHidDeviceXZKJ.instance.usbReadMsg(64)
            }
            if (localReadData == null) {
                LogUtils.i("readcard", "本地接受通信异常")
                return if (reCount < 3) {
                    localCmdUsbXZKJ(localTime, index, cmdData, reCount + 1)
                } else null
            }
        }
        return UsbHidDeviceXZKJ.instance.getResultDataBytes(localReadData)
    }

    /**
     * Returns whether a reply's first two bytes mark success for the step. For indexes 0 to 2 they
     * must equal the first two bytes of that step's OK constant, and for index 3 they must differ
     * from CMD_21ERROR. Any other index passes unchecked.
     */
    fun localMsg(index: Int, readMsg: ByteArray): Boolean {
        when (index) {
            0 -> {//0：获取DN
                // A reply shorter than two bytes throws on indexing, and the catch turns that into
                // false, so an empty array fails every checked step.
                return try {
                    if (readMsg[0] == LocalCmd.Cmd_FindDN_OK[0] && readMsg[1] == LocalCmd.Cmd_FindDN_OK[1]) true
                    else false
                } catch (e: Exception) {
                    false
                }
            }

            1 -> {//1：内部认证
                return try {
                    if (readMsg[0] == LocalCmd.CMD_InternalAuthentic_OK[0] && readMsg[1] == LocalCmd.CMD_InternalAuthentic_OK[1]) true
                    else false
                } catch (e: Exception) {
                    false
                }
            }

            2 -> {//2：外部认证
                return try {
                    if (readMsg[0] == LocalCmd.CMD_ExternalAuthentic_OK[0] && readMsg[1] == LocalCmd.CMD_ExternalAuthentic_OK[1]) true
                    else false
                } catch (e: Exception) {
                    false
                }
            }

            3 -> {//3：读证
                return try {
                    if (readMsg[0] == LocalCmd.CMD_21ERROR[0] && readMsg[1] == LocalCmd.CMD_21ERROR[1]) false
                    else true
                } catch (e: Exception) {
                    false
                }
            }
        }
        return true
    }

    /**
     * Builds the socket message for a step's reply. The index numbers here differ from localMsg's,
     * with 3 to 6 used for the 21_x variants, and index 2 or any unlisted value yields an empty
     * string.
     */
    fun socketCmd(index: Int, usbReadMsg: ByteArray): String {
        when (index) {
            -1 -> {
                // Index -1 frames the whole message, without trimming any leading bytes, between
                // the DN header and footer.
                return SocketSendData.cmdDn(
                    LocalCmd.CMD_DnHeader + usbReadMsg + LocalCmd.CMD_DnFooter,
                    Constant.decodeImageType.codeTypeName
                )
            }

            0 -> {//0：获取DN
                // Drops the two status bytes that localMsg checked and keeps bytes 2 to 33 (32
                // bytes). The reply must be at least 34 bytes, or copyOfRange throws
                // IndexOutOfBoundsException, which is not caught here.
                return SocketSendData.cmdDn(
                    LocalCmd.CMD_DnHeader + usbReadMsg.copyOfRange(2, 34) + LocalCmd.CMD_DnFooter,
                    Constant.decodeImageType.codeTypeName
                )
            }

            1 -> {//1#：内部认证
                // Splits bytes 2 to 17 into two 8-byte halves: the first follows CMD_Header2 and
                // the second follows CMD_Footer2, and CMD_DnFooter closes the message. The reply
                // needs at least 18 bytes.
                return SocketSendData.cmdData(
                    LocalCmd.CMD_Header2 + usbReadMsg.copyOfRange(2, 10) + LocalCmd.CMD_Footer2 + usbReadMsg.copyOfRange(
                        10,
                        18
                    ) + LocalCmd.CMD_DnFooter,
                    "BBB2"
                )
            }

            3 -> {//21_1
                return SocketSendData.cmdData(
                    LocalCmd.CMD_Header11 + usbReadMsg,
                    "BB11"
                )
            }

            4 -> {//21_2
                return SocketSendData.cmdData(
                    LocalCmd.CMD_Header12 + usbReadMsg,
                    "BB12"
                )
            }

            5 -> {//21_3
                return SocketSendData.cmdData(
                    LocalCmd.CMD_Header13 + usbReadMsg,
                    "BB13"
                )
            }

            6 -> {//21_0
                return SocketSendData.cmdData(
                    LocalCmd.CMD_Header21 + usbReadMsg,
                    "BB21"
                )
            }

            7 -> {
                // Index 7 passes the bytes through with no header.
                return SocketSendData.cmdData(usbReadMsg, "BB21_2")
            }
        }
        return ""
    }
}
