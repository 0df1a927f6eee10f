/*
 * Holds the fixed byte sequences for talking to an NFC reader and card: setup frames, frame
 * headers and footers, select and read APDUs, and expected reply patterns. The per-sector select
 * and read APDUs are put into ordered command groups, and CMD_READ_DATA nests those groups so a
 * caller can walk sectors 11, 12, 13 and 21 in turn, sending each group's select before its reads.
 * Every member is a val on a singleton object, but the ByteArrays inside are mutable and some are
 * shared between groups. A caller that edits one in place therefore changes it everywhere it is
 * used.
 */
package com.vallerex.constants

/**
 * NFC 命令
 */
object NFcCmd {

    /**
     * 初始化1
     */
    val Cmd_INIT1: ByteArray = byteArrayOf(
        0x05,//Index
        0x00,//version
        0x00//crc校验
    )
    /**
     * 初始化2
     */
    val CMD_INIT2: ByteArray = byteArrayOf(
        0x1D,//Index
        0x00,//param_generic - null[General parameters]
        0x00,//addr 波特率
        0x00,//param_iso14443a Configuration parameters:iso14443a
        0x00,//param_iso14443b Configuration parameters:iso14443b
        0x00,//param_iso15693 Configuration parameters:iso15693
        0x08,//param_iso18000m6c1
        0x01,//param_iso18000b3 Configuration parameters:iso18000_3
        0x08//param_mix
    )

    /**
     * 关闭自动寻卡
     */
    val CMD_CloseAutoScan: ByteArray = byteArrayOf(0X01, 0X00)

    //ISO14443A
    val Cmd_FindDN: ByteArray = byteArrayOf(0x06)

    /**
     * 命令头帧头
     */
    val CMD_DnHeader: ByteArray =
        byteArrayOf(0xBB.toByte(), 0xAA.toByte(),0x01.toByte(),0xAA.toByte(),0xBB.toByte(),0xFF.toByte(),0xFF.toByte())

    /**
     * 标准头帧头
     */
    val CMD_InternalAuthenticNetHeader: ByteArray =
        byteArrayOf(0xBB.toByte(), 0xB2.toByte())

    /**
     * 命令头帧头
     */
    val CMD_Header3: ByteArray =
        byteArrayOf(0xBB.toByte(), 0xA3.toByte())

    /**
     * 命令头帧头
     */
    val CMD_Header11: ByteArray =
        byteArrayOf(0xBB.toByte(), 0x11.toByte())

    /**
     * 命令头帧头
     */
    val CMD_Header12: ByteArray =
        byteArrayOf(0xBB.toByte(), 0x12.toByte())

    /**
     * 命令头帧头
     */
    val CMD_Header13: ByteArray =
        byteArrayOf(0xBB.toByte(), 0x13.toByte())

    /**
     * 命令头帧头
     */
    val CMD_Header21: ByteArray =
        byteArrayOf(0xBB.toByte(), 0x21.toByte())

    /**
     * 命令尾
     */
    val CMD_Footer: ByteArray =
        byteArrayOf(0x90.toByte(), 0x00.toByte(), 0x00.toByte())

    /**
     * 命令尾
     */
    val CMD_Footer2: ByteArray =
        byteArrayOf(0x90.toByte(), 0x00.toByte(), 0x00.toByte(), 0xFF.toByte(), 0xFF.toByte())

    /**
     * 命令尾
     */
    val CMD_Footer3: ByteArray =
        byteArrayOf(0x6D.toByte(), 0x00.toByte(), 0x00.toByte())

    //RDUid:读UID
    val CMD_READ_UUID: ByteArray =
        byteArrayOf(0x00.toByte(), 0x36.toByte(), 0x00.toByte(), 0x00.toByte(), 0x08.toByte())

    //选择DN所在的扇区
    val CMD_SectorDN: ByteArray =
        byteArrayOf(
            0x00.toByte(),//INS
            0xA4.toByte(),//
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x02.toByte(),//长度2
            0x60.toByte(),//LsbBlockNumber低
            0x02.toByte()//MsbBlockNumber高
        )

