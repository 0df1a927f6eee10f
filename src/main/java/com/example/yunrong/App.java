/*
 * Sets up the process when the app starts and keeps the receipt-printer connection in line with
 * the saved settings. onCreate schedules the time task, crash reporting, logging, the background
 * service, the print-job service, the POS SDK and a Realm default configuration. It then reads
 * every SetModel as live results and calls setSetRfId once and again on each change. When the
 * first setting validates and has a printer address, setSetRfId starts a worker thread that opens
 * either the RD printer through PrintJobService or an 80 printer through POSConnect. Both routes
 * report into the static isConnected flag.
 */
package com.example.yunrong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.example.yunrong.lib.rdprint.PrintJobService;
import com.example.yunrong.lib.util.UsbDeviceUtil;
import com.example.yunrong.model.SetModel;
import com.example.yunrong.presenter.IReaderPresenter;
import com.example.yunrong.service.BackService;
import com.example.yunrong.util.NtpTimeTask;
import com.example.yunrong.util.SharedAppContext;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.StringgetSerialNumber;
import com.example.yunrong.util.ToastUtils;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;
import com.vise.utils.handler.HandlerUtil;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.interceptor.HttpLogInterceptor;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import net.posprinter.IConnectListener;
import net.posprinter.IDeviceConnection;
import net.posprinter.POSConnect;

public class App extends Application {

    public static List<Activity> activityList = new ArrayList<>();
    public static final int DB_VERSION = 1;//数据库版本号 防止数据库迁移出问题
    private static App mInstance;
    private RefWatcher refWatcher;
    private static Context mContext;
    public PrintJobService mPrintJobService;
    private Intent serviceIntent;
    /**
     * Shared printer status. It is written by mHandler from PrintJobService messages and by
     * connectListener from the POS SDK.
     */
    public static boolean isConnected = false;
    public static IReaderPresenter mReaderPresenter;
    /**
     * POS SDK connection used by the 80 printer path. It is closed before it is replaced, so only
     * one stays open.
     */
    public IDeviceConnection curConnect =null;
    /**
     * Default-config instance opened in onCreate and kept open so mSetModels stays live and its
     * listener keeps firing. onTerminate closes it.
     */
    private Realm mRealm;

    private RealmResults<SetModel> mSetModels;
    Timer ntptimer = null;

    @Override
    public void onTerminate() {
        if (mRealm != null && !mRealm.isClosed()) {

            mRealm.close();
        }
        //关闭打印服务
        if (mPrintJobService != null && mPrintJobService.getConnect()) {
            // Closed only when getConnect reports an open connection.
            mPrintJobService.close();
            XLog.d("saas" + "App" + "关闭打印服务");
        }
        if (ntptimer != null) {
            ntptimer.cancel();
            ntptimer = null;
        }
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //建立单例
        if (null == mInstance) {
            mInstance = this;
        }
        ntptimer = new Timer();
        // Runs first after 100 ms, then every 2 * 3600 * 1000 = 7,200,000 ms, which is two hours,
        // until onTerminate cancels the timer.
        ntptimer.schedule(new NtpTimeTask(), 100, 2 * 3600 * 1000);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // The device serial becomes both the crash-report device id and the user id.
        String deviceId = StringgetSerialNumber.StringgetSerialNumber();
        strategy.setDeviceID(deviceId);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
        CrashReport.setUserId(deviceId);

        // Errors that RxJava cannot deliver to a subscriber come here and are only printed,
        // instead of reaching the thread's default uncaught handler.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        final LogConfiguration config = new LogConfiguration.Builder()
                // 最高级别，不输出任何日志
                .logLevel(Integer.MAX_VALUE)
                .enableThreadInfo()
                // enables logging stack trace of a single thread
                .enableStackTrace(3)
                // enables a border on log
                .enableBorder()
                .build();
        Printer androidPrinter = new AndroidPrinter();             // 通过 android.util.Log 打印日志
        XLog.init(config, androidPrinter);

        //启动后台服务
        serviceIntent = new Intent(this, BackService.class);
        startService(serviceIntent);

        SharedAppContext.setContentContext(getApplicationContext());
        // Handing mHandler in routes connection messages to handleMessage. This must run before
        // setSetRfId, because the connect thread calls doInvoke on this object.
        mPrintJobService = PrintJobService.getObject(getAppContext(), mHandler);

        // Must be initialised before the connect thread calls POSConnect.createDevice.
        POSConnect.init(this);

        SharedAppContext.setContentContext(getApplicationContext());
        // Realm must be initialised before any configuration is built or an instance is opened.
        Realm.init(this);
        RealmConfiguration writerDBConfig =
                new RealmConfiguration.Builder()
                        .name("yunrong2022.realm")
                        .schemaVersion(DB_VERSION)//数据库版本号 防止数据库迁移出问题
                        .migration((realm, oldVersion, newVersion) -> { //数据库迁移
                            // Only the upgrade from 0 to 1 changes the schema, by adding
                            // userAddressId to SetModel. Other version pairs pass through
                            // unchanged.
                            if (oldVersion == 0 && newVersion == 1) {
                                realm.getSchema().get("SetModel")
                                        .addField("userAddressId", String.class);
                            }
                        })
                        .build();
        Realm.setDefaultConfiguration(writerDBConfig);
        mRealm = Realm.getDefaultInstance();
        mSetModels = mRealm.where(SetModel.class).findAll();

        // Called directly so the printer connects at start-up, and not only after a later settings
        // change.
        setSetRfId();

        // Each committed change to any SetModel starts a new connect attempt. That attempt closes
        // the previous print connection first.
        mSetModels.addChangeListener(new RealmChangeListener<RealmResults<SetModel>>() {
            @Override
            public void onChange(@NonNull RealmResults<SetModel> setModels) {
                setSetRfId();
            }
        });
        ViseLog.getLogConfig() //通过获取默认的日志配置对象来配置日志信息
                .configAllowLog(true)    //是否输出日志
                .configShowBorders(true);

        ViseLog.plant(new LogcatTree());

    }

