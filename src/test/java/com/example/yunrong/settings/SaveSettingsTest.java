package com.example.yunrong.settings;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;
import android.view.View;

import com.example.yunrong.App;
import com.example.yunrong.R;
import com.example.yunrong.model.SetModel;
import com.example.yunrong.testing.Screens;
import com.example.yunrong.util.SharedPreferencesUtil;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving the settings with a printer and a reader attached opens that printer. */
@RunWith(RobolectricTestRunner.class)
public class SaveSettingsTest {

    @Test
    public void theSavedPrinterIsOpened() {
        attach(usbDevice("/dev/bus/usb/001/002", 0x8c5, 0x306, UsbConstants.USB_CLASS_PRINTER, "RDPrinter"));
        attach(usbDevice("/dev/bus/usb/001/004", 0x400, 0xc35a, UsbConstants.USB_CLASS_HID, "USB Reader"));
        View settings = Screens.settings(Screens.main());
        settings.findViewById(R.id.txt_save).performClick();

        SetModel saved = Realm.getDefaultInstance().where(SetModel.class).findFirst();
        assertEquals("RDPrinter (VID:0x8c5,PID:0x306)", saved.realmGet$PrinterAddress());
        assertEquals("USB Reader (VID:0x400,PID:0xc35a)", saved.realmGet$RfIdAddress());
        assertEquals("USB Reader (VID:0x400,PID:0xc35a)", SharedPreferencesUtil.getValue("RfIdAddress", ""));
        assertTrue(idleUntil(() -> App.getInstance().mPrintJobService.getConnect()));
    }
}
