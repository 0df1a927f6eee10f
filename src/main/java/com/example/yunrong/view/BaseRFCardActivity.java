/*
 * Base activity that starts a card reader when it is created and rebroadcasts each card read as an
 * EventBus event. onCreate chooses one of two reader paths from the stored "RfIdAddress" value. If
 * the value contains "0x102", any presenter reader in App.mReaderPresenter is released, and the
 * shared SDK reader is built, initialised and started with this activity as its ReadCardListener.
 * Otherwise a ReaderPresenter is created once and started with this activity as its IReaderView.
 * Both paths store whether start-up succeeded in the "rfCardOffon" preference, post ID-card
 * results as IDCardNoEvent and post A-card and IC card numbers as ICCodeEvent. The reader manager
 * and its init flag are static, so every instance in the process shares them.
 */
package com.example.yunrong.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.vallerex.bean.IdCardData;
import com.vallerex.enums.DecodeImageType;
import com.vallerex.enums.ReadCardType;
import com.vallerex.enums.StatusCode;
import com.vallerex.listener.ReadCardListener;
import com.vallerex.listener.UpgraderListener;
import com.vallerex.readcard.ReadCardManager;
import com.vallerex.readcard.ReadCardOutMethod;
import com.example.yunrong.App;
import com.example.yunrong.event.ICCodeEvent;
import com.example.yunrong.event.IDCardNoEvent;
import com.example.yunrong.model.AppendLogEvent;
import com.example.yunrong.model.DeviceParamBean;
import com.example.yunrong.model.IDCardModel;
import com.example.yunrong.model.ReportReadIDCardEvent;
import com.example.yunrong.presenter.ReaderPresenter;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.ToastUtils;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>description：读卡器基类</p>
 */
public class BaseRFCardActivity extends RxAppCompatActivity implements IReaderView, ReadCardListener{

    /**
     * Set only by the init callback and cleared by closeRead; it makes initSDK return early, so a
     * second activity does not run readCardInit again on the shared manager.
     */
    private static boolean isInitOk;
    /**
     * Built once by initBuilder and kept for the whole process, so later activities reuse it and
     * the builder settings apply only on the first build.
     */
    private static ReadCardOutMethod readCardManager;

