package com.example.yunrong.app;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.storeDevices;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;

import com.example.yunrong.App;
import com.example.yunrong.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App opens the RD receipt printer named in the stored settings, at start and on each change. */
@RunWith(RobolectricTestRunner.class)
public class PrinterAtStartTest {

    @Test
    public void theStoredRdPrinterIsOpenedOnEveryChangeAndAtStart() {
        attach(usbDevice("/dev/bus/usb/001/002", 0x8c5, 0x306, UsbConstants.USB_CLASS_PRINTER, "RDPrinter"));
        App app = App.getInstance();
        storeDevices("RDPrinter (VID:0x8c5,PID:0x306)");

        assertTrue(idleUntil(() -> app.mPrintJobService.getConnect()));
        assertEquals("", SharedPreferencesUtil.getValue("printer", "none"));

        // a new start reads the stored settings again
        app.mPrintJobService.close();
        app.onCreate();
        assertTrue(idleUntil(() -> app.mPrintJobService.getConnect()));
    }
}
