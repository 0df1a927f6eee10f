package com.vallerex.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Build
import com.vallerex.local.usb.boardcast.UsbReceiver

/** Registers the SDK's USB receiver (permission, attach, detach) once for the app. */
object BoardCastUtils {
    private var receiver: UsbReceiver? = null

    @JvmStatic
    @Synchronized
    fun registUsbBoard(context: Context) {
        if (receiver != null) return
        val usbReceiver = UsbReceiver()
        val filter = IntentFilter()
        filter.addAction(usbReceiver.mPermissionAction)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        val app = context.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(usbReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            app.registerReceiver(usbReceiver, filter)
        }
        receiver = usbReceiver
    }

    /** The intent that brings a USB permission answer back to this app's receiver. */
    @JvmStatic
    fun usbPermissionIntent(context: Context, action: String): PendingIntent {
        // The system adds the answer to the intent, so from Android 12 on it must be mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        return PendingIntent.getBroadcast(context, 0, Intent(action).setPackage(context.packageName), flags)
    }

    @JvmStatic
    @Synchronized
    fun unRegistUsb(context: Context) {
        receiver?.let { context.applicationContext.unregisterReceiver(it) }
        receiver = null
    }
}
