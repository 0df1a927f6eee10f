/*
 * Exposes each stored setting as a typed property whose getter and setter go straight through
 * SpUtlils to MMKV, so every read hits storage and every assignment is written immediately. Each
 * getter supplies its own default, which is returned only while its key has never been written.
 */
package com.vallerex.cache

object SpManager {
    var appid: String
        get() = SpUtlils.getString(SpKeys.appid, "")
        set(value) = SpUtlils.putString(SpKeys.appid, value)
    
    var token: String
        get() = SpUtlils.getString(SpKeys.token, "")
        set(value) = SpUtlils.putString(SpKeys.token, value)

    var deviceId: String
        get() = SpUtlils.getString(SpKeys.deviceId, "")
        set(value) = SpUtlils.putString(SpKeys.deviceId, value)

    var bluetoothAddress: String
        get() = SpUtlils.getString(SpKeys.bluetoothAddress, "")
        set(value) = SpUtlils.putString(SpKeys.bluetoothAddress, value)

    var hardwareNumber: String
        get() = SpUtlils.getString(SpKeys.hardwareNumber, "")
        set(value) = SpUtlils.putString(SpKeys.hardwareNumber, value)

    /**
     * Until a value is saved, reads give this host and port 9999, the same defaults as
     * Constant.SOCKETIP and PORT.
     */
    var serviceIp: String
        get() = SpUtlils.getString(SpKeys.serviceIp, "service.example")
        set(value) = SpUtlils.putString(SpKeys.serviceIp, value)

    var servicePort: Int
        get() = SpUtlils.getInt(SpKeys.servicePort, 9999)
        set(value) = SpUtlils.putInt(SpKeys.servicePort, value)

    var mqttIp: String
        get() = SpUtlils.getString(SpKeys.mqttIp, "mqtt.example")
        set(value) = SpUtlils.putString(SpKeys.mqttIp, value)

    var mqttPort: Int
        get() = SpUtlils.getInt(SpKeys.mqttPort, 1883)
        set(value) = SpUtlils.putInt(SpKeys.mqttPort, value)
 
    var isLogSaveFile: Boolean
        get() = SpUtlils.getBoolean(SpKeys.isLogSaveFile, false)
        set(value) = SpUtlils.putBoolean(SpKeys.isLogSaveFile, value)

    var openSimCard : Boolean
        get() = SpUtlils.getBoolean(SpKeys.openSimCard, false)
        set(value) = SpUtlils.putBoolean(SpKeys.openSimCard, value)

    var lastTokenTime : Long
        get() = SpUtlils.getLong(SpKeys.lastTokenTime, 0)
        set(value) = SpUtlils.putLong(SpKeys.lastTokenTime, value)

    var SNH : String
        get() = SpUtlils.getString(SpKeys.SNH, "demo")
        set(value) = SpUtlils.putString(SpKeys.SNH, value)

    /**
     * Clears session fields but keeps bluetoothAddress, hardwareNumber and the server and MQTT
     * addresses. SNH is written as an empty string rather than removed, so later reads return that
     * empty string instead of the default "demo", because the key now exists in the store.
     */
    fun loginOut(){
        appid = ""
        token = ""
        deviceId = ""
        lastTokenTime = 0
        isLogSaveFile = false
        openSimCard = false
        SNH = ""
    }
}
