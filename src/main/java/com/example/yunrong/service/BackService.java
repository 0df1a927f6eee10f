package com.example.yunrong.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dornelor.android.common.eventbus.SetModelChange;
import com.elvishew.xlog.XLog;
import com.example.yunrong.lib.netty.NettyServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The background service that runs the weight server: the scale's converter sends its readings
 * to NettyServer, whose decoder is switched when the weight model changes in the settings.
 */
public class BackService extends Service {
    private NettyServer nettyServer;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            nettyServer = new NettyServer();
            nettyServer.start();
        } catch (Exception e) {
            XLog.e("weight server did not start", e);
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSetModelChange(SetModelChange change) throws InterruptedException {
        if (nettyServer != null) {
            nettyServer.changeDecoder();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (nettyServer != null) {
            nettyServer.onExit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
