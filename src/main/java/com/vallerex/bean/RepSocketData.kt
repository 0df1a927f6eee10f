package com.vallerex.bean

import java.io.Serializable

/**
  * @desc   :socket传过来的json转成bean对象
 */
data class RepSocketData(
    var data : ByteArray?,
    val dataType : String,
    val expireTime : Long,
    val flag : String,
    val idCard : IdCardData?,
    val link :String,
    val msg : String,
    val msid : String,
    val sbm : String,
    val success : Boolean,//业务是否正常
    val type : String,
    val code : String,
) : Serializable {

}
