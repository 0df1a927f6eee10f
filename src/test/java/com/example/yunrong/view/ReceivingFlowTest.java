package com.example.yunrong.view;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.storeDevices;
import static com.example.yunrong.testing.TestDevices.drain;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.widget.TextView;

import backend.BackendServer;

import com.dornelor.android.common.eventbus.WeightData;
import com.example.yunrong.App;
import com.example.yunrong.R;
import com.example.yunrong.service.BackService;
import com.example.yunrong.util.SharedAppContext;
import com.example.yunrong.lib.weight.WeightType;
import com.example.yunrong.testing.Screens;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.elvishew.xlog.XLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.print.core.PrinterManager;
import app.bluetooth.port.UsbPort;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the main screen into the receiving screen: weigh, identify by card, push, and print. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingFlowTest {
    private BackendServer backend;
    private ServiceController<BackService> weightServer;
    private volatile Double lastWeight;

    @Subscribe
    public void onWeight(WeightData data) {
        lastWeight = data.getWeight();
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        System.setProperty("backend.url", backend.url());
        backend.addSupplier("P001", "李四", "A1B2C3D4", "330106199001011234", "");
        SharedAppContext.setContentContext(RuntimeEnvironment.getApplication());
        XLog.init();
        SharedPreferencesUtil.setValue("pre_weight_model", WeightType.YAOHUA_A9.index);
        SharedPreferencesUtil.setValue("wagonBalance", "Y");
        SharedPreferencesUtil.setValue("wagonNumber", "1");
        weightServer = Robolectric.buildService(BackService.class).create();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        weightServer.destroy();
        System.clearProperty("backend.url");
        backend.close();
    }

    /** The scale sends one YAOHUA A9 frame of the weight in hundredths, in the decoder's 32-byte read. */
    private void scaleSends(int hundredths) throws Exception {
        lastWeight = null;
        String frame = String.format("\u0002+%06d2\u0000\u0000\u0003%20s", hundredths, "");
        try (Socket scale = new Socket("127.0.0.1", 8888)) {
            OutputStream out = scale.getOutputStream();
            out.write(frame.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            assertTrue(idleUntil(() -> lastWeight != null));
        }
    }

    private static String text(ReceivingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCardOnASettledScaleFindsTheSupplierPushesTheOrderAndPrints() throws Exception {
        attach(usbDevice("/dev/bus/usb/001/002", 0x8c5, 0x306,
                UsbConstants.USB_CLASS_PRINTER, "RDPrinter"));
        // the RD printer chosen in the settings: App opens it
        storeDevices("RDPrinter (VID:0x8c5,PID:0x306)");
        assertTrue(idleUntil(() -> App.getInstance().mPrintJobService.getConnect()));
        MainActivity main = Screens.main();
        main.findViewById(R.id.ibtn_take_delivery_of_goods).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ReceivingActivity screen = Robolectric.buildActivity(ReceivingActivity.class, next).setup().get();
        byte[] card = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4};

        // a changed weight unsettles the scale: the card is refused
        scaleSends(123400);
        assertEquals("1234.0", text(screen, R.id.tv_receiving_weight));
        assertEquals("地磅未稳定，请等待", text(screen, R.id.tv_rv_weigh));
        int requests = backend.requestCount();
        screen.onReadACardSuccessed(card);
        assertEquals(requests, backend.requestCount());

        // the same weight again settles it: the card finds the supplier and pushes the first weight
        scaleSends(123400);
        assertEquals("请刷卡或刷脸过磅", text(screen, R.id.tv_rv_weigh));
        screen.onReadACardSuccessed(card);
        assertTrue(idleUntil(() -> "1234.0".equals(text(screen, R.id.tv_weight))));
        assertEquals("李四", text(screen, R.id.tv_receiving_username));

        // the empty lorry: the second push closes the order and the dialog shows the net weight
        scaleSends(23400);
        scaleSends(23400);
        screen.onReadACardSuccessed(card);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_jingzhong)).getText().toString().contains("1000.0"));

        // an unknown card shows the server's message
        screen.onReadACardSuccessed(new byte[]{1, 2, 3, 4});
        assertTrue(idleUntil(() -> "未找到该供应商".equals(ShadowToast.getTextOfLatestToast())));

        // the print button prints the recorded order on the RD printer
        UsbPort port = (UsbPort) PrinterManager.getInstance().jobs.get(PrinterManager.getInstance().jobs.size() - 1).port;
        ByteArrayOutputStream printed = drain(shadowOf(port.connection).getOutgoingDataStream());
        screen.findViewById(R.id.receiving_pring).performClick();
        assertTrue(idleUntil(() -> printed.size() > 0 && printed.toByteArray()[printed.size() - 1] == 0x01));
    }
}
