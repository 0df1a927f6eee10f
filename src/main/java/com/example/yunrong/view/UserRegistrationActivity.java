/*
 * Drives a self-service screen that registers a user, or edits an existing one, from a form
 * holding card number, name, phone, identity number and face id. The form is filled by hand or by
 * EventBus events: a card swipe, an identity card read or a face capture each starts a lookup
 * against the remote provider service, and a successful lookup loads the record into the form. The
 * lookup also stores the record's `id` and switches the submit button into change mode. The button
 * text then decides whether submit sends a PUT registration or a POST update. Both submit paths
 * clear the form and return it to register mode. Face capture runs in a fragment added over the
 * form, which is removed again when a face event arrives.
 */
package com.example.yunrong.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.example.yunrong.R;
import com.example.yunrong.arcface.RegisterAndRecognizeActivity;
import com.example.yunrong.arcface.faceserver.FaceServer;
import com.example.yunrong.event.FaceIdEvent;
import com.example.yunrong.event.FacialInformationEvent;
import com.example.yunrong.event.ICCodeEvent;
import com.example.yunrong.event.IDCardNoEvent;
import com.example.yunrong.event.RegisterFaceIdEvent;
import com.example.yunrong.model.BaseModel;
import com.example.yunrong.model.UserDataMode;
import com.example.yunrong.presenter.IReaderPresenter;
import com.example.yunrong.util.FinishOutEvent;
import com.example.yunrong.util.OnClickUtil;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.ToastUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reader callbacks come from BaseRFCardActivity. The fields below carry state between asynchronous
 * network callbacks, all of which run on the main thread through the view updates they make.
 */
public class UserRegistrationActivity extends BaseRFCardActivity {
    /**
     * Set to false when a loaded record has an empty phone, and back to true after a face lookup
     * succeeds or an update finishes either way.
     */
    private boolean offon = true;
    private FragmentTransaction fragmentTransaction;
    private Unbinder unbinder;
    @BindView(R.id.iv_receiving_back)
    ImageView ivReceivingBack;
    @BindView(R.id.et_user_registration_card)
    EditText etUserRegistrationCard;
    @BindView(R.id.et_user_registration_name)
    EditText etUserRegistrationName;
    @BindView(R.id.et_user_registration_phone)
    EditText etUserRegistrationPhone;
    @BindView(R.id.et_user_registration_face)
    EditText etUserRegistrationFace;
    @BindView(R.id.et_user_registration_number)
    EditText etUserregistrationNumber;
    @BindView(R.id.iv_ur_face)
    ImageView ivUrFace;
    @BindView(R.id.btn_register_userdata)
    Button btnRegisterUserdata;
    @BindView(R.id.fl_selfhelp_registration)
    FrameLayout flSelfhelpRegistration;
    @BindView(R.id.iv_selfhelp_registration)
    ImageView ivSelfhelpRegistration;
    @BindView(R.id.fl_card_management_sr)
    FrameLayout flCardManagementSr;
    @BindView(R.id.ll_loading_sr)
    LinearLayout llLoadingSr;
    /**
     * Together these give a one-shot delay that hides the loading overlay after a face-image tap.
     * The timer is created lazily and set back to null by cancelTimeAccount2, so the next tap
     * builds a fresh one.
     */
    TimerTask task2;
    Timer timer2;
    /**
     * Server id of the record last loaded by one of the three lookups, sent as "id" by
     * changeUserData. It is cleared only when an IC-card lookup fails while the form is in change
     * mode.
     */
    private String id;
    private IReaderPresenter mReaderPresenter;
    private boolean isReqUSBPermission = false;

