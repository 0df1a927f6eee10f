package com.example.yunrong.lib.netty;

import static org.junit.Assert.assertEquals;

import com.dornelor.android.common.eventbus.SetModelChange;
import com.dornelor.android.common.eventbus.WeightData;
import com.elvishew.xlog.XLog;
import com.example.yunrong.lib.weight.WeightType;
import com.example.yunrong.service.BackService;
import com.example.yunrong.util.SharedAppContext;
import com.example.yunrong.util.SharedPreferencesUtil;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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

/** The weight server as BackService runs it: a scale on loopback sends frames to port 8888. */
@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {
    private final BlockingQueue<Double> weights = new LinkedBlockingQueue<>();
    private ServiceController<BackService> service;

    @Subscribe
    public void onWeight(WeightData data) {
        weights.add(data.getWeight());
    }

    @Before
    public void setUp() {
        // what App does at start
        SharedAppContext.setContentContext(RuntimeEnvironment.getApplication());
        XLog.init();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
        }
    }

    private Double sendFromScale(String frames) throws Exception {
        try (Socket scale = new Socket("127.0.0.1", 8888)) {
            OutputStream out = scale.getOutputStream();
            out.write(frames.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return weights.poll(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void scaleFramesBecomeWeightsOnTheEventBus() throws Exception {
        SharedPreferencesUtil.setValue("pre_weight_model", WeightType.YAOHUA_A9.index);
        service = Robolectric.buildService(BackService.class).create();
        String frame = "\u0002+0012342\u0000\u0000\u0003";
        assertEquals(12.34, sendFromScale(frame + frame + "\u0002+001234"), 0);
    }

    @Test
    public void aNewWeightModelSwitchesTheDecoder() throws Exception {
        SharedPreferencesUtil.setValue("pre_weight_model", WeightType.YAOHUA_A9.index);
        service = Robolectric.buildService(BackService.class).create();
        SharedPreferencesUtil.setValue("pre_weight_model", WeightType.YAOHUA_D2.index);
        // posted off the main thread, the background subscriber runs in the posting thread
        Thread settings = new Thread(() -> EventBus.getDefault().post(new SetModelChange()));
        settings.start();
        settings.join();
        assertEquals(1234.56, sendFromScale("65.4321=65.4321="), 0);
    }
}
