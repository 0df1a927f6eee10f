/*
 * Drives a Bluetooth LE link to a single device and turns its notification packets into framed
 * replies for callers that block while waiting for them. Connecting follows a fixed callback
 * chain: the connection comes up, the MTU request is answered, services are discovered, and then
 * the write and notify characteristics are resolved and notifications are switched on. sendData
 * clears the shared receivedData buffer before each write. The GATT notification callback then
 * fills that buffer while one of the read methods polls it and takes the first frame. A
 * main-looper Handler runs the 5-second scan timers and a repeating 10-second check that
 * reconnects to the last saved address after a disconnect.
 */
package com.vallerex.local.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock

import com.vallerex.bean.BLEDataBean
import com.vallerex.cache.MmkvManager
import com.vallerex.cache.SpManager
import com.vallerex.constants.LocalCmd
import com.vallerex.enums.StatusCode
import com.vallerex.listener.InitListener
import com.vallerex.readcard.ReadCardManager
import com.vallerex.utils.LogUtils

import java.util.UUID

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Process-wide singleton, reached through init, that implements the legacy LE scan callback for
 * general device discovery. It also owns one GATT connection at a time and the receive buffer that
 * the GATT callback and the blocking read methods share.
 */
class BleManager : BluetoothAdapter.LeScanCallback {

