/*
 * Routes USB broadcasts to one of three device handlers, chosen by the device's vendor and product
 * IDs. When the custom permission action arrives, the context goes to the matching handler's
 * getChannle or getUsbDevice. On attach, a coroutine waits one second and then calls the matching
 * findDevice. When either of the first two readers is detached, Constant.OPEN_USB is cleared.
 * Other IDs, a null context or a missing device extra match no branch and do nothing.
 */
package com.vallerex.local.usb.boardcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.vallerex.constants.Constant
import com.vallerex.local.sam.usb.SamUsbDevice
import com.vallerex.local.usb.UsbHidDevice
import com.vallerex.local.usb_xzkj.UsbHidDeviceXZKJ
import com.vallerex.utils.LogUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UsbReceiver : BroadcastReceiver()
{
    @JvmField
    val mPermissionAction = "com.android.example.USB_PERMISSION"
    override fun onReceive(context: Context?, intent: Intent?)
    {
        when (intent?.action)
        {
            mPermissionAction ->
            {
                LogUtils.i("readcard", "获得了usb使用权限")
                context?.let {
                    val usbDevice = intent.getParcelableExtra<UsbDevice>(UsbManager.EXTRA_DEVICE)
                    // Both IDs must match: vendorId 1155 with productId 12322 fails this test and
                    // selects the XZKJ handler, while a right vendor with another product ID
                    // selects nothing.
                    if (usbDevice?.vendorId == 49686 && usbDevice.productId == 258)
                        UsbHidDevice.getInstance().getChannle(context)
                    else if (usbDevice?.vendorId == 1155 && usbDevice.productId == 12322)  //XZKJ读卡器
                        UsbHidDeviceXZKJ.instance.getChannle(context)
                    else if (usbDevice?.vendorId == 1024 && usbDevice.productId == 50010)   //SAM
                        SamUsbDevice.getInit().getUsbDevice(context)
                }
            }
            UsbManager.ACTION_USB_DEVICE_ATTACHED ->
            {
                LogUtils.i("readcard", "usb设备插入")
                val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                context?.let {
                    if (usbDevice?.vendorId == 49686 && usbDevice.productId == 258)
                        GlobalScope.launch {
                            // The one-second wait runs inside the launched coroutine, so onReceive
                            // returns at once and findDevice runs only after the delay.
                            delay(1000)
                            UsbHidDevice.getInstance().findDevice(context)
                        }
                    else if (usbDevice?.vendorId == 1155 && usbDevice.productId == 12322)
                        GlobalScope.launch {
                            delay(1000)
                            UsbHidDeviceXZKJ.instance.findDevice(context)
                        }
                    else if (usbDevice?.vendorId == 1024 && usbDevice.productId == 50010)
                        GlobalScope.launch {
                            delay(1000)
                            SamUsbDevice.getInit().findDevice(context)
                        }
                }
            }
            UsbManager.ACTION_USB_DEVICE_DETACHED ->
            {
                LogUtils.i("readcard", "usb设备拔出")
                val usbDevice: UsbDevice? = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE)
                context?.let {
                    if (usbDevice?.vendorId == 49686 && usbDevice.productId == 258)
                        // Only these two ID pairs reset this shared flag; a SAM detach leaves it
                        // unchanged.
                        Constant.OPEN_USB = false
                    else if (usbDevice?.vendorId == 1155 && usbDevice.productId == 12322)
                        Constant.OPEN_USB = false
                }
            }
        }
    }
}
