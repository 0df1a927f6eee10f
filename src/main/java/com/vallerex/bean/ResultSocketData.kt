/*
 * Holds a socket reply's code, message, optional token, ID-card result and binary payload, with
 * checks for success and token expiry.
 */
package com.vallerex.bean

import java.io.Serializable

/**
 * @desc   :socket传过来的实体
 */
data class ResultSocketData(
    val code: String,
    val msg : String ,
    var type : String? = null,
    var token :String? =null,
    var idCard :IdCardDataResult? = null,//idCard对象
    var data: ByteArray? = null //二进制数据
):Serializable{

 /**
  * Success only when code is exactly "00"; any other code, such as "0", counts as failure.
  */
 fun isSuccess() : Boolean{
     return code.equals("00")
 }

 /**
  * Uses the String extension, so only an exact match on msg counts as expired, not a message that
  * merely contains it.
  */
 fun isTokenExpired() = msg.isTokenExpired()

}
