package com.vallerex.bean

/**
 * Equality compares the data array by reference, not by byte contents.
 */
data class ReqSocketData(
  val data: ByteArray?,//二进制数据
  val dataType: String,// 数据类型
  val sbm: String, //设备码
  val type: String //指令

)
