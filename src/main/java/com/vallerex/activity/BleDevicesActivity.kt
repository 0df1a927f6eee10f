/*
 * Lets the user pick a BLE device and connect to it. On create it checks that the device supports
 * BLE and, on API 23 and above, asks for permissions. It then asks for Bluetooth to be turned on
 * if it is off, and scans through BleManager. Scan results fill the list; tapping a row calls
 * connectGatt, and the activity finishes once the connection succeeds. Request codes 100
 * (permissions) and 1 (enable Bluetooth) bring each system answer back into this same flow, and
 * swipe-to-refresh reruns the scan.
 */
package com.vallerex.activity

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vallerex.R
import com.vallerex.adapter.BleDevicesAdapter
import com.vallerex.local.ble.BleManager
import com.vallerex.utils.HHTipUtils

/**
 * BLE设备选择界面
 */
class BleDevicesActivity : AppCompatActivity() {

    /**
     * Null when the hardware has no Bluetooth; checkBluetoothAndScan then skips the enable request
     * and goes straight to loadDevices.
     */
    private val bluetoothAdapter =
        BluetoothAdapter.getDefaultAdapter() // 获取蓝牙适配器
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    var adapter: BleDevicesAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycleview)
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh)
        mRecyclerView = findViewById(R.id.recyclerView)
        mSwipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            HHTipUtils.getInstance().showToast(this, "本机不支持低功耗蓝牙！")
            finish()
        } else {
            // 动态申请蓝牙权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION,//扫描到蓝牙需要定位权限
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ), 100
                )
            } else {
                checkBluetoothAndScan()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant results are not inspected, so any answer to request 100 moves on to the
        // Bluetooth check and scan.
        if (requestCode == 100) {
            checkBluetoothAndScan()
        }
    }

    private fun checkBluetoothAndScan() {
        // When the adapter is off, the scan is deferred until onActivityResult sees request code 1
        // come back with RESULT_OK.
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled) {
            //蓝牙没有开启，则开启蓝牙
            startActivityForResult(
                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                1
            )
        } else {
            loadDevices()
        }
    }

    /**
     * 扫描设备
     */
    private fun loadDevices() {
        HHTipUtils.getInstance().showProgressDialog(this, "正在扫描...")
        // Every scan result builds a fresh adapter that replaces the previous one, and it also
        // clears the spinner that onRefresh turned on.
        BleManager.init.startScanDevice(this) { devices ->
            HHTipUtils.getInstance().dismissProgressDialog()
            mSwipeRefreshLayout.isRefreshing = false
            adapter = BleDevicesAdapter(devices)
            mRecyclerView.adapter = adapter
            // The position i indexes the same devices list this adapter was built from, so a row
            // always maps to the device it shows.
            adapter?.setItemClickListener { view, i ->
                HHTipUtils.getInstance().showProgressDialog(this, "正在连接...")
                BleManager.init
                    .connectGatt(devices[i], this, true, false) { state, msg ->
                        runOnUiThread {
                            HHTipUtils.getInstance().dismissProgressDialog()
                            if (state) {
                                HHTipUtils.getInstance().showToast(this, "连接成功")
                                finish()
                            } else {
                                HHTipUtils.getInstance().showToast(this, "连接失败，请重试")
                            }
                        }
                    }
            }
        }
    }

    private fun onRefresh() {
        // The spinner stays on until the scan callback in loadDevices sets it back to false.
        mSwipeRefreshLayout.isRefreshing = true
        loadDevices()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the enable-Bluetooth request is handled; a result code other than OK or CANCELED
        // leaves the screen idle with no scan.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                loadDevices()
            } else if (resultCode == Activity.RESULT_CANCELED) { // 蓝牙没有权限，则退出
                HHTipUtils.getInstance().showToast(this, "没有蓝牙权限")
                finish()
            }
        }
    }

}
