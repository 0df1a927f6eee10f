package com.vallerex;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.initialise;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbConstants;

import com.vallerex.autograde.CshtMqttService;
import com.vallerex.cache.SpManager;
import com.vallerex.enums.ReadCardType;
import com.vallerex.readcard.ReadCardManager;
import com.vallerex.readcard.ReadCardOutMethod;

import backend.BackendServer;
import io.moquette.broker.Server;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK's MQTT jobs, with a broker on loopback: firmware upgrade and log upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCardReader.class)
public class MqttJobsTest {
    private final Server broker = new Server();
    private BackendServer backend;
    private String brokerUri;

    @Before
    public void setUp() throws Exception {
        ShadowCardReader.reset();
        attach(usbDevice("/dev/bus/usb/001/007", 49686, 258, UsbConstants.USB_CLASS_HID, "IDReader",
                UsbConstants.USB_ENDPOINT_XFER_INT));
        backend = new BackendServer();
        System.setProperty("backend.url", backend.url());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("websocket_port", "disabled");
        broker.startServer(config);
        brokerUri = "tcp://127.0.0.1:" + port;
        System.setProperty("mqtt.server", "127.0.0.1:" + port);

        // the paho service that MqttAndroidClient binds to
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqttService.onBind(new Intent()));

        ReadCardOutMethod reader = ReadCardManager.Companion.builder(RuntimeEnvironment.getApplication())
                .buildOpenLog(true, "")
                .buildReadCardType(ReadCardType.USB)
                .buildCreate();
        initialise(reader);
        // ReadCardManager asked for CshtMqttService: run it
        Robolectric.buildService(CshtMqttService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.url");
        System.clearProperty("mqtt.server");
        broker.stopServer();
        backend.close();
    }

    private void publish(String topic, String payload) throws Exception {
        MqttClient client = new MqttClient(brokerUri, "test-publisher", new MemoryPersistence());
        client.connect();
        MqttMessage message = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
        message.setQos(1);
        message.setRetained(true);
        client.publish(topic, message);
        client.disconnect();
        client.close();
    }

    @Test
    public void anUpgradeMessageFlashesTheFilesLinesToTheReader() throws Exception {
        backend.putFile("fw.txt", "S0001\nS0002\nS0003\n".getBytes(StandardCharsets.UTF_8));
        publish("csht/readcard/autograde/" + SpManager.INSTANCE.getHardwareNumber(),
                "{\"fileName\":\"fw.txt\",\"downloadUrl\":\"" + backend.url() + "/files/fw.txt\"}");
        assertTrue(idleUntil(() -> ShadowCardReader.written.stream()
                .anyMatch(w -> new String(w, StandardCharsets.UTF_8).startsWith("S0003"))));
    }

    @Test
    public void aLogUploadMessageUploadsTheZippedLogs() throws Exception {
        publish("csht/device/uploadLogFile/" + SpManager.INSTANCE.getDeviceId(), "upload");
        assertTrue(idleUntil(() -> !backend.uploadedLogs.isEmpty()));
        String body = new String(backend.uploadedLogs.get(0), StandardCharsets.ISO_8859_1);
        // a multipart body carrying the device's zip (PK header)
        assertTrue(body.contains("_log_") && body.contains("PK\u0003\u0004"));
    }
}
