/*
 * Drives a USB card reader SDK: onCreate builds the reader settings and creates the manager, then
 * initSDK starts the engine asynchronously. A successful init sets isInitOk, stores "true" under
 * rfCardOffon, starts reading on the UI thread and listens for firmware upgrades; a failed init
 * stores "false". After a successful upgrade the reader is stopped and initialised again. IC card
 * numbers are shown in tv_id except for certain card types, and reading stops in onDestroy.
 */
package com.example.yunrong.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.vallerex.bean.IdCardData;
import com.vallerex.enums.DecodeImageType;
import com.vallerex.enums.ReadCardType;
import com.vallerex.enums.StatusCode;
import com.vallerex.listener.ReadCardListener;
import com.vallerex.listener.UpgraderListener;
import com.vallerex.readcard.ReadCardManager;
import com.vallerex.readcard.ReadCardOutMethod;
import com.vallerex.readcard.ReadSettingBuilder;
import com.example.yunrong.R;
import com.example.yunrong.util.SharedPreferencesUtil;

public class UsbActivity extends Activity implements ReadCardListener {
    private ReadCardOutMethod readCardManager;
    private ReadSettingBuilder readSettingBuilder;

    /**
     * isInitOk and isStartRead gate initSDK and openRead, so a completed init is not repeated and
     * a started read is not started again; complete and closeRead reset them.
     */
    private boolean isInitOk = false;//是否初始已完成
    private boolean isStartRead = false;//是否开始读卡
    private ReadCardType mReadCardType;//当前用的哪个读卡引擎


    private TextView tv_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb);
        tv_id = (TextView) findViewById(R.id.tv_id);
        initBuilder();
        initSDK();
    }



    private void initBuilder() {
        //adpt 获取sdk实例
        ReadCardManager.Companion companion = ReadCardManager.Companion;
        // Each build call returns the builder used by the next one, and buildCreate turns the
        // finished settings into the manager.
        ReadSettingBuilder builder = companion.builder(getBaseContext());
        //是否开启声音
        ReadSettingBuilder withSound = builder.buildOpenSound(true);
        //adpt 开启日志
        ReadSettingBuilder  withLog = withSound.buildOpenLog(true, "");
        //adpt 设置appId
        ReadSettingBuilder withAppId = withLog.buildAppId("test");
        //adpt 设置ip和端口
        ReadSettingBuilder withIpAndPort = withAppId.buildIpAndPort("",0);
        //adpt 设置读卡类型
        mReadCardType = ReadCardType.USB;
        ReadSettingBuilder withReadCardType = withIpAndPort.buildReadCardType(mReadCardType);
        //adpt 设置图片解码类型
        ReadSettingBuilder withDecode = withReadCardType.buildDecodeImageType(DecodeImageType.LOCAL_DECODE);
        readSettingBuilder = withDecode;
        //adpt 创建读卡管理器
        readCardManager = withDecode.buildCreate();

        readSettingBuilder.buildIpAndPort("yjm2.sfzydq.com", 9999);
        readSettingBuilder.buildAppId("YOUR_APP_ID");
        // Stops any reading and clears isStartRead before init begins.
        closeRead();
    }


    /**
     * Returns at once after a completed init. Otherwise it initialises only while the manager's
     * reader type still equals USB, the type set in initBuilder, and reacts to the status code
     * delivered to the callback.
     */
    private void initSDK() {
        //如果已初始完成，不再执行后面代码
        if (isInitOk) return;
        //adpt 读卡类型是否无变化
        if (readCardManager.readCardType() == mReadCardType) {

            //adpt 初始化读卡引擎
            readCardManager.readCardInit(code -> {
                //读卡service连接状态
                if (code==StatusCode.ININ_OK.getCode()) {
                    isInitOk = true;
                    Log.e("UsbReader", "初始化成功");
                    SharedPreferencesUtil.setValue("rfCardOffon", "true");
                    // openRead is posted to the UI thread, while the status flag and the
                    // preference are set directly in the callback.
                    runOnUiThread(
                            ()->{
                                openRead();
                            }
                    );
                    // The upgrade listener is registered again after every successful init,
                    // including the one that follows an upgrade.
                    autoUpgradeListener();
                } else {
                    isInitOk = false;
                    Log.e("UsbReader", "初始化失败");
                    SharedPreferencesUtil.setValue("rfCardOffon", "false");
                }
            });
        }
    }

    private void autoUpgradeListener() {
        //adpt 自动更新固件监听
        readCardManager.autoUpgradeListener(new UpgraderListener() {
            @Override
            public void startUpgrader() {
            }

            @Override
            public void progress(int i, int position) {
            }

            @Override
            public void complete(boolean isSuccess, String msg) {
                UsbActivity.this.runOnUiThread(() -> {
                    if (isSuccess){
                        // Clearing isInitOk lets initSDK pass its guard, and closeRead clears
                        // isStartRead so that openRead can restart reading.
                        isInitOk = false;
                        closeRead();
                        initSDK();
                    }
                });
            }
        });
    }

    private void openRead() {
        //如果读卡引擎未初始完成，不往后执行代码
        if (isInitOk == false) return;
        //防止重复执行
        if (isStartRead) return;
        // The flag is set before the type check, so if the type no longer matches, reading does
        // not start and only closeRead clears the flag.
        isStartRead = true;
        //adpt 读卡类型是否无变化
        if (readCardManager.readCardType() == mReadCardType) {

            //adpt 开启读卡
            readCardManager.readCardStart(UsbActivity.this);
        }
    }

    private void closeRead(){
        readCardManager.readCardStop();
        isStartRead = false;
    }

    @Override
    public void onReadCardState(int i, String s) {
    }


    @Override
    public void onReadICCardSuccess(String icnumber, int type) {
        clear();
        //以下卡类型不显示卡号
        if (type == 1051 || type == 1053 || type == 1052 || type == 1041) {
            // For these type codes the number is not written, and tv_id keeps its previous text.
            return;
        }
        tv_id.setText(icnumber);
    }

    @Override
    public void onReadIDCardSuccess(IdCardData bean) {
        clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readCardManager.readCardStop();
    }

    private void clear(){
    }

}
