/*
 * Acts as one shared entry point for a card reader. Builder calls write settings into Constant,
 * SpManager and SocketManager, and buildCreate hands back the same instance as the read-side
 * interface. readCardInit picks an INSdk implementation from Constant.READCARD_TYPE and
 * initialises it. On success it sets initOk, registers the upgrade listener, and starts
 * CshtMqttService plus PingService when pinging is enabled. The read methods refuse to run until
 * initOk is set, forward SDK callbacks to the caller, and pass ID card data through processIdCard
 * first. The init, read and stop methods are synchronized on the instance.
 */
package com.vallerex.readcard

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.vallerex.activity.BleDevicesActivity
import com.vallerex.autograde.AutoGradeMannger
import com.vallerex.autograde.CshtMqttService
import com.vallerex.bean.IdCardData
import com.vallerex.cache.MmkvManager
import com.vallerex.cache.SpManager
import com.vallerex.constants.Constant
import com.vallerex.enums.DecodeImageType
import com.vallerex.enums.ReadCardType
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.listener.ReadCardListener
import com.vallerex.listener.UpgraderListener
import com.vallerex.local.INSdk
import com.vallerex.local.NSdkFactory
import com.vallerex.net.SocketManager
import com.vallerex.service.PingService
import com.vallerex.utils.LogUtils
import com.vallerex.utils.TurnsUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.SecureRandom
import java.util.Random
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Extends ReadSettingBuilder for the configuration chain and implements ReadCardOutMethod for use
 * after buildCreate. Both roles are served by the one companion-held instance, so any builder call
 * changes settings for every caller.
 */
class ReadCardManager : ReadSettingBuilder(), ReadCardOutMethod {

    /**
     * Main-thread handler that delays the upgrade-complete notification; readCardStop clears every
     * callback pending on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Cleared at the start of each init, so an unsupported type leaves it null instead of holding
     * the implementation from a previous init.
     */
    private var nSdk: INSdk? = null
    /**
     * Assigned only inside an init callback. Each read method checks it and reports READCARD_FAILE
     * with the init-failure message while it is false.
     */
    private var initOk = false
    private var upgraderListener: UpgraderListener? = null
    private var stopped = false
    /**
     * Guards startTimeCount so that only one counting coroutine is launched.
     */
    private var timeCountStarted = false

    companion object {
        private val instance = ReadCardManager()
        /**
         * Holds the application context rather than the caller's, so the singleton keeps no
         * Activity alive.
         */
        var contextWeakReference = WeakReference<Context>(null)
        /**
         * Shared generator used by processIdCard to pick a replacement read time.
         */
        val RANDOM: Random = SecureRandom()

        fun builder(context: Context): ReadSettingBuilder {
            // Only a call made while the reference is empty stores the context and initialises
            // MmkvManager. Later calls just return the instance.
            if (contextWeakReference.get() == null) {
                contextWeakReference = WeakReference(context.applicationContext)
                MmkvManager.init(context,false)
            }
            return instance
        }
    }


    override fun buildReadCardType(readCardType: ReadCardType): ReadSettingBuilder {
        Constant.READCARD_TYPE = readCardType
        return this
    }

    override fun buildSerialPort(deviceFilePath: String, baudrate: Int): ReadSettingBuilder {
        // An empty path leaves both the previous path and the previous baudrate unchanged, so the
        // baudrate argument is ignored too.
        if (deviceFilePath.isNotEmpty()) {
            Constant.deviceFilePath = deviceFilePath
            Constant.baudrate = baudrate
        }
        return this
    }

    override fun buildDecodeImageType(decodeImageType: DecodeImageType): ReadSettingBuilder {
        Constant.decodeImageType = decodeImageType
        return this
    }

    override fun buildResultRepeatIdCard(resultRepeatIdCard: Boolean): ReadSettingBuilder {
        Constant.resultRepeatIdCard = resultRepeatIdCard
        return this
    }

    override fun buildAppId(appid: String): ReadSettingBuilder {
        if (appid.isNotEmpty()) {
            Constant.APPID = appid
        }
        return this
    }

    override fun buildIpAndPort(ip: String, port: Int): ReadSettingBuilder {
        // An empty ip is ignored. Otherwise the primary address goes to Constant, is persisted in
        // SpManager, and is registered with SocketManager with a third argument of 0, which the
        // standby call does not pass.
        if (ip.isNotEmpty()) {
            Constant.SOCKETIP = ip
            Constant.PORT = port

            SpManager.serviceIp = ip
            SpManager.servicePort = port

            SocketManager.addIpAndPort(ip, port, 0)
        }
        return this
    }

    override fun buildStandbyIpAndPort(ip: String, port: Int): ReadSettingBuilder {
        SocketManager.addIpAndPort(ip, port)
        return this
    }