    /**
     * Bound to the main looper, so the scan-result and scan-stop runnables, timeoutTask and the
     * reconnect message all run on the main thread, apart from the binder threads that deliver
     * GATT callbacks.
     */
    private val handler = Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }
    private var scanning = false
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var bluetoothGatt: BluetoothGatt? = null
    private var gattService: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var readCharacteristic: BluetoothGattCharacteristic? = null
    private var notifyCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Only written by onReadRemoteRssi, so it keeps its last value, or 0, until the stack reports
     * an RSSI read.
     */
    var remoteRssi: Int = 0
        private set

    private val bluetoothAddressPrefix = "84:C2:E4"

    /** 服务uuid */
    private val serviceUuid = "9ECADC24-0EE5-A9E0-93F3-A3B50100406E"

    /** 写uuid */
    private val writeUuid = "9ECADC24-0EE5-A9E0-93F3-A3B50200406E"

    /** 读uuid */
    private val readUuid = "9ECADC24-0EE5-A9E0-93F3-A3B50300406E"

    /** 通知uuid */
    private val notifyUuid = "9ECADC24-0EE5-A9E0-93F3-A3B50300406E"

    /** uuid固定 */
    private val descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb"

    /** 搜索到的蓝牙列表 */
    private val foundDevices: MutableList<BluetoothDevice> = mutableListOf()

    /*=============== 接收读取的数据byte 分割开始================*/
    @Volatile
    private var reading = false

    /**
     * While above 0, incoming chunks are all appended to one frame, whatever the gap between them,
     * and the wait ends as soon as that frame reaches this many bytes; the read methods set it
     * before waiting and reset it to 0 afterwards.
     */
    @Volatile
    private var expectedLength: Int = 0

    /**
     * Frames of reply bytes in arrival order; it is guarded by its own monitor because the GATT
     * callback thread and the reader threads both touch it.
     */
    private val receivedData = ArrayList<BLEDataBean>()
    /**
     * Clearing reading is the only way, other than the deadline, to end the polling loops in
     * readData and readDataWaitTime early.
     */
    private val timeoutTask = Runnable { reading = false }
    /*=============== 接收读取的数据byte 分割结束 ================*/

    //连接状态(是否断开)
    private var connected: Boolean = false

    /**
     * Handles only the reconnect-check message. The message is rescheduled before each attempt, so
     * the check repeats every 10 s once a disconnect has started it. Returning true marks every
     * message as consumed.
     */
    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == SCAN_TIMEOUT_WHAT) {
            scheduleScanTimeout()
            reconnectLastDevice()
        }
        return true
    }

    /**
     * Gives up when no address is saved, a link is already up, the context has been released, or
     * the card SDK is missing or has stopped reading; otherwise it starts an address scan.
     */
    private fun reconnectLastDevice() {
        val bluetoothAddress = SpManager.bluetoothAddress
        if (bluetoothAddress.isEmpty() || isConnect) return
        val context = MmkvManager.context.get() ?: return
        val nSdk = ReadCardManager.builder(context).buildCreate().nSdk
        if (nSdk == null || nSdk.isStopReadCard()) return
        LogUtils.d(TAG, "开始重新连接蓝牙：$bluetoothAddress")
        reconnectByAddress(context, bluetoothAddress)
    }


    val isConnect: Boolean get() = connected

    /**
     * 连接蓝牙设备
     * @param device 蓝牙对象
     * @param context 上下文对象
     */
    fun connectGatt(
        device: BluetoothDevice,
        context: Context,
        auto: Boolean,
        initCard: Boolean,
        callBack: (conn: Boolean, message: String) -> Unit
    ) {
        // Closes any earlier client before opening a new one, so the fields below only ever refer
        // to the newest connection.
        bluetoothGatt?.close()
        bluetoothGatt = device.connectGatt(
            context,
            auto,
            object : BluetoothGattCallback() {

                //设备连接状态
                @SuppressLint("MissingPermission")
                override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                    super.onConnectionStateChange(gatt, status, newState)
                    // Every state other than connected counts as not connected, including the
                    // transitional connecting and disconnecting states.
                    connected = newState == BluetoothProfile.STATE_CONNECTED
                    if (connected) {
                        // Saving the address here is what lets reconnectLastDevice and
                        // reconnectByAddress find the device again later.
                        SpManager.bluetoothAddress = device.address
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Service discovery is deferred to onMtuChanged, so the
                            // characteristics are only resolved after the 512-byte MTU request has
                            // been answered.
                            bluetoothGatt?.requestMtu(512)
                        } else {
                            bluetoothGatt?.discoverServices()
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // Tears the client down, tells the caller, then arms the 10-second
                        // reconnect check.
                        disconnect()
                        callBack(connected, "连接断开")
                        LogUtils.d(TAG, "连接断开")
                        scheduleScanTimeout()
                    }
                }


                override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic?, status: Int) {
                    super.onCharacteristicRead(gatt, characteristic, status)
                    if (characteristic?.value != null) {
                        LogUtils.d(TAG, "onCharacteristicRead 接收数据---> ")
                    } else {
                        LogUtils.d(TAG, "onCharacteristicRead 接收失败")
                    }
                }

                override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                    super.onCharacteristicWrite(gatt, characteristic, status)
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A confirmed write clears the buffer a second time, so anything that
                        // arrived before the confirmation is not mistaken for the reply.
                        resetData()
                    } else {
                        LogUtils.d(TAG, "发送失败")
                    }
                }


                //蓝牙返回的消息
                override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic?) {
                    super.onCharacteristicChanged(gatt, characteristic)
                    // Chunks are grouped into frames in one of two ways, depending on whether a
                    // reader has announced an expected length.
                    characteristic?.value?.let {
                        val bytes = it
                        val currentTime = SystemClock.elapsedRealtime()
                        synchronized(receivedData) {
                        // Length mode: for example, with expectedLength 20, a 12-byte chunk
                        // restarts the 1000 ms timer; an 8-byte chunk then makes the frame 20
                        // bytes, and since 20 >= 20 timeoutTask is posted at once and the reader
                        // wakes.
                        if (expectedLength > 0) {
                            if (receivedData.isEmpty()) {
                                receivedData.add(BLEDataBean(currentTime).apply {
                                    dataByteArray.write(bytes)
                                })
                            } else {
                                val last = receivedData.last()
                                last.lastTime = currentTime
                                last.dataByteArray.write(bytes)
                            }

                            val receivedLength = receivedData.last().dataByteArray.toByteArray().size
                            if (receivedLength >= expectedLength) {
                                // Removing the pending task first keeps only one timer alive, so
                                // the 1000 ms counts from the latest chunk.
                                handler.removeCallbacks(timeoutTask)
                                handler.post(timeoutTask)
                            } else {
                                handler.removeCallbacks(timeoutTask)
                                handler.postDelayed(timeoutTask, 1000)
                            }
                        } else {
                            if (receivedData.isEmpty()) {
                                receivedData.add(BLEDataBean(currentTime).apply {
                                    dataByteArray.write(bytes)
                                })
                            } else if ((SystemClock.elapsedRealtime() - receivedData.last().lastTime) > 80) {
                                receivedData.add(BLEDataBean(currentTime).apply {
                                    dataByteArray.write(bytes)
                                })
                            } else {
                                val last = receivedData.last()
                                last.lastTime = currentTime
                                last.dataByteArray.write(bytes)
                            }
                        }
                        }
                    } ?: LogUtils.d(TAG, "读取数据失败")

                }


                override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                    super.onDescriptorRead(gatt, descriptor, status)
                    LogUtils.d(TAG, "读取Descriptor")
                }

                override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
                    super.onDescriptorWrite(gatt, descriptor, status)
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        LogUtils.e(TAG, "开启监听成功")
                    } else {
                        LogUtils.e(TAG, "开启监听失败")
                    }
                }

                // Discovery starts whatever status the MTU exchange reports, so a refused MTU
                // still leads on to the service lookup.
                override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                    super.onMtuChanged(gatt, mtu, status)
                    LogUtils.d(TAG, "onMtuChanged: $status")
                    bluetoothGatt?.discoverServices()
                }

                override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
                    super.onReadRemoteRssi(gatt, rssi, status)
                    remoteRssi = rssi
                    LogUtils.d(TAG, "onReadRemoteRssi远程设备的信号强度: $remoteRssi")
                }

                override fun onPhyUpdate(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
                    super.onPhyUpdate(gatt, txPhy, rxPhy, status)
                    LogUtils.d(TAG, "onPhyUpdate修改蓝牙传输速率：txPhy：$txPhy ，rxPhy：$rxPhy")
                }

                override fun onPhyRead(gatt: BluetoothGatt, txPhy: Int, rxPhy: Int, status: Int) {
                    super.onPhyRead(gatt, txPhy, rxPhy, status)
                    LogUtils.d(TAG, "onPhyRead获取蓝牙传输速率：txPhy：$txPhy ，rxPhy：$rxPhy")
                }

                //连接成功后获取uuid  监听该蓝牙的消息
                override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                    super.onServicesDiscovered(gatt, status)
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // On API 26 and later, asks for the 2M PHY in both directions; the
                            // result only shows up in the onPhyUpdate log.
                            gatt?.setPreferredPhy(
                                BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK,
                                BluetoothDevice.PHY_OPTION_NO_PREFERRED
                            )
                        }
                        // Looks the service up through the bluetoothGatt field rather than the
                        // callback's gatt, so a newer connectGatt call replaces what is resolved
                        // here.
                        gattService = bluetoothGatt?.getService(UUID.fromString(serviceUuid))
                        LogUtils.d(TAG, "bluetoothGattService != null   ${gattService != null}")

                        writeCharacteristic = gattService?.getCharacteristic(UUID.fromString(writeUuid))
                        LogUtils.d(TAG, "writeCharacteristic != null   ${writeCharacteristic != null}")

                        readCharacteristic = gattService?.getCharacteristic(UUID.fromString(readUuid))
                        LogUtils.d(TAG, "readCharacteristic != null   ${readCharacteristic != null}")

                        notifyCharacteristic = gattService?.getCharacteristic(UUID.fromString(notifyUuid))
                        LogUtils.d(TAG, "notifyCharacteristic != null   ${notifyCharacteristic != null}")

                        //启用监听通道  接收返回的消息
                        bluetoothGatt?.setCharacteristicNotification(notifyCharacteristic, true)
                        // Writing ENABLE_NOTIFICATION_VALUE to this descriptor makes the device
                        // start sending the notifications handled in onCharacteristicChanged; the
                        // outcome is only logged in onDescriptorWrite.
                        val descriptor = notifyCharacteristic?.getDescriptor(UUID.fromString(descriptorUuid))
                        descriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        bluetoothGatt?.writeDescriptor(descriptor)
                        LogUtils.d(TAG, "uuid连接结束")
                        // Success is reported before the descriptor write has been confirmed, so
                        // the first notifications may still be on the way.
                        callBack(connected, "连接成功")
                        LogUtils.d(TAG, "连接成功")

                        // 连接成功后自动初始化读卡
                        if (initCard) {
                            // Runs off the callback thread because the steps below sleep: it waits
                            // 1 s, sends CMD_CloseAutoScan, and spends 500 ms draining the reply
                            // before the card SDK is initialised over the link.
                            GlobalScope.launch {
                                try {

                                    delay(1000)
                                    sendData(LocalCmd.CMD_CloseAutoScan, 0)
                                    // The returned frame is ignored; the call only makes sure the
                                    // reply to the previous command is consumed before
                                    // initialisation begins.
                                    readDataSync(500)

                                    val context = MmkvManager.context.get() ?: return@launch
                                    val nSdk = ReadCardManager.builder(context).buildCreate().nSdk ?: return@launch
                                    nSdk.readCardInitNFCAndUSB(context, SpManager.appid, SpManager.serviceIp, SpManager.servicePort, object : InitListener {
                                        override fun onResponse(code: Int) {
                                            if (code == StatusCode.ININ_OK.code) {
                                                LogUtils.d(TAG, "蓝牙自动连接初始化成功")
                                                nSdk.usbOpenReadCard()
                                            } else {
                                                LogUtils.d(TAG, "蓝牙自动连接初始化失败")
                                                // A failed initialisation drops the link. From here
                                                // on the STATE_DISCONNECTED path, if the stack
                                                // delivers it, arms the reconnect check.
                                                disconnect()
                                            }
                                        }
                                    })
                                } catch (exception: Exception) {
                                    LogUtils.d(TAG, "蓝牙自动连接初始化读卡异常：${exception.message}")
                                }
                            }
                        }
                    } else {
                        // When discovery fails the link is closed without calling callBack, so the
                        // caller only hears about it through a later state change, if one arrives.
                        disconnect()
                    }
                }
            }
        )

    }

    /** 关闭蓝牙服务 */
    fun disconnect() {
        // The flag is cleared first, so sendData and the read methods stop at once even if the
        // stack calls throw; those exceptions are swallowed.
        try {
            connected = false
            bluetoothGatt?.disconnect()
            bluetoothGatt?.close()
        } catch (e: Exception) {

        }
    }


    /**
     * 发送数据
     * @param byteArray 发送的数据(byte)
     * @param gapTime 发送数据后等待的间隔时间，默认为0；
     * 大于0的时候会阻塞当前发送线程对应的时间。
     * @return 写入请求是否发送成功
     */
    @Synchronized
    fun sendData(byteArray: ByteArray, gapTime: Long = 0, rowNumber: Int = 0): Boolean {
        // 重置 接收缓存按容器
        resetData()
        // Because resetData runs before this check, a call while disconnected still throws away
        // any frames already buffered.
        if (!connected) {
            LogUtils.d(TAG, "蓝牙设备未连接")
            return false
        }
        try {
            writeCharacteristic?.value = byteArray
            // Sets the no-response write type on the shared characteristic before every write, so
            // each command goes out without a GATT acknowledgement.
            writeCharacteristic?.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            // A missing client or characteristic gives false, not an exception.
            val b = bluetoothGatt?.writeCharacteristic(writeCharacteristic) ?: false
            // Blocks the sending thread, and also holds this object's monitor, for gapTime ms,
            // which holds back further sendData and resetData calls.
            if (gapTime > 0)  Thread.sleep(gapTime)
            return b
        } catch (e: Exception) {
            LogUtils.d(TAG, "发送数据异常: ${e.message}")
            return false
        }
    }

    /** 重置读取的缓存容器数据 */
    @Synchronized
    fun resetData() {
        // Takes the buffer monitor inside the instance monitor; takeFirstFrame takes only the
        // buffer monitor, so the two cannot deadlock.
        synchronized(receivedData) { receivedData.clear() }
    }

    /**
     * 读取蓝牙反馈数据
     * @param time 如果等于0，则不等待，直接返回已缓存的数据；
     * 如果大于0，则会阻塞当前线程，直到读取完成或等待超过2000ms。
     * @param byteLenght 期望读取的数据长度，大于0时读取到该长度后提前结束等待
     * @return 读取的数据，没有数据时返回null
     */
    fun readData(time: Long = 1000, byteLenght: Int = 0): ByteArray? {
        if (!connected) {
            LogUtils.d(TAG, "蓝牙设备未连接")
            return null
        }
        //等待数据
        expectedLength = byteLenght
        // time only decides whether to wait at all; the wait is always capped at 2000 ms, so
        // readData(5000, 20) returns after at most about 2 s.
        if (time > 0) {
            reading = true
            val waitTime = SystemClock.elapsedRealtime()
            // Polls every 30 ms, so the wake-up can lag the last chunk by up to one interval.
            while (reading && SystemClock.elapsedRealtime() - waitTime < 2000) Thread.sleep(30)
            reading = false
        }
        // Resetting to 0 returns later notifications to gap-based framing.
        expectedLength = 0
        // Only the first frame is returned; later frames are cleared with it.
        return takeFirstFrame()
    }

    /**
     * 读取蓝牙反馈数据(同步)
     * @param time 如果大于0，则会阻塞当前线程time毫秒后再返回已缓存的数据；
     * 如果等于0，则直接返回已缓存的数据。
     * @return 读取的数据，没有数据时返回null
     */
    fun readDataSync(time: Long = 1000): ByteArray? {
        if (!connected) {
            LogUtils.d(TAG, "蓝牙设备未连接")
            return null
        }
        val waitTime = SystemClock.elapsedRealtime()
        // Always sleeps the full time and has no early exit, because it never sets reading or
        // expectedLength.
        while (time > 0 && SystemClock.elapsedRealtime() - waitTime < time) Thread.sleep(30)
        return takeFirstFrame()
    }

    /**
     * Same as readData, except the wait cap is time itself: readDataWaitTime(300) returns after
     * about 300 ms unless timeoutTask ends the wait sooner.
     */
    fun readDataWaitTime(time: Long = 1000, byteLenght: Int = 0): ByteArray? {
        if (!connected) {
            LogUtils.d(TAG, "蓝牙设备未连接")
            return null
        }
        //等待数据
        expectedLength = byteLenght
        if (time > 0) {
            reading = true
            val waitTime = SystemClock.elapsedRealtime()
            while (reading && SystemClock.elapsedRealtime() - waitTime < time) Thread.sleep(30)
            reading = false
        }
        expectedLength = 0
        return takeFirstFrame()
    }

    /**
     * Empties the buffer while returning the oldest frame, so each reply can be taken only once
     * and an empty buffer gives null.
     */
    private fun takeFirstFrame(): ByteArray? = synchronized(receivedData) {
        val first = receivedData.firstOrNull()
        receivedData.clear()
        first?.dataByteArray?.toByteArray()
    }

    /**
     * Starts a discovery scan that collects devices through onLeScan and hands the list to
     * callBack after 5 s. It does not check scanning, so a second call while a scan is running
     * starts another timer.
     */
    fun startScanDevice(context: Context, callBack: (list: List<BluetoothDevice>) -> Unit) {
        // 获取 BluetoothManager，用于获取 BluetoothAdapter 对象
        val bluetoothManager: BluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // 获取 BluetoothAdapter 对象，用于搜索设备
        val adapter = bluetoothManager.adapter
        bluetoothAdapter = adapter
        if (adapter != null) {
            // 打开蓝牙状态
            if (!adapter.isEnabled) {
                // enable() only asks for the adapter to be turned on, and the scan is started
                // straight away without waiting for it.
                adapter.enable()
            }
            scanning = true
            foundDevices.clear()
            // 扫描5秒后停止
            handler.postDelayed({ notifyScanResult(adapter, callBack) }, 5000)
            adapter.startLeScan(this)
        }
    }

    fun stopScanDevice() {
        // 停止扫描
        bluetoothAdapter?.let { adapter ->
            scanning = false
            adapter.stopLeScan(this)
        }
    }

    /**
     * The callback gets the live foundDevices list, which the next startScanDevice clears and
     * refills.
     */
    private fun notifyScanResult(bluetoothAdapter: BluetoothAdapter, callBack: (list: List<BluetoothDevice>) -> Unit) {
        scanning = false
        bluetoothAdapter.stopLeScan(this)
        callBack(foundDevices)
    }

    /**
     * Does nothing while any scan is running, so it never overlaps a discovery scan or an earlier
     * address scan.
     */
    private fun reconnectByAddress(context: Context, address: String) {
        if (address.isEmpty() || scanning) return
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val adapter = bluetoothManager.adapter
        bluetoothAdapter = adapter
        if (adapter == null) return
        if (!adapter.isEnabled) {
            adapter.enable()
        }
        scanning = true
        // 按地址扫描使用单独的回调，停止扫描时需传入同一个回调
        val scanCallback = object : BluetoothAdapter.LeScanCallback {
            override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
                onAddressScanMatch(address, adapter, this, context, device, rssi, scanRecord)
            }
        }
        // If no matching device is found within 5 s, this stops the scan; the 10-second check will
        // try again later.
        handler.postDelayed({ stopScanAfterTimeout(adapter, scanCallback) }, 5000)
        adapter.startLeScan(scanCallback)
    }

    private fun stopScanAfterTimeout(bluetoothAdapter: BluetoothAdapter, scanCallback: BluetoothAdapter.LeScanCallback) {
        // A match has already cleared scanning and stopped the scan, so in that case the timeout
        // does nothing.
        if (!scanning) return
        scanning = false
        bluetoothAdapter.stopLeScan(scanCallback)
    }

    private fun onAddressScanMatch(
        address: String,
        bluetoothAdapter: BluetoothAdapter,
        scanCallback: BluetoothAdapter.LeScanCallback,
        context: Context,
        device: BluetoothDevice?,
        rssi: Int,
        scanRecord: ByteArray?
    ) {
        // Requires a non-empty name and an exact, case-sensitive address match; every other
        // advertisement is ignored.
        if (device == null || device.name.isNullOrEmpty() || device.address != address) return
        scanning = false
        bluetoothAdapter.stopLeScan(scanCallback)
        LogUtils.d(TAG, "扫描到重连蓝牙：${device.name} ---> $address")
        // Reconnects with auto set to true and the card set-up turned on, and leaves the result
        // callback empty, so the outcome is only visible in state and logs.
        connectGatt(device, context, true, true) { _, _ -> }
    }

    override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        // Skips unnamed devices, so devices that advertise without a name never appear in the
        // discovery list.
        if (device == null || device.name.isNullOrEmpty() || device.address.isNullOrEmpty()) return
        // Repeated advertisements from the same device are filtered out through BluetoothDevice
        // equality.
        if (!foundDevices.contains(device)) {
            //将搜索到的蓝牙存到集合
            foundDevices.add(device)
        }
    }

    /**
     * Removing first keeps at most one reconnect message pending, so repeated disconnects only
     * push the next check 10 s further out.
     */
    private fun scheduleScanTimeout() {
        handler.removeMessages(SCAN_TIMEOUT_WHAT)
        handler.sendEmptyMessageDelayed(SCAN_TIMEOUT_WHAT, 10000)
    }

    companion object {
        /**
         * The synchronized lazy builds exactly one instance even when several threads read init at
         * the same time.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BleManager() }
        val init get() = instanceLazy.value
        const val TAG = "BleManager"
        const val SCAN_TIMEOUT_WHAT = 1001
    }
}
