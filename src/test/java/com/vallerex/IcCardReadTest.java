package com.vallerex;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;
import android.widget.TextView;

import com.example.yunrong.R;
import com.example.yunrong.view.UsbActivity;

import decoding.DecodingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Cards other than ID cards, read by the USB screen without the decoding server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardReader.class)
public class IcCardReadTest {

    @Test
    public void theUsbScreenShowsTheIcNumberWithoutTheServer() throws Exception {
        ShadowCardReader.reset();
        ShadowCardReader.icCard = new byte[]{0x12, 0x34, 0x56, 0x78};
        attach(usbDevice("/dev/bus/usb/001/007", 49686, 258, UsbConstants.USB_CLASS_HID, "IDReader",
                UsbConstants.USB_ENDPOINT_XFER_INT));
        try (DecodingServer server = new DecodingServer()) {
            System.setProperty("decoding.server", "127.0.0.1:" + server.port());
            UsbActivity activity = Robolectric.buildActivity(UsbActivity.class).setup().get();
            TextView number = activity.findViewById(R.id.tv_id);
            assertTrue(idleUntil(() -> "12345678".equals(number.getText().toString())));
            assertEquals(0, server.registrations());
            activity.finish();
        } finally {
            System.clearProperty("decoding.server");
        }
    }
}