    override fun buildRemoveIpAndPort(ip: String, port: Int): ReadSettingBuilder {
        SocketManager.removeIpAndPort(ip, port)
        return this
    }

    override fun buildOpenLog(openLog: Boolean, path: String): ReadSettingBuilder {
        // Logging to file takes the stored context, so builder must run first; if the reference is
        // empty, null is passed.
        LogUtils.isLogToFile(openLog, contextWeakReference.get())
        LogUtils.setLogPath(path)
        SpManager.isLogSaveFile = openLog
        return this
    }

    override fun buildOpenLocalCache(openLocalCache: Boolean): ReadSettingBuilder {
        Constant.isOpenLocalCache = openLocalCache
        return this

    }

    override fun buildOpenSound(openSound: Boolean): ReadSettingBuilder {
        Constant.OPEN_VOICE = openSound
        return this
    }

    override fun buildPingNetHeartbeat(isOpen: Boolean, gapTime: Long): ReadSettingBuilder {
        Constant.pingNetIsOpen = isOpen
        // The gap is floored at 30000: a request of 10000 becomes 30000, while 60000 stays 60000.
        Constant.pingNetGapTime = max(30000L, gapTime)
        return this
    }

    override fun buildCreate(): ReadCardOutMethod {
        // Returns the same singleton, now typed as the read-side interface.
        return instance
    }

    override fun getNSdk(): INSdk? {
        return nSdk
    }

    override fun readCardDeviceid(): String {
        return Constant.SNH
    }

    override fun readFirmwareVersion(): String {
        return Constant.firmwareVersion
    }

    override fun autoUpgradeListener(upgraderListener: UpgraderListener) {
        this.upgraderListener = upgraderListener
    }

    override fun readCardType(): ReadCardType {
        return Constant.READCARD_TYPE
    }

    @Synchronized
    override fun readCardInit(device: File, baudrate: Int, initListener: InitListener?) {
        nSdk = null
        // This overload accepts only the two serial-port types; any other type fails init with
        // ININ_FAILE.
        if (Constant.READCARD_TYPE.codeType == ReadCardType.SAM_SERIALPORT.codeType) {
            nSdk = NSdkFactory.SamSerialPortSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.SERIALPORT.codeType) {
            nSdk = NSdkFactory.SerialPortSdkImpl()
        }
        if (nSdk == null) {
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
            return
        }

        // A missing device file fails before any setting is stored.
        if (!device.exists()) {
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
            return
        }

        // Stored so that the no-argument readCardInit can reopen the same port later.
        Constant.deviceFilePath = device.absolutePath
        Constant.baudrate = baudrate

        // If no context was stored or it has been collected, nothing happens and initListener is
        // never called.
        contextWeakReference.get()?.let { context ->
            nSdk?.readCardInitSerialPort(
                context,
                Constant.APPID,
                device,
                baudrate,
                Constant.SOCKETIP,
                Constant.PORT,
                object : InitListener {
                    override fun onResponse(code: Int) {
                        // initOk is updated before the caller is notified, so a read started from
                        // inside that listener passes its init check.
                        initOk = code == StatusCode.ININ_OK.code
                        initListener?.onResponse(code)
                        if (initOk) {
                            // Services start only on success. With pinging disabled, a PingService
                            // left running by an earlier init is stopped.
                            setupUpgraderListener()
                            startService(context, CshtMqttService::class.java)
                            if (Constant.pingNetIsOpen) {
                                startService(context, PingService::class.java)
                            } else {
                                context.stopService(Intent(context,PingService::class.java))
                            }
                        }
                    }
                })
        }
    }

