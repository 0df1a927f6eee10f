package com.vallerex.readcard

import com.vallerex.enums.DecodeImageType
import com.vallerex.enums.ReadCardType

/** The reader's settings, set one by one before buildCreate. */
abstract class ReadSettingBuilder {
    abstract fun buildReadCardType(readCardType: ReadCardType): ReadSettingBuilder
    abstract fun buildSerialPort(deviceFilePath: String, baudrate: Int): ReadSettingBuilder
    abstract fun buildDecodeImageType(decodeImageType: DecodeImageType): ReadSettingBuilder
    abstract fun buildResultRepeatIdCard(resultRepeatIdCard: Boolean): ReadSettingBuilder
    abstract fun buildAppId(appid: String): ReadSettingBuilder
    abstract fun buildIpAndPort(ip: String, port: Int): ReadSettingBuilder
    abstract fun buildStandbyIpAndPort(ip: String, port: Int): ReadSettingBuilder
    abstract fun buildRemoveIpAndPort(ip: String, port: Int): ReadSettingBuilder
    abstract fun buildOpenLog(openLog: Boolean, path: String): ReadSettingBuilder
    abstract fun buildOpenLocalCache(openLocalCache: Boolean): ReadSettingBuilder
    abstract fun buildOpenSound(openSound: Boolean): ReadSettingBuilder
    abstract fun buildPingNetHeartbeat(isOpen: Boolean, gapTime: Long): ReadSettingBuilder
    abstract fun buildCreate(): ReadCardOutMethod
}