    //读取DN号 ProReadse
    val CMD_READ_DN: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x20.toByte()//长度20
        )

    //内部认证密码
    val CMD_InternalAuthentic: ByteArray =
        byteArrayOf(
            0x00.toByte(),
            0x84.toByte(),//INS
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x08.toByte()//长度8
        )

    //选择11扇区
    val CMD_Sector11: ByteArray =
        byteArrayOf(
            0x00.toByte(),//INS
            0xA4.toByte(),//
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x02.toByte(),//长度2
            0x60.toByte(),//LsbBlockNumber低
            0x11.toByte()//MsbBlockNumber高
        )

    //读取11扇区数据
    val CMD_Read11: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0xD6.toByte()//长度D6
        )

    //选择12扇区
    val CMD_Sector12: ByteArray =
        byteArrayOf(
            0x00.toByte(),//INS
            0xA4.toByte(),//
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x02.toByte(),//长度2
            0x60.toByte(),//LsbBlockNumber低
            0x12.toByte()//MsbBlockNumber高
        )

    //读取12扇区数据 第一段
    val CMD_FirstRead12: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0xA0.toByte()//长度A0
        )
    //读取12扇区数据 第二段
    val CMD_SecondRead12: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x00.toByte(),//Parameter1
            0xA0.toByte(),//Parameter2
            0x60.toByte()//长度60
        )


    //选择13扇区
    val CMD_Sector13: ByteArray =
        byteArrayOf(
            0x00.toByte(),//INS
            0xA4.toByte(),//
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x02.toByte(),//长度2
            0x60.toByte(),//LsbBlockNumber低
            0x13.toByte()//MsbBlockNumber高
        )

    //选择21扇区
    val CMD_Sector21: ByteArray =
        byteArrayOf(
            0x00.toByte(),//INS
            0xA4.toByte(),//
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0x02.toByte(),//长度2
            0x60.toByte(),//LsbBlockNumber低
            0x21.toByte()//MsbBlockNumber高
        )

    /**
     * First of the five chunked reads reused by the sector 13 and 21 groups: class 0x80, INS 0xB0,
     * then P1 and P2 taken together as a big-endian offset (here 0x0000), and a length byte of
     * 0xF0, which is 240 bytes.
     */
    val CMD_OneRead: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x00.toByte(),//Parameter1
            0x00.toByte(),//Parameter2
            0xF0.toByte()//长度F0
        )

    /**
     * Second chunk, at offset P1:P2 = 0x00F0, exactly where CMD_OneRead stops (0x0000 + 0xF0),
     * again reading 240 bytes.
     */
    val CMD_TwoRead: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x00.toByte(),//Parameter1
            0xF0.toByte(),//Parameter2
            0xF0.toByte()//长度F0
        )
    /**
     * Third chunk, at offset 0x01E0 = 0x00F0 + 0xF0; from here on P1 carries the high byte,
     * because the offset no longer fits in P2 alone.
     */
    val CMD_ThreeRead: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x01.toByte(),//Parameter1
            0xE0.toByte(),//Parameter2
            0xF0.toByte()//长度F0
        )
    /**
     * Fourth chunk, at offset 0x02D0 = 0x01E0 + 0xF0, with the same 240-byte length as the chunks
     * before it.
     */
    val CMD_FourRead: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x02.toByte(),//Parameter1
            0xD0.toByte(),//Parameter2
            0xF0.toByte()//长度F0
        )
    /**
     * Last chunk, at offset 0x03C0 = 0x02D0 + 0xF0, with a shorter length of 0x40. The five reads
     * therefore cover offsets 0x0000 to 0x03FF, 1024 bytes, with no gap or overlap, so changing
     * any length means shifting every later offset to match.
     */
    val CMD_FiveRead: ByteArray =
        byteArrayOf(
            0x80.toByte(),
            0xB0.toByte(),//INS
            0x03.toByte(),//Parameter1
            0xC0.toByte(),//Parameter2
            0x40.toByte()//长度40
        )


    //读取11扇区数据命令组
    val CMD_READ_DATA11 =arrayListOf <ByteArray>(
        CMD_Sector11,
        CMD_Read11
    ).toTypedArray()

    //读取12扇区数据命令组
    val CMD_READ_DATA12 =arrayListOf <ByteArray>(
        CMD_Sector12,
        CMD_FirstRead12,
        CMD_SecondRead12
    ).toTypedArray()

    //读取13扇区数据命令组
    val CMD_READ_DATA13 =arrayListOf <ByteArray>(
        CMD_Sector13,
        CMD_OneRead,
        CMD_TwoRead,
        CMD_ThreeRead,
        CMD_FourRead,
        CMD_FiveRead
    ).toTypedArray()


    //读取21扇区数据命令组
    val CMD_READ_DATA21 =arrayListOf <ByteArray>(
        CMD_Sector21,
        CMD_OneRead,
        CMD_TwoRead,
        CMD_ThreeRead,
        CMD_FourRead,
        CMD_FiveRead
    ).toTypedArray()

    /**
     * Nested command table in the order sector 11, 12, 13, 21; each inner array starts with its
     * select APDU (INS 0xA4) and then its reads, so the select has to go out first. Inner sizes
     * are 2, 3, 6 and 6. Sector 12 reads 0xA0 bytes, then 0x60 from offset 0xA0, 256 bytes in all.
     * Sectors 13 and 21 hold the very same five read arrays rather than copies, since toTypedArray
     * copies references, so editing one of those ByteArrays alters both groups.
     */
    val CMD_READ_DATA =arrayListOf <Array<ByteArray>>(
        CMD_READ_DATA11,
        CMD_READ_DATA12,
        CMD_READ_DATA13,
        CMD_READ_DATA21
    ).toTypedArray()

    //正确收到
    val Cmd_FindDN_OK: ByteArray = byteArrayOf(0x06, 0X00)

    /**
     * Two-byte reply pattern in the same shape as Cmd_FindDN_OK: a leading byte, then 0x00.
     * ByteArray equals compares identity, so replies must be compared with contentEquals.
     */
    val CMD_InternalAuthentic_OK: ByteArray = byteArrayOf(0x07, 0X00)

    /**
     * Same shape, with leading byte 0x08; the three _OK patterns differ only in their first byte:
     * 0x06, 0x07 and 0x08.
     */
    val CMD_ExternalAuthentic_OK: ByteArray = byteArrayOf(0x08, 0X00)

    /**
     * Two-byte pattern whose name ties it to the sector 21 reads; neither of its bytes appears in
     * the same position in any _OK pattern.
     */
    val CMD_21ERROR: ByteArray = byteArrayOf(0x45, 0X52)

    /**
     * Single-byte command, sent with no parameter bytes after it.
     */
    val CMD_FirmwareVersion: ByteArray = byteArrayOf(0x64)

    /**
     * Single byte 0x30, which is also the first byte of CMD_CheckSerialNumber and of CMD_8.
     */
    val CMD_ReadSerialNumber: ByteArray = byteArrayOf(0x30)

    /**
     * Holds the same two bytes as CMD_8. They are separate arrays, so contentEquals treats them as
     * equal while === does not, and a check by content cannot tell the two apart.
     */
    val CMD_CheckSerialNumber: ByteArray = byteArrayOf(0x30, 0x00)

    /**
     * NFC  重置命令
     */
    val CMD_1: ByteArray = byteArrayOf(0x26)

    /**
     * NFC  防冲突命令
     */
    val CMD_2: ByteArray = byteArrayOf(0x5D, 0x20)

    /**
     * NFC  选择UID命令
     */
    val CMD_3: ByteArray = byteArrayOf(0x5F, 0x20)

    /**
     * NFC  选择ATS命令
     */
    val CMD_4: ByteArray = byteArrayOf(0x61, 0x20)

    /**
     * NFC  设置参数命令
     */
    val CMD_5: ByteArray = byteArrayOf(0x5D, 0x70)

    /**
     * ISO14443A  选择PSE
     */
    val CMD_6: ByteArray =
        byteArrayOf(0x00, 0xA4.toByte(), 0x00, 0x00, 0x02, 0x3F, 0x00)

    /**
     * ISO14443A  读取认证信息
     */
    val CMD_7: ByteArray = byteArrayOf(0x00, 0xB0.toByte(), 0x85.toByte(), 0x00, 0x00)

    /**
     * ISO14443A  读取公钥
     */
    val CMD_10: ByteArray = byteArrayOf(0x00, 0xB0.toByte(), 0x86.toByte(), 0x00, 0x00)

    /**
     * ISO14443A  选择4400文件
     */
    val CMD_16: ByteArray = byteArrayOf(
        0x00,
        0xA4.toByte(),
        0x04,
        0x00,
        0xF,
        0x73,
        0x78,
        0x31,
        0x2E,
        0x73,
        0x68,
        0x2E,
        0xC9.toByte(),
        0xE7.toByte(),
        0xBB.toByte(),
        0xE1.toByte(),
        0xB1.toByte(),
        0xA3.toByte(),
        0xD5.toByte(),
        0xCF.toByte()
    )

    /**
     * ISO14443A  选择4440文件
     */
    val CMD_11: ByteArray = byteArrayOf(0x00, 0xB0.toByte(), 0x55, 0x00, 0x1E)

    /**
     * ISO14443A  选择4445文件
     */
    val CMD_15: ByteArray = byteArrayOf(0x00, 0xB0.toByte(), 0x5F, 0x00, 0xE)

    /**
     * ISO14443A  读取4445网点编号
     */
    val CMD_8: ByteArray = byteArrayOf(0x30, 0x00)

    /**
     * ISO14443A  读取4445售卡时间
     */
    val CMD_9: ByteArray = byteArrayOf(0x5A)

    /**
     * ISO14443A  处理选择PSE CMD_6
     */
    val CMD_21: ByteArray = byteArrayOf(0x00, 0xA4.toByte(), 0x04, 0x00)

}
