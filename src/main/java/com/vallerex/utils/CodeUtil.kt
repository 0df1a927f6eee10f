package com.vallerex.utils

/** Hex helpers for the readers' replies. Hex text is upper case without separators. */
object CodeUtil {
    @JvmStatic
    fun bytesToHexString(bytes: ByteArray?): String = BytesUtils.bytesToHexString(bytes)

    @JvmStatic
    fun hexToDec(hex: String): Int = Integer.parseInt(hex, 16)

    /** length bytes from start. */
    @JvmStatic
    fun subBytes(bytes: ByteArray, start: Int, length: Int): ByteArray = bytes.copyOfRange(start, start + length)

    /** null for text that is not whole hex bytes. */
    @JvmStatic
    fun hexStringToByte(hex: String): ByteArray? =
        if (hex.length % 2 != 0 || !hex.all { it.isDigit() || it.uppercaseChar() in 'A'..'F' }) null
        else BytesUtils.hexStringToBytes(hex)
}
