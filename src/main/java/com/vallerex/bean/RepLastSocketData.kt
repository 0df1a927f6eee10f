/*
 * Immutable record pairing an IdCardData value with an expiry timestamp, a success flag and
 * several string fields.
 */
package com.vallerex.bean

data class RepLastSocketData(
    val dataType: String,
    val expireTime: Long, //过期时间
    val flag: String,
    val idCard: IdCardData,  //身份证信息
    val link: String,
    val msg: String,
    val msid: String,
    val sbm: String,
    val success: Boolean,
    val type: String
)
