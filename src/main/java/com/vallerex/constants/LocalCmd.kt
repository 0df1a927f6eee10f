/*
 * Holds the fixed byte sequences of a reader link: command codes, expected reply prefixes, frame
 * headers and footers, and tables pairing commands with reply lengths. Each val is one shared
 * array instance, and ByteArray elements stay writable through val, so callers must treat them as
 * read-only. The grouped tables reference the named commands declared above them, and object
 * properties initialize in textual order, so those tables must stay below what they list.
 */
package com.vallerex.constants

object LocalCmd {
    val Cmd_RESET = byteArrayOf(0x66)
    val startArray = byteArrayOf(0x01, 0x02, 0x03)
    val CMD_Test = byteArrayOf(0x00, 0x00, 0x01, 0x02)
    val cmd_voice = byteArrayOf(0x65, 0x32)
    val cmd_ic = byteArrayOf(0x0D)
    val Cmd_Uid = byteArrayOf(0x0C)
    val SocialCardId = byteArrayOf(0x14)
    val GreenCityPass = byteArrayOf(0x15)
    val M1CardNo = byteArrayOf(0x02)
    val CMD_OpenAutoScan = byteArrayOf(0x01, 0x01)
    val CMD_CloseAutoScan = byteArrayOf(0x01, 0x00)
    /**
     * Shares its bytes with Cmd_READ_FAILE and CMD_AutoScan_FAILE, so a reply matched by content
     * cannot tell these three apart.
     */
    val Cmd_FindDN_FAILE = byteArrayOf(0x00, 0x00)
    val Cmd_FindDN = byteArrayOf(0x06)
    val CMD_InternalAuthentic = byteArrayOf(0x07)
    val CMD_ExternalAuthentic = byteArrayOf(0x08)
    val CMD_Sector11 = byteArrayOf(0x0B, 0x11, 0x00, 0xD6.toByte())
    val CMD_Sector12 = byteArrayOf(0x0B, 0x12, 0x01, 0x00)
    val CMD_Sector13 = byteArrayOf(0x0B, 0x13, 0x04, 0x00)
    val CMD_Sector21 = byteArrayOf(0x0B, 0x21, 0x04, 0x00)
    // 返回值
    val cmd_ic_OK = byteArrayOf(0x0D, 0x00)
    val Cmd_Uid_OK = byteArrayOf(0x0C, 0x00)
    val Cmd_UidFE_OK = byteArrayOf(0xFE.toByte(), 0x00)
    val Cmd_READ_FAILE = byteArrayOf(0x00, 0x00)
    /**
     * Holds the same bytes as CMD_CloseAutoScan.
     */
    val CMD_AutoScan_OK = byteArrayOf(0x01, 0x00)
    val CMD_AutoScan_FAILE = byteArrayOf(0x00, 0x00)
    val CMD_AutoScan_ID_OK = byteArrayOf(0x01, 0x10)
    val CMD_AutoScan_SB_OK = byteArrayOf(0x01, 0x01)
    val Cmd_FindDN_OK = byteArrayOf(0x06, 0x00)
    val CMD_InternalAuthentic_OK = byteArrayOf(0x07, 0x00)
    val CMD_ExternalAuthentic_OK = byteArrayOf(0x08, 0x00)

    val CMD_21ERROR = byteArrayOf(0x45, 0x52)
    val CMD_SB_NUMBER = byteArrayOf(0x14)
    val CMD_FirmwareVersion = byteArrayOf(0x64)//读取固件版本
    val CMD_ReadSerialNumber = byteArrayOf(0x30)//读取序列号
    val CMD_CheckSerialNumber = byteArrayOf(0x30, 0x00)//验证序列号
    val CMD_WriteSerialNumber = byteArrayOf(0x99.toByte())

    val CMD_DnHeader = byteArrayOf(0xBB.toByte(), 0xAA.toByte(), 0x01, 0xAA.toByte(), 0xBB.toByte(), 0xFF.toByte(), 0xFF.toByte())
    val CMD_DnFooter = byteArrayOf(0x90.toByte(), 0x00, 0x00)

    val CMD_Header1 = byteArrayOf(0xBB.toByte(), 0xA2.toByte())
    val CMD_Header2 = byteArrayOf(0xBB.toByte(), 0xB2.toByte())
    val CMD_Header3 = byteArrayOf(0xBB.toByte(), 0xA3.toByte())

    val CMD_Header11 = byteArrayOf(0xBB.toByte(), 0x11)
    val CMD_Header12 = byteArrayOf(0xBB.toByte(), 0x12)
    val CMD_Header13 = byteArrayOf(0xBB.toByte(), 0x13)
    val CMD_Header21 = byteArrayOf(0xBB.toByte(), 0x21)

    val CMD_Footer = byteArrayOf(0x90.toByte(), 0x00, 0x00)
    /**
     * Starts with the three CMD_Footer bytes and adds two 0xFF bytes.
     */
    val CMD_Footer2 = byteArrayOf(0x90.toByte(), 0x00, 0x00,0xFF.toByte(), 0xFF.toByte())

	//*********************************USB *********************************
    val CMD_USB_READ = arrayOf(
        Cmd_FindDN,
        CMD_InternalAuthentic,
        CMD_ExternalAuthentic,
        CMD_Sector11,
        CMD_Sector12,
        CMD_Sector13,
        CMD_Sector21
    )
    /**
     * Parallel to CMD_USB_READ: the entry at each index is the reply length for the command at
     * that index, e.g. index 3 pairs CMD_Sector11 with 214. Both arrays hold seven entries, so
     * adding a command means adding its length at the same position.
     */
    val CMD_READ_LENGTH = arrayOf(34, 18, 2, 214, 256, 1024, 1024)
    /**
     * Holds the same seven values as CMD_READ_LENGTH as a separate array, so a change to one is
     * not seen by the other.
     */
    val CMD_READ_LENGTH_BLE = arrayOf(34, 18, 2, 214, 256, 1024, 1024)
    /**
     * Each entry pairs a command with its reply length.
     */
    val CMD_USB_AUTOREAD = arrayOf(
        CMD_OpenAutoScan to 2,
        CMD_CloseAutoScan to 2
    )
    /**
     * Each entry pairs a command with its reply length, e.g. 10 for Cmd_Uid.
     */
    val CMD_USB = arrayOf(
        cmd_ic to 2,
        Cmd_Uid to 10,
        CMD_OpenAutoScan to 2,
        CMD_CloseAutoScan to 2,
        CMD_FirmwareVersion to 2,
        CMD_ReadSerialNumber to 2,
        CMD_WriteSerialNumber to 2
    )
}
