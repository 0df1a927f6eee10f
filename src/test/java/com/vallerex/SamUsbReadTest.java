package com.vallerex;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.initialise;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;

import com.vallerex.bean.IdCardData;
import com.vallerex.enums.DecodeImageType;
import com.vallerex.enums.ReadCardType;
import com.vallerex.listener.ReadCardListener;
import com.vallerex.readcard.ReadCardManager;
import com.vallerex.readcard.ReadCardOutMethod;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SAM USB reader (VID 1024, PID 50010) decodes ID cards itself, without the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardReader.class)
public class SamUsbReadTest {

    @Test
    public void aSamReaderDecodesTheCardItself() {
        ShadowCardReader.reset();
        ShadowCardReader.idCard = ShadowCardReader.idCardData("王五", "330106199001019999");
        attach(usbDevice("/dev/bus/usb/001/008", 1024, 50010, UsbConstants.USB_CLASS_VENDOR_SPEC, "SAM"));
        ReadCardOutMethod reader = ReadCardManager.Companion.builder(RuntimeEnvironment.getApplication())
                .buildReadCardType(ReadCardType.SAM_USB)
                .buildDecodeImageType(DecodeImageType.LOCAL_DECODE)
                .buildCreate();
        initialise(reader);

        List<IdCardData> cards = new CopyOnWriteArrayList<>();
        reader.readCardStart(new ReadCardListener() {
            @Override public void onReadCardState(int code, String msg) { }
            @Override public void onReadICCardSuccess(String icNumber, int type) { }
            @Override public void onReadIDCardSuccess(IdCardData bean) { cards.add(bean); }
        });
        assertTrue(idleUntil(() -> !cards.isEmpty()));
        assertEquals("王五", cards.get(0).getName());
        assertEquals("330106199001019999", cards.get(0).getId());
        assertEquals("男", cards.get(0).getSex());
        reader.readCardStop();
    }
}
