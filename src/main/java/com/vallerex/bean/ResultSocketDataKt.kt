@file:JvmName("ResultSocketDataKt")

package com.vallerex.bean

/**繁忙*/
fun String.isBusy() = this.contains("繁忙")


/**超时*/
fun String.isOutTime() = this.contains("超时")

/**token过期*/
fun String.isTokenExpired() = this == "token已过期"
