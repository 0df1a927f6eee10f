package com.vallerex.local

import android.content.Context
import android.content.Intent
import com.vallerex.listener.InitListener
import com.vallerex.listener.ReadCardListener
import java.io.File
import java.io.IOException

/**
 * @Description : 读卡事件
 */
interface INSdk {
    /**
     * NFC + USB
     * @param context
     * @param appid
     * @param ip
     * @param port
     * @param initListener
     */
    fun readCardInitNFCAndUSB(context: Context, appid:String,ip: String,port: Int,initListener: InitListener?){}

    /**
     * 串口
     * @param context
     * @param appid
     * @param device
     * @param baudrate
     * @param ip
     * @param port
     * @param initListener
     */
    fun readCardInitSerialPort(
        context: Context,
        appid:String,
        device: File,
        baudrate: Int,
        ip: String,
        port: Int,
        initListener: InitListener?){}
    /**
     *指定串口读卡
     */
    fun serialPortOpenReadCard(){}

    /**
     * Members with empty bodies do nothing unless overridden. readCardStop is the only member
     * every implementation must supply.
     */
    fun usbOpenReadCard(){}
    fun serialPortError(){}
    /**
     * START
     * @param context
     * @param readCardListener
     */
    fun readCardStart(context: Context, readCardListener: ReadCardListener){}

    /**
     * 只读一次
     */
    fun readCardOnceStart(context: Context, readCardListener: ReadCardListener){}

    /**
     * STOP
     */
    fun readCardStop()
    /**
     * Defaults to false, so an implementation that doesn't override it never reports reading as
     * stopped.
     */
    fun isStopReadCard():Boolean = false

    /**
     *外置NFC
     */
    @Throws(IOException::class)
    fun readCardStart(context: Context, intent: Intent, readCardListener: ReadCardListener){}

    fun readReSet(){}
}
