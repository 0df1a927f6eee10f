package com.vallerex.net

import com.google.gson.JsonObject
import com.vallerex.bean.ReqSocketData
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.utils.JsonUtils

/**
 * The requests to the decoding server, one JSON line each: a ReqSocketData (data, dataType, the
 * device code sbm, the command type) with the session token.
 */
object SocketSendData {
    @JvmStatic
    fun cmdRegist(deviceId: String): String =
        line(ReqSocketData(deviceId.toByteArray(), "deviceId", Constant.SNH, "regist"))

    @JvmStatic
    fun cmdDn(dn: ByteArray, decodeName: String): String =
        line(ReqSocketData(dn, decodeName, Constant.SNH, "DN"))

    @JvmStatic
    fun cmdData(data: ByteArray, tag: String): String =
        line(ReqSocketData(data, tag, Constant.SNH, tag))

    private fun line(req: ReqSocketData): String {
        val json: JsonObject = JsonUtils.gson.toJsonTree(req).asJsonObject
        json.addProperty("token", SpManager.token)
        return json.toString()
    }
}
