/*
 * Android service that, if the ping switch in Constant is on when it is created, repeatedly pings
 * each usable IP in SocketManager's pool. onCreate builds a cached thread pool and runs the first
 * cycle. Each cycle hands the ping pass to the executor and posts a delayed main-looper message.
 * The handler turns that message into the next cycle. This repeats every getPingNetGapTime() ms
 * until onDestroy drops the pending message and stops the executor.
 */
package com.vallerex.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.vallerex.bean.IpPoolBean;
import com.vallerex.constants.Constant;
import com.vallerex.net.SocketManager;
import com.vallerex.utils.NetUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PingService extends Service {
    public ExecutorService executor;
    public final int pingMessageId = 1003;//ping数据消息ID

    public final Handler pingHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == pingMessageId) {
                runPingCycle(PingService.this);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Constant.INSTANCE.getPingNetIsOpen()) {
            executor = Executors.newCachedThreadPool();
            pingAllUsableIps();
        }

    }


    @Override
    public void onDestroy() {
        pingHandler.removeMessages(pingMessageId);
        // executor is only created when pinging is enabled
        if (executor != null) {
            executor.shutdownNow();
        }
        super.onDestroy();
    }

    public final void pingAllUsableIps() {
        // Any exception ends the rest of this pass silently, but the next cycle below is still
        // scheduled.
        executor.execute(() -> {
            try {
                for (IpPoolBean ipPortPoolItem : SocketManager.INSTANCE.getIpPortPool()) {
                    if (ipPortPoolItem.isCanUse()) {
                        NetUtils.pingNet(ipPortPoolItem.getIp());
                    }
                }
            } catch (Exception ignored) {
            }
        });

        // Removing first keeps at most one pending message. The next cycle does not wait for this
        // pass to finish.
        pingHandler.removeMessages(pingMessageId);
        pingHandler.sendEmptyMessageDelayed(pingMessageId, Constant.INSTANCE.getPingNetGapTime());
    }


    public static void runPingCycle(PingService service){
        service.pingAllUsableIps();
    }
}
