package com.example.yunrong.presenter;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtator.plsy.reader.sdk.common.CommonImpl;
import com.evtator.plsy.reader.sdk.common.Info;
import com.evtator.plsy.reader.sdk.frame.serial.SerialFrameImpl;
import com.evtator.plsy.reader.sdk.intf.IReader;
import com.evtator.plsy.reader.sdk.usb.USBImpl;
import com.example.yunrong.model.AppendLogEvent;
import com.example.yunrong.model.DeviceParamBean;
import com.example.yunrong.model.ReportCardRemovedEvent;
import com.example.yunrong.model.ReportReadIDCardEvent;
import com.example.yunrong.view.IReaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

/**
 * Joins the card reader SDK to a screen. A worker thread opens the reader that device_type names
 * (0 serial, 1 the saved Bluetooth reader, 3 USB), reports the result, sends the SAM id, then
 * reads the cards asked for until stopped. Cards read are posted as events, which the presenter
 * hands on to its view on the main thread.
 */
public class ReaderPresenter implements IReaderPresenter {
    public static final int DEVICE_SERIAL = 0;
    public static final int DEVICE_BLUETOOTH = 1;
    public static final int DEVICE_USB = 3;
    private static final String ACTION_USB_PERMISSION = "com.example.yunrong.USB_PERMISSION";
    private static final String SERIAL_PORT = "/dev/ttyS1";
    private static final int SERIAL_BAUDRATE = 115200;

    private final IReaderView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    volatile boolean running;
    private volatile Thread worker;
    IReader reader;

    public ReaderPresenter(IReaderView view) {
        this.view = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void startReadcard(DeviceParamBean param) {
        if (running) return;
        running = true;
        worker = new Thread(() -> readLoop(param), "card-reader");
        worker.start();
    }

    @Override
    public void stopReadcard() {
        running = false;
        if (reader != null) {
            reader.SDT_ClosePort();
        }
    }

    @Override
    public void release() {
        stopReadcard();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportReadIDCardEvent event) {
        view.onReadIDCardSuccessed(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportCardRemovedEvent event) {
        view.onCardRemoved();
    }

    private void readLoop(DeviceParamBean param) {
        int ret = open(param.getDevice_type());
        final int result = ret;
        main.post(() -> view.onGotStartReadcardResult(result, false));
        if (ret < 0) {
            if (worker == Thread.currentThread()) {
                running = false;
            }
            return;
        }
        readCards(param);
    }

    /** Reads cards from the opened reader until stopped. */
    void readCards(DeviceParamBean param) {
        IReader reader = this.reader;
        Info.SAMIDInfo samid = new Info.SAMIDInfo();
        if (reader.SDT_GetSAMIDToStr(samid) >= 0 && !TextUtils.isEmpty(samid.SAMID)) {
            main.post(() -> view.appendLog(AppendLogEvent.LOG_CODE_SAMID, samid.SAMID));
        }
        byte[] lastA = null;
        while (running && this.reader == reader) {
            if (param.isRead_b()) {
                Info.IDCardInfo info = new Info.IDCardInfo();
                int b = reader.RTN_GetBaseMsg(info);
                if (b == 0) {
                    EventBus.getDefault().post(new ReportReadIDCardEvent(info));
                } else if (b == -21 || b == -6) {
                    main.post(view::onReadIDCardFailed);
                }
                if (param.isRead_b_cid()) {
                    reader.RTN_TypeAReadBCardCID(new byte[8]);
                }
            }
            if (param.isRead_a() && running) {
                byte[] cid = new byte[16];
                int n = reader.RTN_TypeAReadCID(cid);
                if (n > 0) {
                    byte[] uid = Arrays.copyOf(cid, n);
                    if (!Arrays.equals(uid, lastA)) {
                        main.post(() -> view.onReadACardSuccessed(uid));
                    }
                    lastA = uid;
                } else if (lastA != null) {
                    lastA = null;
                    EventBus.getDefault().post(new ReportCardRemovedEvent());
                }
            }
        }
        reader.SDT_ClosePort();
        main.post(view::onReaderStopped);
    }

    private int open(int deviceType) {
        Context context = view.getContext();
        switch (deviceType) {
            case DEVICE_USB: {
                UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                UsbDevice device = findReader(manager);
                if (device == null) return -1;
                if (!manager.hasPermission(device)) {
                    manager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                            new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                            PendingIntent.FLAG_IMMUTABLE));
                    main.post(() -> view.appendLog(AppendLogEvent.LOG_CODE_REQ_USB_PERMISSION, device.getDeviceName()));
                    return -16;
                }
                reader = new USBImpl();
                return reader.SDT_OpenPort(manager, device);
            }
            case DEVICE_BLUETOOTH: {
                SharedPreferences saved = context.getSharedPreferences("currbluetooth", 0);
                String address = saved.getString("btDevice", "");
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (TextUtils.isEmpty(address) || adapter == null) return -1;
                CommonImpl bluetooth = new CommonImpl();
                bluetooth.setFrame(new SerialFrameImpl(new com.evtator.plsy.reader.sdk.transfer.bt.BTTransferImpl()));
                reader = bluetooth;
                return reader.SDT_OpenPort(adapter.getRemoteDevice(address));
            }
            default: {
                CommonImpl serial = new CommonImpl();
                serial.setFrame(new SerialFrameImpl());
                reader = serial;
                return reader.SDT_OpenPort(SERIAL_PORT, SERIAL_BAUDRATE);
            }
        }
    }

    /** The first attached HID device, the kind the card readers are. */
    private static UsbDevice findReader(UsbManager manager) {
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getInterfaceCount() > 0
                    && device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_HID) {
                return device;
            }
        }
        return null;
    }
}