    private ReportReadIDCardEvent event;
    boolean isReqUSBPermission = false;//是否已请求USB权限
    /**
     * Holds the hex number of the last A card read; it is updated just before the ICCodeEvent is
     * posted and is empty until then.
     */
    public String cardANo = "";//卡号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this activity to the app-wide list once; the contains check stops duplicates, and
        // onDestroy removes the entry.
        if (!App.activityList.contains(this)) {
            App.activityList.add(this);
        }
        String value = SharedPreferencesUtil.getValue("RfIdAddress", "").toString();
        // Any stored value containing "0x102", for example "0x102a", selects the SDK reader, while
        // an empty value selects the presenter branch. uninit runs first so that a running
        // presenter reader is stopped before the SDK takes the device.
        if (value.indexOf("0x102") != -1) {
            uninit();
            initBuilder();
            initSDK();
        } else {
            // The presenter is static in App, so only the first activity creates and starts it and
            // becomes its view; later activities leave the running reader as it is.
            if (App.mReaderPresenter == null) {
                App.mReaderPresenter = new ReaderPresenter(this);
                DeviceParamBean params = new DeviceParamBean();
                // Reads type-A and type-B cards, and turns off fingerprints, B-card CIDs and dual
                // channel; device type 3 is passed as is.
                params.setDevice_type(3);
                params.setRead_fp(false);  //是否读取双卡指纹
                params.setRead_b(true);
                params.setRead_a(true);
                params.setRead_b_cid(false);
                params.setDual_channel(false);
                App.mReaderPresenter.startReadcard(params);
            }
        }
    }

    /**
     * Only the first call builds the manager, using the base context, USB reading, local image
     * decoding, sound, logging and a primary and a standby server on port 9999.
     */
    private void initBuilder() {
        if (readCardManager == null) {
            readCardManager = ReadCardManager.Companion.builder(getBaseContext())
                    .buildOpenSound(true)
                    .buildOpenLog(true, "")
                    .buildAppId("APP_ID_PLACEHOLDER")
                    .buildIpAndPort("yjm2.sfzydq.com", 9999)
                    .buildStandbyIpAndPort("yfs3.sfzydq.com", 9999)
                    .buildReadCardType(ReadCardType.USB)
                    .buildDecodeImageType(DecodeImageType.LOCAL_DECODE)
                    .buildCreate();
        }
    }

    private void initSDK() {
        if (isInitOk) return;
        // Init runs asynchronously. On ININ_OK the callback marks the reader ready, stores "true",
        // starts reading and registers the upgrade listener; any other status clears the flag and
        // stores "false".
        readCardManager.readCardInit(status -> {
            if (status == StatusCode.ININ_OK.getCode()) {
                isInitOk = true;
                Log.e("mtj","初始化成功");
                SharedPreferencesUtil.setValue("rfCardOffon","true");
                // readCardStart is called only after init reports success; this activity becomes
                // the listener for every later card callback.
                readCardManager.readCardStart(this);

                //如果想自动升级  请如下设置
                autoUpgradeListener();
            } else {
                isInitOk = false;
                Log.e("mtj","初始化失败");
                SharedPreferencesUtil.setValue("rfCardOffon","false");
            }
        });
    }

    /**
     * 需升级固件，须调用自动升级监听
     * reinit true 表示设备重启，需重新初始化
     */
    private void autoUpgradeListener() {
        // If an upgrade completes with reinit true, the device has restarted. closeRead clears
        // isInitOk, and without that initSDK would return at once instead of initialising the
        // device again.
        readCardManager.autoUpgradeListener(new UpgraderListener() {
            @Override
            public void startUpgrader() {
                //可以提示用户升级界面
            }

            @Override
            public void progress(int i, int i1) {
                //可以获取到升级的百分比进度
            }

            @Override
            public void complete(boolean reinit, String s) {
                if (reinit) {
                    closeRead();
                    initSDK();
                }
            }
        });
    }
    /**
     * 关闭读卡服务(仅停止读卡服务)
     */
    private void closeRead() {
        // Stops reading but keeps the manager object, so initSDK can restart it without building
        // it again.
        if (readCardManager != null) {
            readCardManager.readCardStop();
            isInitOk = false;
        }
    }
    /**
     * 页面销毁，移出页面列表
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (App.activityList.contains(this)) {
            App.activityList.remove(this);
        }
    }

    /**
     * Stops and releases the presenter reader and clears the shared reference, so a later onCreate
     * on the presenter branch creates a new one.
     */
    private void uninit() {
        //关闭服务
        if (App.mReaderPresenter != null) {
            App.mReaderPresenter.stopReadcard();
            //释放资源
            App.mReaderPresenter.release();
            App.mReaderPresenter = null;
        }
    }


    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * 读身份证回调
     *
     * @param event
     */
    @Override
    public void onReadIDCardSuccessed(ReportReadIDCardEvent event) {
        // Copies only the ID number and name from the event into the model, then posts it to every
        // subscriber of IDCardNoEvent.
        IDCardModel model = new IDCardModel();
        model.setId(event.getiDCardInfo().id);
        model.setName(event.getiDCardInfo().name);
        //上传到指定页面报道
        EventBus.getDefault().post(new IDCardNoEvent(model));
    }

    @Override
    public void onReadIDCardFailed() {
        ToastUtils.shouToastShort(this,"读卡失败");
    }

    @Override
    public void appendLog(int logCode, String logStr) {
        // A SAM response has '-' and '.' removed and is cut to its first 22 characters, then
        // written with a newline to devinfo.txt on external storage. substring throws if fewer
        // than 22 characters remain after the removal.
        if (logCode == AppendLogEvent.LOG_CODE_SAMID)//发现SAM卡响应
        {
            String samid = logStr.replace("-", "");
            samid = samid.replace(".", "");
            samid = samid.substring(0, 22);
            samid = samid + "\n";
            writeDevInfo(samid, Environment.getExternalStorageDirectory().getPath() + "/devinfo.txt");
        } else if (logCode == AppendLogEvent.LOG_CODE_REQ_USB_PERMISSION)//请求使用USB设备
        {
            isReqUSBPermission = true;//已申请USB权限
        }
    }
    //==============================
    private void writeDevInfo(String devinfo, String writePath) {
        // Deletes any existing file and writes a new one, so the file holds only the latest SAM
        // id; a write error is printed and otherwise ignored.
        File file = new File(writePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(writePath);
            out.write(devinfo.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start读卡器
     *
     * @param errorCode
     * @param hasInnerReader
     */
    @Override
    public void onGotStartReadcardResult(int errorCode, boolean hasInnerReader) {
        // An errorCode of zero or more counts as a started reader, and the stored flag matches the
        // meaning it has on the SDK path.
        if (errorCode >= 0) {
            SharedPreferencesUtil.setValue("rfCardOffon","true");
        } else {
            SharedPreferencesUtil.setValue("rfCardOffon","false");
        }
    }

    @Override
    public void onCardRemoved() {

    }

    @Override
    public void onReaderStopped() {

    }

    /**
     * A卡回调
     *
     * @param cardSn
     */
    @Override
    public void onReadACardSuccessed(byte[] cardSn) {
        // Each byte becomes two uppercase hex digits in order, so the bytes 0x1A and 0x05 give
        // "1A05". A null array posts nothing and leaves cardANo unchanged.
        if (cardSn != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < cardSn.length; i++) {
                sb.append(String.format("%02X", cardSn[i]));
            }
            cardANo = sb.toString();
            //发布A卡卡号事件
            EventBus.getDefault().post(new ICCodeEvent(cardANo));
        }
    }

    @Override
    public void onReadCardState(int i, String s) {

    }

    /**
     * b卡回调
     * @param cardSn
     * @param cardSnLen
     */
    @Override
    public void onReadICCardSuccess(String cardSn, int cardSnLen) {
        // Readings with a reported length of 1041, 1051, 1052 or 1053 are dropped. Any other
        // length posts the string as an ICCodeEvent, the same event type used for A cards.
        if( cardSnLen==1051 || cardSnLen==1053  || cardSnLen==1052  || cardSnLen==1041){
            return;
        }else{
            EventBus.getDefault().post(new ICCodeEvent(cardSn));
        }
    }

    @Override
    public void onReadIDCardSuccess(IdCardData idCardData) {
        // The SDK path's version of onReadIDCardSuccessed; it builds the same model from
        // IdCardData and posts the same event.
        IDCardModel model = new IDCardModel();
        model.setId(idCardData.getId());
        model.setName(idCardData.getName());
        //上传到指定页面报道
        EventBus.getDefault().post(new IDCardNoEvent(model));
    }
}
