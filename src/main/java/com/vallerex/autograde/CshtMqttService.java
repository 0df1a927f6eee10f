/*
 * Keeps an MQTT connection to a broker whose host and port come from stored settings. It
 * subscribes to an autograde topic keyed by the hardware number and a log-upload topic keyed by
 * the device id, and hands arriving messages to AutoGradeMannger or CommunityMqttManager.
 * onStartCommand builds the client through createClient, whose asynchronous connect reports to
 * connectListener, and a successful connect calls subscribeTopics. Failures and lost connections
 * are retried through a main-looper Handler: connectRetryWhat runs connectClient after 30 s, and
 * subscribeRetryWhat runs subscribeTopics after 5 s. onDestroy clears any pending retries and
 * closes the client.
 */
package com.vallerex.autograde;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallerex.cache.MmkvManager;
import com.vallerex.cache.SpManager;
import com.vallerex.manager.CommunityMqttManager;
import com.vallerex.utils.LogUtils;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT客户端服务，负责订阅设备相关Topic并处理消息。
 */
public class CshtMqttService extends Service {
    /**
     * 连接操作回调
     */
    public final IMqttActionListener connectListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // Cancels any queued connect retry so it cannot run once the connection is up;
            // subscribing again follows because clean sessions keep no subscriptions between
            // connects.
            handler.removeMessages(connectRetryWhat);
            LogUtils.INSTANCE.i(TAG, "===mqtt onConnectionSuccessful  推送服务已连接 ");
            // 连接成功后，直接进行订阅逻辑
            handleSubscribeMessage(CshtMqttService.this);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
            LogUtils.INSTANCE.i(TAG, "===mqtt推送服务连接失败 " + e.getMessage());
            // Each failure queues one more attempt 30 s later, so connecting keeps being retried
            // until it succeeds or the handler is cleared.
            handler.sendEmptyMessageDelayed(connectRetryWhat, 30_000);
        }
    };
    private final String TAG = "MqttService";
    /**
     * Written by createClient and disconnectClient and read by the callbacks and by retries posted
     * to the main thread; volatile makes each write visible across those threads.
     */
    public volatile MqttAndroidClient client;
    public MqttConnectOptions conOpt;
    public String brokerHost;
    public int brokerPort;
    //订阅
    public final IMqttActionListener subscribeListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // Both subscriptions report here one at a time, and only the first topic of the token
            // is logged.
            LogUtils.INSTANCE.i(TAG, "订阅成功：" + asyncActionToken.getTopics()[0].toString());
            handler.removeMessages(subscribeRetryWhat);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
            String errMessage = e != null ? e.getMessage() : "";
            LogUtils.INSTANCE.e(TAG, "asyncActionToken," + errMessage);
            // Removing before posting again keeps at most one subscribe retry queued, even when
            // both subscriptions fail.
            handler.removeMessages(subscribeRetryWhat);
            handler.sendEmptyMessageDelayed(subscribeRetryWhat, 5000);
        }
    };
    /**
     * 消息回调
     */
    public final MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            LogUtils.INSTANCE.e(TAG, "connectionLost：");
            // The same remove-then-post step keeps at most one connect retry queued after a lost
            // connection.
            handler.removeMessages(connectRetryWhat);
            handler.sendEmptyMessageDelayed(connectRetryWhat, 30_000);
        }

        //                接收消息
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            try {
                // The payload bytes are decoded with the platform default charset, and empty
                // payloads are dropped before dispatch.
                String payload = new String(message.getPayload());
                if (!TextUtils.isEmpty(payload)) {
                    MQTT_WHOA_Arrive(topic, payload, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //                发送消息成功会回调
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            LogUtils.INSTANCE.i(TAG, "deliveryComplete," + token);
        }
    };
    /**
     * These are final ints set from constants, which lets the handler's switch use them as case
     * labels.
     */
    public final int connectRetryWhat = 10;
    public final int subscribeRetryWhat = 11;
    /**
     * Bound to the main looper, so retries queued from MQTT callbacks run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case connectRetryWhat:  // 连接错误
                    handleConnectMessage(CshtMqttService.this);
                    break;
                case subscribeRetryWhat:    // 重新订阅
                    handleSubscribeMessage(CshtMqttService.this);
                    break;
            }
        }
    };

    public static void handleConnectMessage(CshtMqttService service) {
        service.connectClient();
    }

    public static void handleSubscribeMessage(CshtMqttService service) {
        service.subscribeTopics();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    /**
     * 处理订阅主题收到的消息。
     */
    public void MQTT_WHOA_Arrive(String topic, String payload, boolean reconnect) {

        LogUtils.INSTANCE.d(TAG, "topic:" + topic + "," + payload);
        try {
            if (!TextUtils.isEmpty(payload)) {
                // Messages are routed by topic prefix alone, so the hardware number or device id
                // that follows is not checked. The autograde branch only parses the payload here
                // and does the download on its own thread.
                if (topic.startsWith("csht/readcard/autograde/")) {
                    //自动升级通知
                    AutoGradeMannger.init().upgrader(getBaseContext(), payload);
                } else if (topic.startsWith("csht/device/uploadLogFile/")) {
                    //上传日志文件
                    CommunityMqttManager.INSTANCE.uploadLogFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接MQTT服务器
     */
    public final void connectClient() {
        try {
            // Three cases: a connected client only subscribes again, an existing but disconnected
            // client reconnects with the saved conOpt, and a missing client is built again from
            // brokerHost and brokerPort, which onStartCommand must already have set.
            if (client != null && client.isConnected()) {
                subscribeTopics();
            } else if (client != null && !client.isConnected()) {
                client.connect(conOpt, null, connectListener);
            } else if (client == null) {
                createClient();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.INSTANCE.i(TAG, "run-> ===mqtt onCreate");
    }

    @Override
    public void onDestroy() {
        // Clearing the handler first stops a queued retry from rebuilding the client after it has
        // been closed.
        handler.removeCallbacksAndMessages(null);
        // 停止MQTT连接
        disconnectClient();
        LogUtils.INSTANCE.i(TAG, "===mqtt onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops queued retries so that only the connect sequence started by this call runs.
        handler.removeCallbacksAndMessages(null);

        MmkvManager.INSTANCE.init(getApplicationContext(), false);
        if (client != null && client.isConnected()) {
            subscribeTopics();
        } else {
            disconnectClient();

            // 获取服务器的地址和端口
            brokerHost = SpManager.INSTANCE.getMqttIp();
            brokerPort = SpManager.INSTANCE.getMqttPort();
            // The setting "mqtt.server" (host:port) sends the connection to that broker instead.
            String broker = System.getProperty("mqtt.server", "");
            // A value such as "h:1883" splits at the first colon into host "h" and port 1883.
            if (!broker.isEmpty()) {
                brokerHost = broker.substring(0, broker.indexOf(':'));
                brokerPort = Integer.parseInt(broker.substring(broker.indexOf(':') + 1));
            }

            // With no host, no client is created and no retry is queued, so nothing connects until
            // the next start command.
            if (!TextUtils.isEmpty(brokerHost)) {
                createClient();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void subscribeTopics() {
        // 订阅消息
        try {
            // Both topics use QoS 1 and the same subscribeListener; any exception, including a
            // null client, queues another attempt in 5 s.
            String boxNo = SpManager.INSTANCE.getHardwareNumber();
            String deviceId = SpManager.INSTANCE.getDeviceId();
            client.subscribe("csht/readcard/autograde/" + boxNo, 1, null, subscribeListener);
            client.subscribe("csht/device/uploadLogFile/" + deviceId, 1, null, subscribeListener);
        } catch (Exception e) {
            LogUtils.INSTANCE.e(TAG, "订阅异常：" + e.getMessage());
            handler.sendEmptyMessageDelayed(subscribeRetryWhat, 5000);
        }
    }

    public final void disconnectClient() {
        // 停止MQTT连接
        if (client != null) {
            try {
                client.disconnect();
                client.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // client is set to null even if disconnect or close throws, so the next
                // connectClient or createClient builds a new client.
                client = null;
                LogUtils.INSTANCE.i(TAG, "===mqtt disconnect and close");
            }
        }
    }

    /**
     * 创建MQTT客户端
     */
    public final synchronized void createClient() {
        // The synchronized method plus this null check make concurrent calls create at most one
        // client.
        if (client == null) {
            String serverUri = "tcp://" + brokerHost + ":" + brokerPort;
            LogUtils.INSTANCE.i(TAG, "===开始连接mqtt :" + serverUri);
            // 根据服务端地址和设备ID创建客户端
            client = new MqttAndroidClient(this.getApplicationContext(), serverUri, SpManager.INSTANCE.getDeviceId());
            // 设置客户端的回调监听
            client.setCallback(mqttCallback);

            // 构建MQTT的连接配置
            conOpt = new MqttConnectOptions();
            // 每次连接时清除会话
            conOpt.setCleanSession(true);
            // 设置连接的超时时间为10秒
            conOpt.setConnectionTimeout(10);
            // 设置客户端和服务端之间的心跳间隔为20秒
            conOpt.setKeepAliveInterval(20);

            // 设置连接的用户名和密码
            conOpt.setUserName("admin");
            conOpt.setPassword("password".toCharArray());

            try {
                // 异步连接到MQTT代理，注册连接成功或失败的回调
                client.connect(conOpt, null, connectListener);
            } catch (Exception e) {
                LogUtils.INSTANCE.e(TAG, "连接mqtt异常：" + e.getMessage());
                // A connect call that throws right away is retried in 30 s through connectClient,
                // which reuses this client and conOpt.
                handler.sendEmptyMessageDelayed(connectRetryWhat, 30_000L);
            }
        }
    }
}