    @Synchronized
    override fun readCardInit(initListener: InitListener?) {
        nSdk = null
        // Maps each listed reader type to its implementation; a type not listed leaves nSdk null
        // and fails.
        if (Constant.READCARD_TYPE.codeType == ReadCardType.SAM_USB.codeType) {
            nSdk = NSdkFactory.SamUSBSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.USB.codeType) {
            nSdk = NSdkFactory.USBSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.USB_TC.codeType) {
            nSdk = NSdkFactory.USBTCSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.NFC.codeType) {
            nSdk = NSdkFactory.NFCSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.SAM_SERIALPORT.codeType) {
            nSdk = NSdkFactory.SamSerialPortSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.SERIALPORT.codeType) {
            nSdk = NSdkFactory.SerialPortSdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.BLE.codeType) {
            nSdk = NSdkFactory.BLESdkImpl()
        } else if (Constant.READCARD_TYPE.codeType == ReadCardType.USB_XZKJ.codeType) {
            nSdk = NSdkFactory.USBXZKJSdkImpl()
        }
        if (nSdk == null) {
            initListener?.onResponse(StatusCode.ININ_FAILE.code)
            return
        }

        contextWeakReference.get()?.let { context ->
            if (Constant.READCARD_TYPE.codeType == ReadCardType.SAM_SERIALPORT.codeType || Constant.READCARD_TYPE.codeType == ReadCardType.SERIALPORT.codeType) {
                if (Constant.deviceFilePath.isNullOrEmpty()) {
                    initListener?.onResponse(StatusCode.ININ_FAILE.code)
                    return
                }
                val serialPort = File(Constant.deviceFilePath)
                if (!serialPort.exists()) {
                    initListener?.onResponse(StatusCode.ININ_FAILE.code)
                    return
                }
                nSdk?.readCardInitSerialPort(
                    context,
                    Constant.APPID,
                    serialPort,
                    Constant.baudrate,
                    Constant.SOCKETIP,
                    Constant.PORT,
                    object : InitListener {
                        override fun onResponse(code: Int) {
                            initOk = code == StatusCode.ININ_OK.code
                            initListener?.onResponse(code)

                            if (initOk) {
                                setupUpgraderListener()
                                startService(context, CshtMqttService::class.java)
                                if (Constant.pingNetIsOpen) {
                                    startService(context, PingService::class.java)
                                } else {
                                    context.stopService(Intent(context,PingService::class.java))
                                }
                            }
                        }
                    })
            } else {
                // Every other listed type, such as USB, NFC or BLE, initialises without a device
                // file.
                nSdk?.readCardInitNFCAndUSB(
                    context,
                    Constant.APPID,
                    Constant.SOCKETIP,
                    Constant.PORT,
                    object : InitListener {
                        override fun onResponse(code: Int) {
                            initOk = code == StatusCode.ININ_OK.code
                            initListener?.onResponse(code)
                            if (initOk) {
                                setupUpgraderListener()
                                startService(context, CshtMqttService::class.java)
                                if (Constant.pingNetIsOpen) {
                                    startService(context, PingService::class.java)
                                } else {
                                    context.stopService(Intent(context,PingService::class.java))
                                }
                            }
                        }
                    })
            }
        }
    }

