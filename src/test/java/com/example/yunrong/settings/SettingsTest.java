package com.example.yunrong.settings;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;
import android.view.View;
import android.widget.TextView;

import com.dornelor.android.common.eventbus.WeightData;
import com.example.yunrong.R;
import com.example.yunrong.lib.weight.WeightType;
import com.example.yunrong.lib.weight.WeightUtil;
import com.example.yunrong.model.SetModel;
import com.example.yunrong.service.BackService;
import com.example.yunrong.testing.Screens;
import com.example.yunrong.util.WagonBalanceUtile;

import io.realm.Realm;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The settings dialog and the scale data monitor, with the weight server running. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ServiceController<BackService> weightServer;
    private final BlockingQueue<Double> weights = new LinkedBlockingQueue<>();

    @Subscribe
    public void onWeight(WeightData data) {
        weights.add(data.getWeight());
    }

    @After
    public void tearDown() {
        if (weightServer != null) weightServer.destroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    private static void sendFromScale(String frames) throws Exception {
        for (int i = 0; ; i++) {
            try (Socket scale = new Socket("127.0.0.1", 8888)) {
                OutputStream out = scale.getOutputStream();
                out.write(frames.getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Thread.sleep(300);
                return;
            } catch (java.net.ConnectException e) {
                if (i > 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void savingWithoutTheReaderAttachedIsRefused() {
        attach(usbDevice("/dev/bus/usb/001/002", 0x8c5, 0x306, UsbConstants.USB_CLASS_PRINTER, "RDPrinter"));
        View settings = Screens.settings(Screens.main());
        settings.findViewById(R.id.txt_save).performClick();
        assertEquals("读卡器未连接", ShadowToast.getTextOfLatestToast());
        assertNull(Realm.getDefaultInstance().where(SetModel.class).findFirst());
    }

    @Test
    public void aNewWeightModelReachesTheWeightServer() throws Exception {
        weightServer = Robolectric.buildService(BackService.class).create();
        EventBus.getDefault().register(this);
        attach(usbDevice("/dev/bus/usb/001/004", 0x400, 0xc35a, UsbConstants.USB_CLASS_HID, "USB Reader"));
        View settings = Screens.settings(Screens.main());
        assertEquals(WeightType.YAOHUA_A9, WeightUtil.getSetWeight());
        Screens.fieldWithHint(settings, "地磅型号").setText(WeightType.YAOHUA_D2.name);
        settings.findViewById(R.id.txt_save).performClick();
        assertEquals(WeightType.YAOHUA_D2, WeightUtil.getSetWeight());

        sendFromScale("65.4321=65.4321=");
        Double weight = weights.poll(5, TimeUnit.SECONDS);
        assertEquals(1234.56, weight, 0);
    }

    @Test
    public void theScaleMonitorShowsRawBytesAsTextAndHex() throws Exception {
        com.example.yunrong.util.SharedPreferencesUtil.setValue("pre_weight_model", WeightType.UNIVERSAL.index);
        weightServer = Robolectric.buildService(BackService.class).create();
        WagonBalanceUtile monitor = Robolectric.buildActivity(WagonBalanceUtile.class).setup().get();
        TextView shown = monitor.findViewById(R.id.tv_wagon_balance);
        sendFromScale("ST,GS,+0012.34kg");
        assertTrue(idleUntil(() -> shown.getText().toString().equals("ST,GS,+0012.34kg")));

        monitor.findViewById(R.id.sixteen_system).performClick();
        monitor.findViewById(R.id.but_clean_recption).performClick();
        sendFromScale("0123456789ABCDEF");
        assertTrue(idleUntil(() -> shown.getText().toString()
                .equals("30 31 32 33 34 35 36 37 38 39 41 42 43 44 45 46 ")));
    }
}
