/*
 * Holds the string keys under which SpManager reads and writes each setting in MMKV; renaming a
 * value here makes later reads miss data saved under the old key.
 */
package com.vallerex.cache

object SpKeys {
    const val appid = "read_card_appid"
    const val token = "read_card_token"

    const val deviceId = "deviceId"
    const val bluetoothAddress = "bluetoothAddress"
    const val hardwareNumber = "hardwareNumber"

    const val serviceIp = "serviceIp"
    const val servicePort = "servicePort"
    const val mqttIp = "mqttIp"
    const val mqttPort = "mqttPort"

    const val isLogSaveFile = "isLogSaveFile"
    const val openSimCard = "openSimCard"
    const val lastTokenTime = "lastTokenTime"
    const val SNH = "SNH"
}
