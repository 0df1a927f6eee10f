package com.example.yunrong.app;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.storeDevices;
import static com.example.yunrong.testing.TestDevices.drain;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;

import com.example.yunrong.App;
import com.example.yunrong.model.PrintModel;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.view.PosActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Any other stored printer is opened as the 80 mm POS printer, and PosActivity prints on it. */
@RunWith(RobolectricTestRunner.class)
public class PosPrinterTest {

    @Test
    public void aPosPrinterIsOpenedAndPrintsAnOrder() throws Exception {
        attach(usbDevice("/dev/bus/usb/001/003", 0x483, 0x5720, UsbConstants.USB_CLASS_PRINTER, "POS80"));
        storeDevices("POS80 (VID:0x483,PID:0x5720)");
        assertTrue(idleUntil(() -> App.isConnected));
        assertEquals("Printer-80", SharedPreferencesUtil.getValue("printer", ""));

        Field field = App.getInstance().curConnect.getClass().getDeclaredField("usbConnection");
        field.setAccessible(true);
        ByteArrayOutputStream sent = drain(shadowOf((UsbDeviceConnection) field.get(App.getInstance().curConnect))
                .getOutgoingDataStream());
        PrintModel.PrintDataInfo row = new PrintModel.PrintDataInfo();
        row.printText = "净重 1234.5 kg";
        row.width = 2;
        row.bold = 1;
        PrintModel model = new PrintModel();
        model.printCount = 1;
        model.orderlist = Collections.singletonList(Collections.singletonList(row));
        new PosActivity().printText(model);

        byte[] text = "净重 1234.5 kg\r\n".getBytes(Charset.forName("GBK"));
        byte[] cut = {0x1d, 0x56, 66, 1};
        assertTrue(idleUntil(() -> new String(sent.toByteArray(), Charset.forName("ISO-8859-1"))
                .endsWith(new String(cut, Charset.forName("ISO-8859-1")))));
        String all = new String(sent.toByteArray(), Charset.forName("ISO-8859-1"));
        assertTrue(all.contains(new String(text, Charset.forName("ISO-8859-1"))));
        // bold (8) and double width (0x10) before the text
        assertTrue(all.contains("\u001b!\u0008\u001d!\u0010"));
    }
}
