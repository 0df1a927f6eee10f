package com.vallerex.bean

import android.graphics.Bitmap
import java.io.Serializable

data class IdCardData(

    val address: String,
    val birthday: String,
    var dn: String,
    val endDate: String,
    val flag: String,
    val id: String,
    val image: ByteArray,
    val issue: String,
    val msid: String,
    val name: String,
    val nation: String,
    val sex: String,
    val startDate: String,
    val type: String,
    var uuid: String,
) : Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore these two
     * fields. A Bitmap is not serializable, so a serialized copy comes back without it.
     */
    @Transient
    var bitmap: Bitmap? = null

    var distime = 0L

}
