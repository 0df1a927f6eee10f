/*
 * Pairs a long timestamp with a growable byte buffer, both starting empty.
 */
package com.vallerex.bean

import java.io.ByteArrayOutputStream
import java.io.Serializable

data class BLEDataBean(
    var lastTime: Long = 0,
    var dataByteArray: ByteArrayOutputStream = ByteArrayOutputStream()
) : Serializable
