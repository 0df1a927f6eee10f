/*
 * Starts an ID card reader through ReaderPresenter as soon as the activity is created, using fixed
 * device parameters. Results come back through the IReaderView callbacks and are shown as toasts:
 * the holder name for an ID card and the hex serial for an A card. appendLog writes a SAM log line
 * to a file and flags USB permission requests. A Bluetooth name and address returned under request
 * code 110 are kept in the currbluetooth preferences and, when present, shown as a suffix on the
 * second device-type label. onDestroy stops and releases the presenter.
 */
package com.example.yunrong.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.example.yunrong.R;
import com.example.yunrong.model.AppendLogEvent;
import com.example.yunrong.model.DeviceParamBean;
import com.example.yunrong.model.ReportReadIDCardEvent;
import com.example.yunrong.presenter.IReaderPresenter;
import com.example.yunrong.presenter.ReaderPresenter;
import com.example.yunrong.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ShenfengzhengDemo extends Activity implements IReaderView {

    /**
     * Set when the presenter logs a USB permission request and cleared on the next onPause.
     */
    private boolean isReqUSBPermission = false;                                 //是否正在请求USB设备权限
    private IReaderPresenter mReaderPresenter;
    private String[] arrayDeviceType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_shenfengzheng);

        if (mReaderPresenter == null) {
            mReaderPresenter = new ReaderPresenter(this);
        }
        arrayDeviceType = getResources().getStringArray(R.array.devices);
        String[] device_info = getSavedBtDevieInfo();
        if (device_info != null) {
            // The second device label gets the saved name in brackets, e.g. a name of R1 appends
            // "(R1)"; this needs the devices array to have at least two entries.
            arrayDeviceType[1] += "(" + device_info[0] + ")";
        }
        // Fixed reader settings: device type 3, A and B reading on, and read_fp, read_b_cid and
        // dual_channel off.
        DeviceParamBean device_param = new DeviceParamBean();
        device_param.setDevice_type(3);
        device_param.setRead_fp(false);
        device_param.setRead_b(true);
        device_param.setRead_a(true);
        device_param.setRead_b_cid(false);
        device_param.setDual_channel(false);
        mReaderPresenter.startReadcard(device_param);

    }

    @Override
    public Context getContext() {
        // The presenter is handed the application context rather than the activity.
        return getApplicationContext();
    }

    @Override
    public void onReadIDCardSuccessed(ReportReadIDCardEvent event) {
        if (event == null || event.getiDCardInfo() == null) return;
        ToastUtils.shouToastShort(this,event.getiDCardInfo().name);
    }

    @Override
    public void onReadIDCardFailed() {
        ToastUtils.shouToastShort(this,"读卡失败");
    }

    @Override
    protected void onDestroy() {
        uninit();
        super.onDestroy();
    }

    private void uninit() {
        if (mReaderPresenter != null) {
            mReaderPresenter.stopReadcard();
            // Stops before releasing, then nulls the field so a second uninit call does nothing.
            mReaderPresenter.release();
            mReaderPresenter = null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 110:
                // Only a RESULT_OK reply stores the device, and data must then carry "name" and
                // "address" extras.
                if (Activity.RESULT_OK == resultCode) {
                    saveBtDeviceInfo(data.getStringExtra("name"), data.getStringExtra("address"));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @brief 保存上一次打开的蓝牙设备的名称和地址
     */
    private void saveBtDeviceInfo(String name, String addr) {
        SharedPreferences mShared = getSharedPreferences("currbluetooth", 0);
        SharedPreferences.Editor editor = mShared.edit();
        editor.putString("btName", name);
        editor.putString("btDevice", addr);
        // commit writes the preferences synchronously before returning.
        editor.commit();
    }

    /**
     * @return 返回上次打开的蓝牙设备的名称和地址，第一个元素为名称，第二个元素为地址
     */
    private String[] getSavedBtDevieInfo() {
        SharedPreferences mShared = getSharedPreferences("currbluetooth", 0);
        String[] ret = new String[] {"", ""};
        ret[0] = mShared.getString("btName", "");
        ret[1] = mShared.getString("btDevice", "");
        // Returns null when no address is saved, even if a name is, so an empty address counts as
        // no saved device.
        if (TextUtils.isEmpty(ret[1])) return null;
        return ret;
    }
    @Override
    protected void onPause() {
        if (isReqUSBPermission) {
            isReqUSBPermission = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 根据日志代码执行不同的动作
     */
    @Override
    public void appendLog(int code, String log) {
        if (code == AppendLogEvent.LOG_CODE_SAMID) {
            // The SAM log has "-" and "." removed and is cut to 22 characters plus a newline, e.g.
            // "ab-cd.ef..." becomes "abcdef..." before the cut. If fewer than 22 characters
            // remain, substring throws.
            writeDevInfo(log.replace("-", "").replace(".", "").substring(0, 22) + "\n", Environment.getExternalStorageDirectory().getPath() + "/devinfo.txt");
        } else if (code == AppendLogEvent.LOG_CODE_REQ_USB_PERMISSION) {
            isReqUSBPermission = true;
        }
    }
    /**
     *
     * @param devinfo	写入的信息
     * @param writePath	写入路径
     */
    private void writeDevInfo(String devinfo, String writePath) {
        File writeFile = new File(writePath);
        // Any existing file is deleted first, so devinfo.txt ends up holding just this one line;
        // write errors are printed and otherwise ignored.
        if (writeFile.exists()) {
            writeFile.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(writePath);
            fos.write(devinfo.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @brief 读到A卡时回调
     * @param card_sn	SN号码
     */
    @Override
    public void onReadACardSuccessed(byte[] card_sn) {
        if (card_sn == null) return;
        String showtext = "";
        // Each byte becomes two uppercase hex digits, negative bytes included, e.g. {0x0A,
        // (byte)0xFF} gives "0AFF".
        for (int i = 0; i < card_sn.length; i++) {
            showtext += String.format("%02X", card_sn[i]);
        }
        ToastUtils.shouToastShort(this,showtext);
    }

    /**
     * @brief 开启读卡结果回调
     * @param error_code 错误码;
     * @param has_inner_reader 是否有内置读头返回
     */
    @Override
    public void onGotStartReadcardResult(int error_code, boolean has_inner_reader) {
    }

    /**
     * @brief 读卡终止回调
     */
    @Override
    public void onReaderStopped() {
    }

    /**
     * @brief 移卡操作回调
     */
    @Override
    public void onCardRemoved() {
    }

}
