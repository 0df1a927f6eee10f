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
import com.vallerex.bean.IdCardData;
import com.vallerex.enums.DecodeImageType;
import com.vallerex.enums.ReadCardType;
import com.vallerex.enums.StatusCode;
import com.vallerex.listener.ReadCardListener;
import com.vallerex.readcard.ReadCardManager;
import com.vallerex.readcard.ReadCardOutMethod;

import decoding.DecodingServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cards other than ID cards, read by the USB screen without the decoding server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardReader.class)
public class IcCardReadTest {
    private DecodingServer server;
    private ReadCardOutMethod reader;
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final ReadCardListener listener = new ReadCardListener() {
        @Override public void onReadCardState(int code, String msg) { }
        @Override public void onReadICCardSuccess(String icNumber, int type) { results.add(icNumber + "/" + type); }
        @Override public void onReadIDCardSuccess(IdCardData bean) { results.add(bean); }
    };

    @Before
    public void setUp() throws Exception {
        ShadowCardReader.reset();
        server = new DecodingServer();
        System.setProperty("decoding.server", "127.0.0.1:" + server.port());
        attach(usbDevice("/dev/bus/usb/001/007", 49686, 258, UsbConstants.USB_CLASS_HID, "IDReader",
                UsbConstants.USB_ENDPOINT_XFER_INT));
    }

    @After
    public void tearDown() throws Exception {
        if (reader != null) reader.readCardStop();
        System.clearProperty("decoding.server");
        server.close();
    }

    private void startReading() {
        reader = ReadCardManager.Companion.builder(RuntimeEnvironment.getApplication())
                .buildAppId("test")
                .buildIpAndPort("service.example", 9999)
                .buildReadCardType(ReadCardType.USB)
                .buildDecodeImageType(DecodeImageType.SERVER_DECODE)
                .buildCreate();
        int[] init = {0};
        reader.readCardInit(code -> init[0] = code);
        assertTrue(idleUntil(() -> init[0] != 0));
        assertEquals(StatusCode.ININ_OK.getCode(), init[0]);
        reader.readCardStart(listener);
    }

    @Test
    public void theUsbScreenShowsTheIcNumberWithoutTheServer() {
        ShadowCardReader.icCard = new byte[]{0x12, 0x34, 0x56, 0x78};
        UsbActivity activity = Robolectric.buildActivity(UsbActivity.class).setup().get();
        TextView number = activity.findViewById(R.id.tv_id);
        assertTrue(idleUntil(() -> "12345678".equals(number.getText().toString())));
        assertEquals(0, server.registrations());
        activity.finish();
    }
}