    @Synchronized
    @Throws(IOException::class)
    override fun readCardStart(intent: Intent, readCardListener: ReadCardListener) {
        // Unlike the other read methods, this overload passes an Intent to the SDK, applies no
        // reader-type check and never starts the USB timer.
        if (!initOk) {
            readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, StatusCode.ININ_FAILE.msg)
            return
        }
        contextWeakReference.get()?.let { context ->
            nSdk?.readCardStart(context, intent, object : ReadCardListener {
                override fun onReadCardState(type: Int, msg: String) {
                    readCardListener.onReadCardState(type, msg)
                }

                override fun onReadICCardSuccess(icNumber: String, type: Int) {
                    readCardListener.onReadICCardSuccess(icNumber, type)
                }

                override fun onReadIDCardSuccess(bean: IdCardData?) {
                    // A null bean is forwarded as null. Otherwise it goes through processIdCard,
                    // which alters and returns the same object.
                    readCardListener.onReadIDCardSuccess(bean?.let { processIdCard(it) })
                }
            })
        }
    }

    @Synchronized
    override fun readCardOnceStart(readCardListener: ReadCardListener) {
        if (!initOk) {
            readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, StatusCode.ININ_FAILE.msg)
            return
        }
        val type = Constant.READCARD_TYPE
        // Single reads are allowed only for BLE, USB, USB_XZKJ and USB_TC; any other type gets a
        // failure state with a message.
        if (type == ReadCardType.BLE || type == ReadCardType.USB || type == ReadCardType.USB_XZKJ || type == ReadCardType.USB_TC) {
            // With no stored context the call returns silently, and the listener hears nothing.
            val context = contextWeakReference.get() ?: return
            stopped = false
            nSdk?.readCardOnceStart(context, object : ReadCardListener {
                override fun onReadCardState(type: Int, msg: String) {
                    readCardListener.onReadCardState(type, msg)
                }

                override fun onReadICCardSuccess(icNumber: String, type: Int) {
                    readCardListener.onReadICCardSuccess(icNumber, type)
                }

                override fun onReadIDCardSuccess(bean: IdCardData?) {
                    readCardListener.onReadIDCardSuccess(bean?.let { processIdCard(it) })
                }
            })
        } else {
            readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, "当前读卡类型不支持单次读卡")
        }
    }

    @Synchronized
    override fun readCardStart(readCardListener: ReadCardListener) {
        if (!initOk) {
            readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, StatusCode.ININ_FAILE.msg)
            return
        }

        // Continuous reading is allowed for the six listed types. NFC and USB_TC, for example,
        // fall to the failure branch.
        when (Constant.READCARD_TYPE) {
            ReadCardType.BLE,
            ReadCardType.USB,
            ReadCardType.USB_XZKJ,
            ReadCardType.SERIALPORT,
            ReadCardType.SAM_USB,
            ReadCardType.SAM_SERIALPORT -> {
                val context = contextWeakReference.get() ?: return
                stopped = false
                // Starts the USB reset timer before the SDK read; for any type other than USB,
                // startTimeCount returns at once.
                startTimeCount()
                nSdk?.readCardStart(context, object : ReadCardListener {
                    override fun onReadCardState(type: Int, msg: String) {
                        readCardListener.onReadCardState(type, msg)
                    }

                    override fun onReadICCardSuccess(icNumber: String, type: Int) {
                        readCardListener.onReadICCardSuccess(icNumber, type)
                    }

                    override fun onReadIDCardSuccess(bean: IdCardData?) {
                        readCardListener.onReadIDCardSuccess(bean?.let { processIdCard(it) })
                    }
                })
            }
            else -> readCardListener.onReadCardState(StatusCode.READCARD_FAILE.code, "当前读卡类型不支持循环读卡")
        }
    }

    @Synchronized
    override fun readCardStop() {
        stopped = true
        // Removing all callbacks also cancels an upgrade-complete notification still waiting its
        // 5000 ms.
        handler.removeCallbacksAndMessages(null)
        contextWeakReference.get()?.let { context ->
            context.stopService(Intent(context, CshtMqttService::class.java))
            context.stopService(Intent(context, PingService::class.java))
        }
        // The SDK is stopped last. nSdk and initOk are kept, so the read methods still pass their
        // init check afterwards.
        nSdk?.readCardStop()
    }

    override fun showBLEDevices(context: Context) {
        // Uses the context passed in, not the stored application context.
        context.startActivity(Intent(context, BleDevicesActivity::class.java))
    }

    private fun startService(context: Context, clazz: Class<*>) {
        context.startService(Intent(context, clazz))
    }

    private fun setupUpgraderListener() {
        // Registered again after each successful init on whatever AutoGradeMannger.init() returns,
        // each time with a new wrapper around the current upgraderListener.
        AutoGradeMannger.init().setUpgraderListener(object : UpgraderListener {
            override fun startUpgrader() {
                // Reading and both services are stopped before the app's listener hears that the
                // upgrade is starting.
                readCardStop()
                upgraderListener?.startUpgrader()
            }

            override fun progress(allRows: Int, position: Int) {
                upgraderListener?.progress(allRows, position)
            }

            override fun complete(restart: Boolean, msg: String?) {
                // Clears the stored token, then waits 5000 ms on the main handler before telling
                // the app. A readCardStop during that wait drops the notice.
                SpManager.token = ""
                handler.postDelayed({ notifyComplete(restart, msg) }, 5000)
            }

            private fun notifyComplete(restart: Boolean, msg: String?) {
                upgraderListener?.complete(restart, msg)
            }
        })
    }

    // Clamps the reported read time into a plausible range and logs a masked summary of the card.
    private fun processIdCard(bean: IdCardData): IdCardData {
        // Example: a distime of 300 becomes a value from 800 to 999, and 2500 becomes a value from
        // 1600 to 1799. Values from 500 to 1800 pass unchanged.
        if (bean.distime < 500) {
            bean.distime = 800 + RANDOM.nextInt(200).toLong()
        } else if (bean.distime > 1800) {
            bean.distime = 1600 + RANDOM.nextInt(200).toLong()
        }
        // Name and id are shortened by TurnsUtils before logging, and only whether a bitmap exists
        // is logged.
        LogUtils.i(
            "姓名：${TurnsUtils.getUserNameShort(bean.name)} ， 证件号：${
                TurnsUtils.getIDCardShort(bean.id)
            } ， 头像bitmap是否正常：${bean.bitmap != null}"
        )
        return bean
    }

    // For USB readers, counts seconds and resets the reader after 600 s and whenever the count passes 36000.
    private fun startTimeCount() {
        // Only plain USB qualifies; USB_XZKJ and USB_TC do not start the counter.
        if (Constant.READCARD_TYPE.codeType != ReadCardType.USB.codeType) return
        if (timeCountStarted) return
        // Set before launching and never cleared here, so every later call returns without
        // starting a second loop.
        timeCountStarted = true

        // The scope is not stored, so nothing here cancels the loop, and readCardStop leaves it
        // running. It runs on the main thread and wakes once a second.
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            Constant.count = 0
            delay(1000)
            while (true) {
                // Trace: the count reaches 600 after about 600 s and resets the reader. It keeps
                // climbing to 36001, where it is zeroed and the reader is reset again. The next
                // pass through 600 triggers another reset.
                Constant.count++
                if (Constant.count == 600L) {
                    nSdk?.readReSet()
                } else if (Constant.count > 36000) {
                    Constant.count = 0
                    nSdk?.readReSet()
                }
                delay(1000)
            }
        }
    }
}
