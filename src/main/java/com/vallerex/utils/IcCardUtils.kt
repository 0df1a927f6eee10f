package com.vallerex.utils

object IcCardUtils {
    /** READ BINARY of the elementary file with this short id: 00 B0 (80|sfi) 00 00. */
    @JvmStatic
    fun readBinary(sfi: Int): ByteArray = byteArrayOf(0x00, 0xB0.toByte(), (0x80 or sfi).toByte(), 0x00, 0x00)
}