    /**
     * Face capture fragment; a new instance is created on each tap of the face image and removed
     * by mySend or cleaseFace.
     */
    RegisterAndRecognizeActivity fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy, so the subscriber methods below receive
        // events only while this activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_user_registration_vertical);
        unbinder = ButterKnife.bind(this);
        // The face id field cannot be typed into; it is only filled by face events and lookup
        // results.
        etUserRegistrationFace.setInputType(InputType.TYPE_NULL);
        etUserRegistrationFace.setEnabled(false);
        ivReceivingBack.setOnClickListener(view -> {
            finish();
        });
        // Tapping the background clears focus from all four inputs and hides the keyboard, so a
        // new card swipe is not typed into a focused field.
        flCardManagementSr.setOnClickListener(view -> {
            etUserRegistrationCard.clearFocus();
            etUserRegistrationName.clearFocus();
            etUserRegistrationPhone.clearFocus();
            etUserRegistrationFace.clearFocus();
            hideSoftKeyboard(this);

        });
        ivUrFace.setOnClickListener(view -> {
            // The body runs only when OnClickUtil.isFastClick returns true.
            if (OnClickUtil.isFastClick()) {
                llLoadingSr.setVisibility(View.VISIBLE);
                if (timer2 == null) {
                    timer2 = new Timer();
                }
                if (timer2 != null) {
                    // A cancelled TimerTask cannot be scheduled again, so the old task is
                    // cancelled and a new one is created. Only the latest tap then hides the
                    // overlay, 2000 ms after that tap.
                    if (task2 != null) {
                        task2.cancel();// 将原任务从队列中移除
                    }
                }
                task2 = new UserRegistrationActivity.MyTimerTask();
                timer2.schedule(task2, 2000);
                // The current face id, if any, is kept under "rfid" in preferences before a new
                // capture starts.
                if (!TextUtils.isEmpty(etUserRegistrationFace.getText().toString())) {
                    SharedPreferencesUtil.setValue("rfid", etUserRegistrationFace.getText().toString());
                }
                flSelfhelpRegistration.setVisibility(View.VISIBLE);
                // The fragment is added, not replaced, into the frame layout. It gets the stored
                // site id and code plus "offon" = "true", and two preference keys are blanked
                // first. commitAllowingStateLoss lets the commit go through even after the
                // activity state has been saved.
                fragment = new RegisterAndRecognizeActivity();
                Bundle bundle = new Bundle();
                bundle.putString("singleRecySiteId", SharedPreferencesUtil.getValue("singleRecySiteId", ""));
                bundle.putString("singleRecySiteCode", SharedPreferencesUtil.getValue("singleRecySiteCode", ""));
                bundle.putString("offon", "true");
                SharedPreferencesUtil.setValue("TDOGA", "");
                SharedPreferencesUtil.setValue("yuangong", "");
                fragment.setArguments(bundle);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fl_selfhelp_registration, fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }

        });
        btnRegisterUserdata.setOnClickListener(view -> {
            // The mode is read from the button label. The lookups set it to the change string, and
            // clenaText sets it back to the register string, so equality with
            // R.string.user_registration selects registration.
            if (btnRegisterUserdata.getText().toString().equals(getString(R.string.user_registration))) {
                receiveUserData();
            } else {
                changeUserData();
            }
        });
    }

    /**
     * The window token comes from the focused view, so nothing happens when no view has focus.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onPause() {
        if (isReqUSBPermission) {
            isReqUSBPermission = false;
        }

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 110 with RESULT_OK carries a Bluetooth device name and address in the
        // extras. saveBtDeviceInfo stores them as btName and btDevice in the private
        // "currbluetooth" preferences, and commit writes them synchronously.
        if (110 == requestCode && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String address = data.getStringExtra("address");
            saveBtDeviceInfo(name, address);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveBtDeviceInfo(String name, String mac) {
        SharedPreferences share = getSharedPreferences("currbluetooth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString("btName", name);
        editor.putString("btDevice", mac);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // The pending overlay task is cancelled first so it cannot post UI work after the activity
        // is torn down.
        cancelTimeAccount2();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onReaderStopped() {
    }

    @Override
    public void onGotStartReadcardResult(int error_code, boolean has_inner_reader) {
        // Only logs whether the reader reports an inner reader; the error code is ignored.
        Log.d("rederOffon", "自助注册读卡器状态" + has_inner_reader);
    }

    @Override
    public void onReadACardSuccessed(byte[] card_sn) {
        if (card_sn != null) {
            // Each byte becomes two uppercase hex digits, so bytes {0x0A, 0xFF} give "0AFF".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < card_sn.length; i++)
                sb.append(String.format("%02X", card_sn[i]));
        }
    }

    /**
     * Guarded on the timer alone. It cancels both the task and the timer, then nulls the timer so
     * the next face tap creates a new one.
     */
    private void cancelTimeAccount2() {
        if (timer2 != null) {
            task2.cancel();
            timer2.cancel();
            timer2 = null;
        }
    }

    /**
     * run() executes on the Timer's background thread and posts its work to the UI thread, because
     * the overlay view may only be changed there. It also sets the "OffonFace" preference to
     * "true" and tears the timer down.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferencesUtil.setValue("OffonFace", "true");
                    llLoadingSr.setVisibility(View.GONE);
                    cancelTimeAccount2();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceIdEvent(FaceIdEvent event) {
        // Face ids announced through FaceIdEvent are handled on the main thread by mySend.
        mySend(event.getStrMsg());
    }

    /**
     * Shows the face id, loads that face's image from the remote view path and removes the capture
     * fragment. It then looks up the user by face id, so the form is filled from the server
     * record.
     */
    public void mySend(String s) {
        etUserRegistrationFace.setText(s);
        ivSelfhelpRegistration.setVisibility(View.VISIBLE);
        if (ivSelfhelpRegistration != null && !isDestroyed()) {
            Glide.with(ivSelfhelpRegistration).load("https://registry.example/viewImg/file/SaaSMachine/view/face/" + s + ".png").into(ivSelfhelpRegistration);
        }
        FragmentTransaction transactionTemp = getSupportFragmentManager().beginTransaction();
        transactionTemp.remove(fragment);
        transactionTemp.commitAllowingStateLoss();
        inquireFaceUserData(s);
    }

    /**
     * 用户注册
     */
    public void receiveUserData() {
        // The card number must be exactly 8 or 10 characters; any other length stops registration
        // with a toast.
        if (etUserRegistrationCard.getText().toString().length() != 10 && etUserRegistrationCard.getText().toString().length() != 8) {
            ToastUtils.shouToastShort(this, "卡号有误，请点击其他空白处后重新刷卡");
            return;
        }
        if (TextUtils.isEmpty(etUserRegistrationCard.getText().toString())) {
            ToastUtils.shouToastShort(this, "IC号不能为空");
            return;
        }

        if (TextUtils.isEmpty(etUserRegistrationName.getText().toString())) {
            ToastUtils.shouToastShort(this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(etUserRegistrationPhone.getText().toString())) {
            ToastUtils.shouToastShort(this, "手机号不能为空");
            return;
        } else if (!TextUtils.isEmpty(etUserRegistrationFace.getText().toString()) && TextUtils.isEmpty(etUserRegistrationPhone.getText().toString())) {
            ToastUtils.shouToastShort(this, "已录入人脸信息，手机号不能为空");
        }

        // The overlay stays visible until one of the request callbacks hides it.
        llLoadingSr.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("faceId", etUserRegistrationFace.getText().toString());
        params.put("icCard", etUserRegistrationCard.getText().toString());
        params.put("name", etUserRegistrationName.getText().toString());
        params.put("phone", etUserRegistrationPhone.getText().toString());
        params.put("identityCard", etUserregistrationNumber.getText().toString());
        // machineCode comes from the stored "saasCode" preference, defaulting to an empty string.
        params.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        // faceUrl is a relative path built from the face id, so face id "abc" gives
        // "file/SaaSMachine/view/face/abc.png". With no face id it is sent as an empty string.
        if (TextUtils.isEmpty(etUserRegistrationFace.getText().toString())) {
            params.put("faceUrl", "");
        } else {
            params.put("faceUrl", "file/" + "SaaSMachine/view/face/" + etUserRegistrationFace.getText().toString() + ".png");
        }
        // The params are sent as a JSON body with PUT. Both success and error clear the form and
        // restore the placeholder photo. The error path also shows the server message and hides
        // the keyboard.
        ViseHttp.PUT("https://registry.example/zhishu/zhishu-assistant/provider/register").setJson(new Gson().toJson(params)).request(new com.example.yunrong.model.Response<BaseModel<List<String>>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                llLoadingSr.setVisibility(View.GONE);
                ToastUtils.shouToastShort(UserRegistrationActivity.this, errMsg);
                clenaText();
                etUserRegistrationCard.setText("");
                etUserRegistrationFace.setText("");
                etUserregistrationNumber.setText("");
                Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_user_registration_photo);
                ivSelfhelpRegistration.setImageBitmap(bp);
                hideSoftKeyboard(UserRegistrationActivity.this);
            }

            @Override
            public void onResponse(BaseModel<List<String>> baseResponse) {
                llLoadingSr.setVisibility(View.GONE);
                ToastUtils.shouToastShort(UserRegistrationActivity.this, "信息创建完成");
                clenaText();
                etUserRegistrationCard.setText("");
                etUserRegistrationFace.setText("");
                etUserregistrationNumber.setText("");
                Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_user_registration_photo);
                ivSelfhelpRegistration.setImageBitmap(bp);
            }
        });

    }

    /**
     * Clears only name and phone and puts the button back into register mode. Callers clear the
     * card, face and identity fields themselves.
     */
    public void clenaText() {
        etUserRegistrationName.setText("");
        etUserRegistrationPhone.setText("");
        btnRegisterUserdata.setText(R.string.user_registration);
    }

    //自助注册查询根据IC号查询
    public void inquireUserData(String icNumber) {
        llLoadingSr.setVisibility(View.VISIBLE);
        if (icNumber.length() != 10&&icNumber.length() != 8) {
            llLoadingSr.setVisibility(View.GONE);
            ToastUtils.shouToastShort(this, "卡号有误，请点击其它空白处后重新刷卡");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        ViseHttp.GET("https://registry.example/zhishu/zhishu-assistant/provider/getByIcCard/" + icNumber).params(params).request(new com.example.yunrong.model.Response<BaseModel<UserDataMode>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                llLoadingSr.setVisibility(View.GONE);
                // On failure the form is wiped, and id dropped, only in change mode. In register
                // mode a failed lookup leaves what the user already typed.
                if (!btnRegisterUserdata.getText().toString().equals(getString(R.string.user_registration))) {
                    clenaText();
                    etUserRegistrationFace.setText("");
                    etUserregistrationNumber.setText("");
                    ivSelfhelpRegistration.setImageResource(R.drawable.bg_user_registration_photo);
                    id = null;
                }
            }

            @Override
            public void onResponse(BaseModel<UserDataMode> baseResponse) {
                llLoadingSr.setVisibility(View.GONE);
                // Every field, including the identity number, is overwritten from the returned
                // record. The stored id and the change-mode label then direct the next submit to
                // changeUserData.
                etUserRegistrationCard.setText(baseResponse.getBody().getIcCard());
                etUserRegistrationName.setText(baseResponse.getBody().getName());
                etUserRegistrationPhone.setText(baseResponse.getBody().getPhone());
                etUserregistrationNumber.setText(baseResponse.getBody().getIdentityCard());
                id = baseResponse.getBody().getId();
                // A record with no phone locks the card field and sets offon to false.
                if (TextUtils.isEmpty(etUserRegistrationPhone.getText().toString())) {
                    offon = false;
                    etUserRegistrationCard.setEnabled(false);
                }
                // A non-empty face id loads the remote face image; an empty one clears the face
                // field and shows the placeholder.
                if (!baseResponse.getBody().getFaceId().equals("")) {
                    etUserRegistrationFace.setText(baseResponse.getBody().getFaceId());
                    if (ivSelfhelpRegistration != null) {
                        Glide.with(ivSelfhelpRegistration).load("https://registry.example/viewImg/file/SaaSMachine/view/face/" + baseResponse.getBody().getFaceId() + ".png").into(ivSelfhelpRegistration);
                    }
                } else {
                    etUserRegistrationFace.setText("");
                    ivSelfhelpRegistration.setImageResource(R.drawable.bg_user_registration_photo);
                }
                btnRegisterUserdata.setText(R.string.user_registration_change);

            }
        });
    }


    /**
     * Works like inquireUserData but keys the request on the identity number and does no length
     * check. It does not set the identity field, because the identity card event handler fills it,
     * and a failure only hides the overlay.
     */
    public void inquireUserNumberData(String silmCode) {
        llLoadingSr.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        ViseHttp.GET("https://registry.example/zhishu/zhishu-assistant/provider/getByIdentityCard/" + silmCode).params(params).request(new com.example.yunrong.model.Response<BaseModel<UserDataMode>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                llLoadingSr.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BaseModel<UserDataMode> baseResponse) {
                llLoadingSr.setVisibility(View.GONE);
                etUserRegistrationCard.setText(baseResponse.getBody().getIcCard());
                etUserRegistrationName.setText(baseResponse.getBody().getName());
                etUserRegistrationPhone.setText(baseResponse.getBody().getPhone());
                id = baseResponse.getBody().getId();
                if (TextUtils.isEmpty(etUserRegistrationPhone.getText().toString())) {
                    offon = false;
                    etUserRegistrationCard.setEnabled(false);
                }
                if (!baseResponse.getBody().getFaceId().equals("")) {
                    etUserRegistrationFace.setText(baseResponse.getBody().getFaceId());
                    if (ivSelfhelpRegistration != null) {
                        Glide.with(ivSelfhelpRegistration).load("https://registry.example/viewImg/file/SaaSMachine/view/face/" + baseResponse.getBody().getFaceId() + ".png").into(ivSelfhelpRegistration);
                    }
                } else {
                    etUserRegistrationFace.setText("");
                    ivSelfhelpRegistration.setImageResource(R.drawable.bg_user_registration_photo);
                }
                btnRegisterUserdata.setText(R.string.user_registration_change);

            }
        });
    }

    //根据FaceID查询
    public void inquireFaceUserData(String faceId) {
        llLoadingSr.setVisibility(View.VISIBLE);
        ViseHttp.GET("https://registry.example/zhishu/zhishu-assistant/provider/getByFaceId/" + faceId).request(new com.example.yunrong.model.Response<BaseModel<UserDataMode>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                llLoadingSr.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(BaseModel<UserDataMode> baseResponse) {
                llLoadingSr.setVisibility(View.GONE);
                offon = true;
                etUserRegistrationCard.setText(baseResponse.getBody().getIcCard());
                etUserRegistrationName.setText(baseResponse.getBody().getName());
                etUserRegistrationPhone.setText(baseResponse.getBody().getPhone());
                etUserregistrationNumber.setText(baseResponse.getBody().getIdentityCard());
                id = baseResponse.getBody().getId();

                if (!baseResponse.getBody().getFaceId().equals("")) {
                    etUserRegistrationFace.setText(baseResponse.getBody().getFaceId());
                    if (ivSelfhelpRegistration != null) {
                        // Logs the image address just before Glide loads it.
                        Log.d("faceHttps", "https://registry.example/viewImg/file/SaaSMachine/view/face/" + baseResponse.getBody().getFaceId() + ".png");
                        Glide.with(ivSelfhelpRegistration).load("https://registry.example/viewImg/file/SaaSMachine/view/face/" + baseResponse.getBody().getFaceId() + ".png").into(ivSelfhelpRegistration);
                    }
                } else {
                    etUserRegistrationFace.setText("");
                    ivSelfhelpRegistration.setImageResource(R.drawable.bg_user_registration_photo);
                }
                btnRegisterUserdata.setText(R.string.user_registration_change);
            }
        });
    }

    //用户信息更改
    public void changeUserData() {
        if (TextUtils.isEmpty(etUserRegistrationCard.getText().toString())) {
            ToastUtils.shouToastShort(this, "IC号不能为空");
            return;
        }

        if (TextUtils.isEmpty(etUserRegistrationName.getText().toString())) {
            ToastUtils.shouToastShort(this, "姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(etUserRegistrationPhone.getText().toString())) {
            ToastUtils.shouToastShort(this, "手机号不能为空");
            return;
        } else if (!TextUtils.isEmpty(etUserRegistrationFace.getText().toString()) && TextUtils.isEmpty(etUserRegistrationPhone.getText().toString())) {
            ToastUtils.shouToastShort(this, "已录入人脸信息，手机号不能为空");
        }
        llLoadingSr.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("faceId", etUserRegistrationFace.getText().toString());
        params.put("icCard", etUserRegistrationCard.getText().toString());
        params.put("name", etUserRegistrationName.getText().toString());
        params.put("phone", etUserRegistrationPhone.getText().toString());
        params.put("id", id);
        params.put("identityCard", etUserregistrationNumber.getText().toString());
        if (TextUtils.isEmpty(etUserRegistrationFace.getText().toString())) {
            params.put("faceUrl", "");
        } else {
            params.put("faceUrl", "file/" + "SaaSMachine/view/face/" + etUserRegistrationFace.getText().toString() + ".png");
        }
        // Sent as a JSON body with POST. Both success and error set offon to true, clear the form,
        // restore the placeholder and return the button to register mode.
        ViseHttp.POST("https://registry.example/zhishu/zhishu-assistant/provider/updateById").setJson(new Gson().toJson(params)).request(new com.example.yunrong.model.Response<BaseModel<List<String>>>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                offon = true;
                llLoadingSr.setVisibility(View.GONE);
                ToastUtils.shouToastShort(UserRegistrationActivity.this, errMsg);
                clenaText();
                etUserRegistrationCard.setText("");
                etUserRegistrationFace.setText("");
                etUserregistrationNumber.setText("");
                Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_user_registration_photo);
                ivSelfhelpRegistration.setImageBitmap(bp);
                btnRegisterUserdata.setText(R.string.user_registration);
                hideSoftKeyboard(UserRegistrationActivity.this);
            }

            @Override
            public void onResponse(BaseModel<List<String>> baseResponse) {
                offon = true;
                llLoadingSr.setVisibility(View.GONE);
                ToastUtils.shouToastShort(UserRegistrationActivity.this, "信息更改成功");
                btnRegisterUserdata.setText(R.string.user_registration);
                clenaText();
                etUserRegistrationCard.setText("");
                etUserRegistrationFace.setText("");
                etUserregistrationNumber.setText("");
                Bitmap bp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_user_registration_photo);
                ivSelfhelpRegistration.setImageBitmap(bp);
            }
        });

    }


    /**
     * 注册人脸
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RegisterFaceIdEvent event) {
        // Registration and facial information events share one handler, cleaseFace.
        cleaseFace(event.getStrMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FacialInformationEvent event) {
        cleaseFace(event.getStrMsg());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishOutEvent event) {
        // Only a "Y" message acts: it releases the reader presenter if one exists, nulls it and
        // closes the screen.
        if (event != null && event.getStrMsg().equals("Y")) {
            if (mReaderPresenter != null) {
                mReaderPresenter.release();
            }
            mReaderPresenter = null;
            finish();
        }
    }

    /**
     * A non-empty face id is shown and its image is loaded from the local FaceServer directory as
     * ROOT_PATH/SAVE_IMG_DIR/<id>.png. The capture fragment is removed either way, even for an
     * empty id. Unlike mySend, no server lookup follows.
     */
    public void cleaseFace(String faceID) {
        if (!faceID.equals("")) {
            etUserRegistrationFace.setText(faceID);
            File imgFile = new File(FaceServer.ROOT_PATH + File.separator + FaceServer.SAVE_IMG_DIR + File.separator + faceID + ".png");
            if (ivSelfhelpRegistration != null && !isDestroyed()) {
                Glide.with(ivSelfhelpRegistration).load(imgFile).into(ivSelfhelpRegistration);
            }
        }
        // The transaction is committed only when a fragment exists; otherwise the new transaction
        // is left uncommitted.
        FragmentTransaction transactionTemp = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            transactionTemp.remove(fragment);
            transactionTemp.commitAllowingStateLoss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventICCode(ICCodeEvent event) {
        // An empty card number is ignored. Otherwise the number is shown at once and a lookup
        // starts, whose result may overwrite the whole form.
        if (!TextUtils.isEmpty(event.getIcCodeNumber())) {
            etUserRegistrationCard.setText(event.getIcCodeNumber());
            inquireUserData(event.getIcCodeNumber());
        }
    }

    /**
     * 身份证展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventICCode(IDCardNoEvent event) {
        // The identity number and name from the card are shown right away, while the lookup by
        // identity number runs. A successful response later overwrites the name and fills the
        // other fields.
        if (event != null && event.getIDCardNoEvent() != null) {
            //  以身份证号查询数据
            inquireUserNumberData(event.getIDCardNoEvent().getId());
            etUserregistrationNumber.setText(event.getIDCardNoEvent().getId());
            etUserRegistrationName.setText(event.getIDCardNoEvent().getName());
        }
    }
}
