package com.vallerex;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.initialise;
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

/** The ID-card reader SDK over its USB reader, with the decoding server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardReader.class)
public class ReadCardManagerTest {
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
        initialise(reader);
        reader.readCardStart(listener);
    }

    @Test
    public void anIdCardIsDecodedThroughTheServerAndAnExpiredTokenIsRegisteredAgain() {
        ShadowCardReader.idCard = ShadowCardReader.idCardData("张三", "330106199001011234");
        startReading();
        assertTrue(idleUntil(() -> results.stream().anyMatch(r -> r instanceof IdCardData)));
        IdCardData card = (IdCardData) results.stream().filter(r -> r instanceof IdCardData).findFirst().get();
        assertEquals("张三", card.getName());
        assertEquals("330106199001011234", card.getId());
        assertEquals("19900101", card.getBirthday());
        assertEquals(1, server.registrations());

        // the server drops the token: the next card registers again before it is decoded
        server.expireTokens();
        ShadowCardReader.idUuid = new byte[]{8, 7, 6, 5, 4, 3, 2, 1};
        ShadowCardReader.idCard = ShadowCardReader.idCardData("李四", "330106199001015678");
        assertTrue(idleUntil(() -> results.stream().anyMatch(r -> r instanceof IdCardData && ((IdCardData) r).getName().equals("李四"))));
        assertEquals(2, server.registrations());
    }
}
