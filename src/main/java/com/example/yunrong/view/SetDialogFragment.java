/*
 * Presents a settings dialog that loads the stored SetModel from Realm, overlays values from
 * SharedPreferences, the local IP and the current weight mode, and binds the result to a
 * SetViewModel for editing. A USB broadcast receiver is created in onStart, registered in onResume
 * and unregistered in onPause; it refreshes the view model's USB device list whenever a device is
 * attached or detached. The save button checks that the chosen RfIdAddress matches a label built
 * from a connected USB device. It then writes preferences and upserts the model into Realm before
 * dismissing. The dialog cannot be cancelled by the back key or an outside touch, so it closes
 * through the save or scales-data buttons.
 */
package com.example.yunrong.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.example.yunrong.R;
import com.example.yunrong.databinding.DialogFrameSetBinding;
import com.example.yunrong.lib.util.NetUtil;
import com.example.yunrong.lib.util.ScreenUtil;
import com.example.yunrong.lib.util.USBBroadcastReceiver;
import com.example.yunrong.lib.weight.WeightType;
import com.example.yunrong.lib.weight.WeightUtil;
import com.example.yunrong.model.SetModel;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.ToastUtils;
import com.example.yunrong.util.WagonBalanceUtile;
import com.example.yunrong.viewmodel.SetViewModel;
import com.trello.rxlifecycle4.components.support.RxAppCompatDialogFragment;
import com.dornelor.android.common.eventbus.SetModelChange;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SetDialogFragment extends RxAppCompatDialogFragment {
    private Realm mRealm;
    public final static String TAG = SetDialogFragment.class.getSimpleName();
    private DialogFrameSetBinding mDialogFrameSetBinding;
    private SetViewModel mSetViewModel;
    private int wagonNumber = 1;
    private USBBroadcastReceiver mUSBBroadcastReceiver;

    @Override
    public void onStart() {
        super.onStart();
        // Created here so it exists before onResume registers it; its callback re-reads the USB
        // device list on every attach or detach broadcast.
        mUSBBroadcastReceiver = new USBBroadcastReceiver(this::getUsbDevices);
        //设置对话框的大小
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        // In landscape the dialog takes two thirds of the screen width using integer math, e.g.
        // width 1920 gives 1920 - 640 = 1280; in portrait it spans the full width, and the height
        // always fills the parent.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = width - (width / 3);
        } else {
            layoutParams.width = width;
        }
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Realm instance held in mRealm when the view goes away; any query on it
        // after this point would fail because the Realm is closed.
        mRealm.close();
    }

    /**
     * Factory that attaches an empty arguments bundle; no parameters are passed in.
     */
    public static SetDialogFragment newInstance() {
        SetDialogFragment dialogFragment = new SetDialogFragment();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED); //接收到新的USB设备
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED); //USB设备被移除
        // Paired with the unregister in onPause, so the receiver only listens while the dialog is
        // resumed.
        getContext().registerReceiver(mUSBBroadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(mUSBBroadcastReceiver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRealm = Realm.getDefaultInstance();
        mDialogFrameSetBinding = DialogFrameSetBinding.inflate(inflater, container, false);
        mSetViewModel = new ViewModelProvider(this).get(SetViewModel.class);
        // The first stored SetModel is treated as the settings record. copyFromRealm gives an
        // unmanaged copy, so the view model can edit its fields without an open write transaction.
        // A new SetModel is used when none is stored yet.
        SetModel setModel = mRealm.where(SetModel.class).findFirst();
        if (setModel == null) {
            setModel = new SetModel();
        } else {
            setModel = mRealm.copyFromRealm(setModel);
        }
        // These fields are overwritten from current runtime sources on every creation, so whatever
        // Realm held for them is replaced before display; WeightIp becomes a label with the local
        // address appended.
        setModel.realmSet$WeightIp(String.format("本地IP:%s", NetUtil.getLocalIpAddress()));
        setModel.WeightModel = WeightUtil.getSetWeight().name;
        setModel.realmSet$userId(SharedPreferencesUtil.getValue("singleRecySiteCode", ""));
        setModel.realmSet$userAddress(SharedPreferencesUtil.getValue("singleRecySiteName", ""));
        setModel.realmSet$RfIdAddress(SharedPreferencesUtil.getValue("RfIdAddress", ""));
        mSetViewModel.setSetModelMutable(setModel);
        mSetViewModel.setLifecycleProvider(this);
        mDialogFrameSetBinding.setSetViewModel(mSetViewModel);

        // When wagonBalance is "Y" the seek bar restores the saved wagonNumber, defaulting to "0"
        // and parsed as an int; otherwise it starts at 5 with the checkbox cleared. These calls
        // run before the listener below is attached, so they do not write wagonNumber back.
        if (SharedPreferencesUtil.getValue("wagonBalance", "").equals("Y")) {
            mDialogFrameSetBinding.sbNumber.setProgress(Integer.parseInt(SharedPreferencesUtil.getValue("wagonNumber", "0")));
            mDialogFrameSetBinding.sdfCheckbox.setChecked(true);
        } else {
            mDialogFrameSetBinding.sbNumber.setProgress(5);
            mDialogFrameSetBinding.sdfCheckbox.setChecked(false);
        }

        if (SharedPreferencesUtil.getValue("jiankong", "").equals("Y")) {
            mDialogFrameSetBinding.jkCheckbox.setChecked(true);
        } else {
            mDialogFrameSetBinding.jkCheckbox.setChecked(false);
        }

        mDialogFrameSetBinding.sbNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, including ones not made by the user, is saved at once,
                // independent of the save button.
                SharedPreferencesUtil.setValue("wagonNumber", progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fills the device list once at creation; later updates come from the USB receiver.
        getUsbDevices();
        mDialogFrameSetBinding.setLifecycleOwner(this);
        return mDialogFrameSetBinding.getRoot();
    }

    /**
     * Copies every value of UsbManager.getDeviceList into a list and hands it to the view model;
     * an empty map yields an empty list. The null check skips the refresh when the view model has
     * not been assigned yet.
     */
    private void getUsbDevices() {
        UsbManager mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
        if (mSetViewModel != null) {
            HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
            Iterator<UsbDevice> usbDeviceIterator = devices.values().iterator();
            List<UsbDevice> deviceList = new ArrayList<>();
            UsbDevice usbDevice;
            while (usbDeviceIterator.hasNext()) {
                usbDevice = usbDeviceIterator.next();
                deviceList.add(usbDevice);
            }
            mSetViewModel.setUsbDevices(deviceList);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        // Opens the scales-data screen and closes the dialog without saving anything.
        view.findViewById(R.id.txt_scales_data).setOnClickListener(v -> {
            startActivity(new Intent(getContext(), WagonBalanceUtile.class));
            dismiss();
        });
        view.findViewById(R.id.txt_save).setOnClickListener(v -> {
            SetModel setModel = mSetViewModel.getSetModelMutable().getValue();
            WeightType wt = WeightUtil.getSetWeight();
            WeightType wt2 = WeightType.valueNameOf(setModel.WeightModel);
            // A SetModelChange event is posted only when the weight mode in the form differs from
            // the one WeightUtil currently reports. The chosen mode's index is stored under
            // pre_weight_model in either case, before the reader check below can abort the save.
            if (wt != wt2) {
                EventBus.getDefault().post(new SetModelChange());
            }
            SharedPreferencesUtil.setValue("pre_weight_model", WeightType.valueNameOf(setModel.WeightModel).index);
            UsbManager mUsbManager = (UsbManager) getActivity().getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
            Iterator<UsbDevice> usbDeviceIterator = devices.values().iterator();
            UsbDevice usbDevice;
            List<String> deviceList = new ArrayList<>();
            if (devices.size() > 0) {
                while (usbDeviceIterator.hasNext()) {
                    usbDevice = usbDeviceIterator.next();
                    String key = usbDevice.getDeviceName();
                    // Each device gets a label of its product name plus unpadded lowercase hex
                    // IDs, e.g. vendor 255 and product 16 give "name (VID:0xff,PID:0x10)"; these
                    // labels are what RfIdAddress is compared against.
                    String str = String.format(Locale.getDefault(), "%s (VID:0x%s,PID:0x%s)",
                            usbDevice.getProductName(), Integer.toHexString(usbDevice.getVendorId()), Integer.toHexString(usbDevice.getProductId()));
                    deviceList.add(str);

                    // A device whose IDs pass checkUsbDevicePidVid is recorded as PrinterName on
                    // the in-memory model; if several match, the last one iterated wins.
                    if (checkUsbDevicePidVid(usbDevice)) {
                        setModel.realmSet$PrinterName(key);
                    }
                }
            }
            while (usbDeviceIterator.hasNext()) {
            }
            // The save stops here with a toast unless RfIdAddress equals one of the labels
            // exactly. With no USB devices the list is empty and this always aborts, leaving the
            // preferences and the Realm record below untouched.
            if (!deviceList.contains(setModel.realmGet$RfIdAddress())) {
                ToastUtils.shouToastShort(getContext(), "读卡器未连接");
                return;
            }

            SharedPreferencesUtil.setValue("RfIdAddress", setModel.realmGet$RfIdAddress());

            //todo 地址id需要填写进去
            mSetViewModel.getSetModelMutable().getValue().realmSet$userAddressId("2345");

            mSetViewModel.showUserError(SharedPreferencesUtil.getValue("userAddress", ""));
            // Passes the edited object back through setValue, so anything observing the holder is
            // handed the in-place edits made above.
            mSetViewModel.getSetModelMutable().setValue(mSetViewModel.getSetModelMutable().getValue());

            if (mDialogFrameSetBinding.sdfCheckbox.isChecked()) {
                SharedPreferencesUtil.setValue("wagonBalance", "Y");
            } else {
                SharedPreferencesUtil.setValue("wagonBalance", "N");
            }

            if (mDialogFrameSetBinding.jkCheckbox.isChecked()) {
                SharedPreferencesUtil.setValue("jiankong", "Y");
            } else {
                SharedPreferencesUtil.setValue("jiankong", "N");
            }
            // begin and commit bracket the write as Realm requires; copyToRealmOrUpdate stores the
            // unmanaged model, inserting or replacing the stored record.
            mRealm.beginTransaction();
            mRealm.copyToRealmOrUpdate(mSetViewModel.getSetModelMutable().getValue());
            mRealm.commitTransaction();
            HideKeyboard(v);
            dismiss();
        });
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void HideKeyboard(View v) {
        // Hides the soft keyboard for the window holding v, but only when the input method manager
        // reports itself active.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

        }
    }

    /**
     * 检查是否是热敏pid vid
     *
     * @param dev usb设备
     * @return 判断返回结果
     */
    boolean checkUsbDevicePidVid(UsbDevice dev) {
        // Returns true when the vendor/product pair equals one of a fixed set of pairs; only then
        // does the save handler record the device as PrinterName.
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        return (vid == 34918 && pid == 256) || (vid == 1137 && pid == 85)
                || (vid == 6790 && pid == 30084) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 512) || (vid == 26728 && pid == 256)
                || (vid == 26728 && pid == 768) || (vid == 26728 && pid == 1024)
                || (vid == 26728 && pid == 1280) || (vid == 26728 && pid == 1536);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Shows no title bar, and neither an outside touch nor the standard back handling can
        // cancel the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Returns true for the back key whatever the action, consuming both press and release, so
        // back does nothing while the dialog shows.
        dialog.setOnKeyListener((dialogInterface, i, keyEvent) -> i == KeyEvent.KEYCODE_BACK);
        return dialog;
    }

    @SuppressLint({"ObsoleteSdkInt", "DiscouragedPrivateApi"})
    @Override
    public void show(FragmentManager manager, String tag) {
        // Builds a separate AppCompatDialogFragment and tries to clear its mDismissed and
        // mShownByMe fields. Any exception, such as a missing field, is printed and ignored, and
        // the dialog is still added below.
        try {
            // AppCompatDialogFragment类
            Class<?> clazz = Class.forName("androidx.appcompat.app.AppCompatDialogFragment");
            // 创建AppCompatDialogFragment类对象（其父类为DialogFragment）
            Object obj = clazz.getConstructor().newInstance();
            // 反射获取父类 DialogFragment 的 mDismissed 字段
            Field mDismissed = clazz.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(obj, false);

            // 反射获取父类 DialogFragment 的 mShownByMe 字段
            Field mShownByMe = clazz.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 以允许状态丢失的方式提交事务展示对话框
        FragmentTransaction ft = manager.beginTransaction();
        // commitAllowingStateLoss lets the transaction go through even after the host has saved
        // its state, with the addition then not restored if that state is reloaded.
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

}