    /**
     * Not called from onCreate. The token header is read once, when this runs, through
     * getGlobalHeader.
     */
    public void initNet() {
        ViseHttp.init(this);
        ViseHttp.CONFIG()
                .baseUrl(BuildConfig.API_MY_HOST)
                .connectTimeout(15)
                .globalHeaders(getGlobalHeader())
                .interceptor(new HttpLogInterceptor()
                        .setLevel(HttpLogInterceptor.Level.BODY));


    }

    public HashMap<String, String> getGlobalHeader() {
        HashMap<String, String> header = new HashMap<>();
        // A missing token is sent as an empty header value.
        header.put("zhishu-token-authorization", SharedPreferencesUtil.getValue("Token", ""));
        return header;
    }

    /**
     * Only the first SetModel is used. With no settings at all, the "Realm" preference is cleared
     * and no thread starts.
     */
    public void setSetRfId() {
        if (mSetModels != null && mSetModels.size() != 0) {

            SetModel mSetModel = mSetModels.get(0);
            if (mSetModel.Validate()) {
                if (mSetModel.realmGet$PrinterAddress() != null) {
                    // Realm objects are confined to the thread that read them, so the worker
                    // thread gets a detached copy.
                    new App.RDPrinterConnectThread(mRealm.copyFromRealm(mSetModel)).start();
                    XLog.d("saas" + "App" + "启动打印服务");
                }
            }
        } else {
            SharedPreferencesUtil.setValue("Realm", "");
            XLog.d("saas" + "App" + "没有设置");
        }

    }


    public static App getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        // Relies on onCreate having set mInstance.
        return mInstance.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries an int "code" in its data bundle, and 1 means connected. For example,
            // code 1 gives true and code 0 gives false. what 1 means the connection was closed.
            switch (msg.what) {
                case 0: // 打印机连接状态
                    App.isConnected = Integer.valueOf(msg.getData().getInt("code")) == 1;
                    XLog.d("saas" + "App" + "打印机连接:" + isConnected);

                    break;
                case 1: // 打印机连接关闭
                    App.isConnected = false;
                    XLog.d("saas" + "App" + "打印机连接关闭");

                    break;
                default:
                    break;
            }
        }
    };


    IConnectListener connectListener = new IConnectListener() {
        @Override
        public void onStatus(int i, String s, String s1) {
            // Status 1 sets true, and 2 and 4 set false. Any other status leaves isConnected
            // unchanged.
            switch (i) {
                case 1:
                    isConnected = true;
                    break;
                case 2:
                    isConnected = false;
                    break;
                case 4:
                    isConnected = false;
                    break;
            }
        }
    };

    /**
     * Does the blocking USB lookup and connect off the main thread, using the copied settings from
     * setSetRfId.
     */
    private class RDPrinterConnectThread extends Thread {
        SetModel sSetModel;

        public RDPrinterConnectThread(SetModel realmGet$PrinterAddress) {
            this.sSetModel = realmGet$PrinterAddress;
        }

        @Override
        public void run() {
            // Drops any open RD connection before a new device is chosen.
            if (mPrintJobService != null && mPrintJobService.getConnect())
                mPrintJobService.close();
            // Turns the saved address string into an attached USB device, or null when none
            // matches.
            final UsbDevice usbDevice = UsbDeviceUtil.getUsbDeviceFromSetString(getAppContext(), sSetModel.realmGet$PrinterAddress());
            if (usbDevice != null) {

                // An address that contains "RDPrinter" selects the RD route. The "printer"
                // preference records which kind is active: empty for RD and "Printer-80"
                // otherwise.
                if (sSetModel.realmGet$PrinterAddress().indexOf("RDPrinter") != -1) {
                    SharedPreferencesUtil.setValue("printer", "");
                    //启动RD打印机
                    mPrintJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, "RD-V2", usbDevice);

                } else {
                    //启动80打印机
                    SharedPreferencesUtil.setValue("printer", "Printer-80");

                    if (curConnect != null) {
                        curConnect.close();
                    }
                    // 1: USB 设备
                    curConnect = POSConnect.createDevice(1);
                    curConnect.connect(usbDevice.getDeviceName(), connectListener);


                }

                XLog.d("saas" + "App" + "运行打印服务");
            } else {
                // When the saved address matches no device, a fixed RD printer string is tried as
                // a fallback.
                UsbDevice rdPrinterDevice = UsbDeviceUtil.getUsbDeviceFromSetString(getAppContext(), "RDPrinter (VID:0x8c5,PID:0x306)");
                if (rdPrinterDevice != null) {
                    SharedPreferencesUtil.setValue("printer", "");
                    //启动RD打印机
                    mPrintJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, "RD-V2", rdPrinterDevice);

                } else
                    HandlerUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because a toast cannot be shown from this
                            // worker thread.
                            ToastUtils.shouToastShort(App.getContext(), "票据打印机未连接" + String.valueOf(usbDevice));

                        }
                    });
            }

        }
    }
}
