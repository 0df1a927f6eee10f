/*
 * Runs the weighbridge receiving screen: it reads scale weights, works out when the scale is
 * steady, identifies a supplier, and then records a purchase order with camera snapshots.
 * Identification can come from an IC card, an ID card or a face, each arriving as an EventBus
 * event. Each event is refused while weightOffon is false; otherwise it looks the supplier up,
 * stores supplierId and supplierName, and calls checkUnfinishedOrders, which continues into
 * takeDeliveryOfGoods. That step starts the camera snapshot uploads and posts the order, then
 * speaks and shows the result. The activity registers for events in onCreate and unregisters in
 * onDestroy, so every handler runs only between those two calls.
 */
package com.example.yunrong.view;

import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.yunrong.App;
import com.example.yunrong.R;
import com.example.yunrong.arcface.RegisterAndRecognizeActivity;
import com.example.yunrong.dialog.CloseAnAccountDialog;
import com.example.yunrong.event.FaceIdEvent;
import com.example.yunrong.event.HaikangFragmentEvent;
import com.example.yunrong.event.ICCodeEvent;
import com.example.yunrong.event.IDCardNoEvent;
import com.example.yunrong.event.OffonVIewEvent;
import com.example.yunrong.lib.net.RxSubscriber;
import com.example.yunrong.lib.rdprint.PrintJobService;
import com.example.yunrong.lib.util.UsbDeviceUtil;
import com.example.yunrong.manager.NormalManager;
import com.example.yunrong.model.BaseModel;
import com.example.yunrong.model.PrintModel;
import com.example.yunrong.model.ReceivingModel;
import com.example.yunrong.model.Response;
import com.example.yunrong.model.UserDataMode;
import com.example.yunrong.util.ButtonUtils;
import com.example.yunrong.util.OnClickUtil;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.SubstepDelayedLoad;
import com.example.yunrong.util.SystemTTS;
import com.example.yunrong.util.ToastUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;
import com.wp.onvif.onvifBean.Device;
import com.wp.onvif.util.OnvifSdk;
import com.dornelor.android.common.eventbus.WeightData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends BaseRFCardActivity, whose isReqUSBPermission flag is cleared in onPause; the card-reader
 * events handled below are posted on EventBus and are not called directly.
 */
public class ReceivingActivity extends BaseRFCardActivity {
    @BindView(R.id.tv_onvif_deive_receiving)
    TextView tvOnvifDeiveReceiving;
    @BindView(R.id.iv_receiving_back)
    ImageView ivReceivingBack;
    @BindView(R.id.tv_receiving_username)
    TextView tvReceivingUsername;
    @BindView(R.id.tv_receiving_weight)
    TextView tvReceivingWeight;
    @BindView(R.id.receiving_pring)
    CardView receivingPring;
    @BindView(R.id.face_recognition_atdofg)
    View faceRecognitionAtdofg;
    @BindView(R.id.ll_monitoring)
    LinearLayout llmonitoring;
    @BindView(R.id.cv_guobangxianshi)
    CardView cvG;
    @BindView(R.id.rl_weigh)
    RelativeLayout rlWeigh;
    @BindView(R.id.cv_weigh)
    CardView cvWeigh;
    @BindView(R.id.tv_rv_weigh)
    TextView tvRvWeigh;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.switch_ar)
    Switch aSwitchAr;
    @BindView(R.id.fl_receiving_rfc)
    FrameLayout flReceivingRFC;


    /**
     * Holds the last reading whose whole-number part is used as the stability reference. Starting
     * at 1.0 means a first reading of 1.4 already counts as a match (1 == 1), while a first
     * reading of 12.3 resets the count.
     */
    private Double weightType = 1.0;
    private SubstepDelayedLoad delayedLoad = new SubstepDelayedLoad();
    @BindView(R.id.ll_loading_sr)
    LinearLayout llLoadingSr;
    private Unbinder unbinder;
    private SystemTTS systemTTS;
    /**
     * One-shot guard for the spoken prompt to weigh in, so it is played once per load; only a zero
     * reading sets it back to true.
     */
    private boolean ttsOffon = true;
    /**
     * False while the weight is still changing; the IC card, ID card and face handlers refuse to
     * identify a supplier until it is true again.
     */
    private boolean weightOffon = true;
    private CloseAnAccountDialog closeAnAccountDialog;
    private Timer timer = new Timer(true);
    /**
     * Filled by whichever lookup succeeded and read later by checkUnfinishedOrders and
     * startPurchaseOrder; both fields stay null until the first successful lookup.
     */
    private String supplierId;
    private String supplierName;
    /**
     * Together with task2, hides the loading overlay two seconds after the face button is tapped.
     */
    Timer timer2;
    TimerTask task2;
    private String type = "";
    /**
     * Number of consecutive readings that share the reference's whole-number part.
     */
    public int count = 0;
    /**
     * Number of matching readings needed before the scale counts as steady; onCreate loads it from
     * preferences.
     */
    private int wagonNumber = 0;
    RegisterAndRecognizeActivity fragment;
    FragmentTransaction fragmentTransaction;
    /**
     * Overwritten on each pass of the camera loop, so after takeDeliveryOfGoods it holds only the
     * last camera's name.
     */
    private String imgName;
    public PrintJobService mPrintJobService;
    /**
     * Resolved once when the field is initialised; it is handed to the print service only when
     * that service has to open a connection.
     */
    UsbDevice usbDevice = UsbDeviceUtil.getUsbDeviceFromSetString(App.getAppContext(), "RDPrinter (VID:0x8c5,PID:0x306)");//打印设备


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_receiving_vertical); //竖版布局
        // Binding must happen before any of the view fields below are touched, or they would still
        // be null.
        unbinder = ButterKnife.bind(this);
        SharedPreferencesUtil.getValue("wagonNumber", "0");
        // The stored text must be a plain integer, for example "3" gives 3; any other text makes
        // parseInt throw NumberFormatException and onCreate fails.
        wagonNumber = Integer.parseInt(SharedPreferencesUtil.getValue("wagonNumber", "0"));

        mPrintJobService = PrintJobService.getObject(App.getAppContext(), null);
        ivReceivingBack.setOnClickListener(v -> finish());
        // Tapping the face button shows the loader and mounts a new recognition fragment into
        // fl_receiving_rfc; isFastClick decides whether the tap is acted on.
        faceRecognitionAtdofg.setOnClickListener(v -> {
            if (OnClickUtil.isFastClick()) {
                llLoadingSr.setVisibility(View.VISIBLE);
                if (timer2 == null) {
                    timer2 = new Timer();
                }
                // Cancels any pending hide task before scheduling a new one, so only the latest
                // tap's two-second timer clears the overlay.
                if (timer2 != null) {
                    if (task2 != null) {
                        task2.cancel();
                    }
                }
                task2 = new MyTimerTask();
                timer2.schedule(task2, 2000);

                fragment = new RegisterAndRecognizeActivity();
                Bundle bundle = new Bundle();
                bundle.putString("singleRecySiteId", SharedPreferencesUtil.getValue("singleRecySiteId", ""));
                bundle.putString("singleRecySiteCode", SharedPreferencesUtil.getValue("singleRecySiteCode", ""));
                bundle.putString("offon", "true");
                // Writes the TDOGA flag as Y and yuangong as N before the fragment is added.
                SharedPreferencesUtil.setValue("TDOGA", "Y");
                SharedPreferencesUtil.setValue("yuangong", "N");
                fragment.setArguments(bundle);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fl_receiving_rfc, fragment);
                // commitAllowingStateLoss does not throw when the activity has already saved its
                // state, but the added fragment is then not kept across a restore.
                fragmentTransaction.commitAllowingStateLoss();
                flReceivingRFC.setVisibility(View.VISIBLE);
            }
        });
        systemTTS = SystemTTS.getInstance(getApplicationContext());

        receivingPring.setOnClickListener(v -> {

            // isFastDoubleClick is keyed by the view id; a rejected tap only shows a toast and
            // sends no print query.
            if (!ButtonUtils.isFastDoubleClick(R.id.receiving_pring)) {
                QueryPrintOrder();
            } else {
                ToastUtils.shouToastShort(getContext(), "请勿重复点击");
            }

        });
        // The same wagonBalance flag also switches onWeightData between its stability-counting
        // mode (Y) and its simple threshold mode.
        if (SharedPreferencesUtil.getValue("wagonBalance", "N").equals("N")) {
            cvWeigh.setVisibility(View.GONE);
        } else {
            cvWeigh.setVisibility(View.VISIBLE);
        }

        // When the jiankong flag is Y, the screen shows the toggle and the monitoring layout
        // instead of the weight panel, and announces the mode with a HaikangFragmentEvent.
        if (SharedPreferencesUtil.getValue("jiankong", "").equals("Y")) {
            aSwitchAr.setVisibility(View.VISIBLE);
            rlWeigh.setVisibility(View.GONE);
            llmonitoring.setVisibility(View.VISIBLE);
            HaikangFragmentEvent bus = new HaikangFragmentEvent("Y");
            EventBus.getDefault().post(bus);
        } else {
            aSwitchAr.setVisibility(View.GONE);
            rlWeigh.setVisibility(View.VISIBLE);
            llmonitoring.setVisibility(View.GONE);
            HaikangFragmentEvent bus = new HaikangFragmentEvent("N");
            EventBus.getDefault().post(bus);
        }

        // The toggle swaps the same two layouts and posts the matching Y or N event, so other
        // subscribers follow the on-screen state.
        aSwitchAr.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                rlWeigh.setVisibility(View.GONE);
                llmonitoring.setVisibility(View.VISIBLE);
                HaikangFragmentEvent bus = new HaikangFragmentEvent("Y");
                EventBus.getDefault().post(bus);
            } else {
                rlWeigh.setVisibility(View.VISIBLE);
                llmonitoring.setVisibility(View.GONE);
                HaikangFragmentEvent bus = new HaikangFragmentEvent("N");
                EventBus.getDefault().post(bus);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceIdEvent(FaceIdEvent event) {
        mySend(event.getStrMsg());
    }

    /**
     * Shows the face button again and cancels a settlement dialog that is still open, so it cannot
     * cover the new weighing. If the scale is not steady it only speaks a wait message and makes
     * no lookup.
     */
    public void mySend(String faceId) {
        faceRecognitionAtdofg.setVisibility(View.VISIBLE);
        if (closeAnAccountDialog != null) {
            if (closeAnAccountDialog.isShowing()) {
                closeAnAccountDialog.cancel();
            }
        }
        if (weightOffon == false) {
            systemTTS.playText("地磅未稳定，请等待");
        } else {
            inquireFaceUserData(faceId);
        }
    }


    /**
     * Sets timer2 to null because a cancelled java.util.Timer cannot schedule again; the next face
     * tap then creates a fresh Timer.
     */
    private void cancelTimeAccount2() {
        if (timer2 != null) {
            task2.cancel();
            timer2.cancel();
            timer2 = null;
        }
    }

    /**
     * Runs on the Timer thread, so the visibility change is posted to the UI thread before any
     * view is touched.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            //要执行的代码
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    llLoadingSr.setVisibility(View.GONE);
                    cancelTimeAccount2();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops queued events from reaching views that are being torn down;
        // the daemon timer is then cancelled and the camera devices are logged out.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        HkVideoHelper.LogoutDevices();

        super.onDestroy();
    }

    /**
     * Shows every reading. With wagonBalance Y and wagonNumber 3, the readings 12.3, 12.7, 12.1,
     * 12.9 work like this: the first differs from a reference of 1 and resets count to 0, turns
     * the card red and clears weightOffon. The next three raise count to 1, 2 and 3, and at 3 the
     * scale becomes steady and the prompt is spoken once. With wagonNumber 0 the check count >= 0
     * always passes, so even a resetting reading is treated as steady at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeightData(WeightData weightData) {
        Double weight = weightData.getWeight();
        tvReceivingWeight.setText(weight + "");
        if (SharedPreferencesUtil.getValue("wagonBalance", "N").equals("Y")) {
            if (weightType.intValue() == weight.intValue()) {
                count = count + 1;
            } else {
                weightType = weight;
                count = 0;
                cvWeigh.setBackgroundResource(R.color.red);
                tvRvWeigh.setText("地磅未稳定，请等待");
                weightOffon = false;
            }
            if (count >= wagonNumber) {
                cvWeigh.setBackgroundResource(R.color.login_text_bg);
                tvRvWeigh.setText("请刷卡或刷脸过磅");
                // The prompt plays only on the reading that turns the scale steady, only if it has
                // not played since the last zero, and never for an empty scale.
                if (weightOffon == false && ttsOffon == true && weight != 0) {
                    systemTTS.playText("请刷卡或刷脸过磅");
                    ttsOffon = false;
                }
                weightOffon = true;
            }
        } else {
            // Without stability counting, any load above 2 plays the prompt once; ttsOffon is
            // cleared even when the inner preference check skips the speech.
            if (weight > 2 && ttsOffon == true) {
                if (SharedPreferencesUtil.getValue("wagonBalance", "N").equals("N") || SharedPreferencesUtil.getValue("wagonBalance", "").equals("")) {
                    systemTTS.playText("请刷卡或刷脸过磅");
                }
                ttsOffon = false;
            }
        }
        // A zero reading resets both flags and the label in either mode, so the next vehicle gets
        // a fresh prompt and is not blocked.
        if (weight == 0) {
            weightOffon = true;
            ttsOffon = true;
            cvWeigh.setBackgroundResource(R.color.primaryColor);
            tvRvWeigh.setText("等待过磅");
        }
    }

    /**
     * Replaces any dialog that is open with a new settlement dialog sized to 80 percent of the
     * display width and 30 percent of its height, for example 864 by 576 on a 1080 by 1920
     * display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    private void showPasswordSetDailog(String kehu, String title, String submitDelDialog, String age, String value) {

        if (closeAnAccountDialog != null) {
            if (closeAnAccountDialog.isShowing()) {
                closeAnAccountDialog.cancel();
            }
        }
        closeAnAccountDialog = new CloseAnAccountDialog(this, R.style.dialogCustom, kehu, title, submitDelDialog, age, value);
        Window window = closeAnAccountDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        double width = (getWindowManager().getDefaultDisplay().getWidth()) * 0.8;
        lp.width = (int) (width);
        double height = (getWindowManager().getDefaultDisplay().getHeight()) * 0.3;
        lp.height = (int) (height);
        window.setAttributes(lp);
        closeAnAccountDialog.show();
        //6秒之后结算结束界面消失
        Handler handler = new Handler();
        // After 6000 ms this cancels whatever dialog the field refers to at that moment, which may
        // be a newer one created in the meantime.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                closeAnAccountDialog.cancel();
            }
        }, 6000);

    }

    /**
     * Looks up the supplier by IC card number together with the machine code. On success it stores
     * the supplier and continues the chain with checkUnfinishedOrders; on failure it hides the
     * loader, shows the error, and the chain stops.
     */
    public void inquireUserData(String icCodeNumber) {
        llLoadingSr.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        ViseHttp.GET("https://api.recycling.example/zhishu/zhishu-assistant/provider/getByIcCard/" + icCodeNumber)
                .params(map)
                .request(new Response<BaseModel<UserDataMode>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        llLoadingSr.setVisibility(View.GONE);
                        ToastUtils.shouToastShort(ReceivingActivity.this, errMsg);

                    }

                    @Override
                    public void onResponse(BaseModel<UserDataMode> response) {
                        llLoadingSr.setVisibility(View.GONE);
                        supplierId = response.getBody().getCode();
                        supplierName = response.getBody().getName();
                        tvReceivingUsername.setText(supplierName);
                        //校验是否有未完成的采购订单
                        checkUnfinishedOrders();

                    }

                });
    }

    /**
     * Same flow as the IC card lookup, but keyed by face id and sent without the machineCode
     * parameter.
     */
    public void inquireFaceUserData(String getFaceId) {
        llLoadingSr.setVisibility(View.VISIBLE);
        ViseHttp.GET("https://api.recycling.example/zhishu/zhishu-assistant/provider/getByFaceId/" + getFaceId)
                .request(new Response<BaseModel<UserDataMode>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        llLoadingSr.setVisibility(View.GONE);
                        ToastUtils.shouToastShort(ReceivingActivity.this, errMsg);
                    }

                    @Override
                    public void onResponse(BaseModel<UserDataMode> response) {
                        llLoadingSr.setVisibility(View.GONE);
                        supplierId = response.getBody().getCode();
                        supplierName = response.getBody().getName();
                        tvReceivingUsername.setText(supplierName);
                        checkUnfinishedOrders();
                    }
                });
    }

    /**
     * For each discovered ONVIF device it builds a unique name from the serial number and current
     * time, and works out the image URL that the name will have after upload. It then starts the
     * snapshot and immediately posts the order with those URLs, without waiting for the uploads.
     * With no devices the order is posted with an empty list.
     */
    public void takeDeliveryOfGoods() {
        List<String> recordedVideo = new ArrayList<>();
        for (Device device : OnvifSdk.getDeviceHashMap().values()) {
            Log.d("receivingTime:", "获取摄像头ip：" + device.getIpAddress());
            String file = App.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
            imgName = String.format("%s-%d.png", device.getSerialNumber(), System.currentTimeMillis());
            String spotImage = "https://api.recycling.example/viewImg/file/SaaSMachine/view/bang/" + imgName;
            recordedVideo.add(spotImage);
            Log.d("receivingTime:", "imgName：" + imgName);
            getDevicePhotos(device.getIpAddress(), file, imgName);
        }
        startPurchaseOrder(recordedVideo);

    }

    /**
     * The imgName parameter shadows the field, so each callback uploads under its own camera's
     * name. A true result means the snapshot was saved and o is the local file path; on false
     * nothing is uploaded.
     */
    public void getDevicePhotos(String ip, String file, String imgName) {
        OnvifSdk.getSnapshot(App.getAppContext(), ip, file, imgName, (purpose, o) -> {
            Log.d("receivingTime:", "截图设备：" + ip);
            if (purpose) {
                HashMap<String, RequestBody> mFiles = new HashMap<>();
                MediaType mediaType = MediaType.parse("image/png");
                RequestBody requestBody = RequestBody.create(mediaType, new File((String) o));
                mFiles.put(imgName, requestBody);
                Log.d("receivingTime:", "截图下载本地" + imgName);
                //上传
                pubOssPhotos(mFiles);
            }
        });
    }

    public void pubOssPhotos(HashMap<String, RequestBody> mFiles) {
        // The upload runs on an IO thread and its result is observed on the main thread.
        NormalManager.getInstance().ossPointUpload(mFiles)       //获取被观察者
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())           // 指定观察者在主线程中运行
                .subscribe(new RxSubscriber<retrofit2.Response<BaseModel>>() {      // 建立连接


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Each failure starts the same upload again immediately, with no delay and
                        // no attempt count.
                        pubOssPhotos(mFiles);
                    }

                    @Override
                    public void onNext(retrofit2.Response<BaseModel> addCardModel) {

                    }
                });
    }

    /**
     * Only the first two URLs are sent. For example, three cameras give weightPhoto and
     * weightPhotoTwo from the first two and the third is dropped; one camera leaves weightPhotoTwo
     * empty. The weight is taken from the label text as shown, not from a numeric value.
     */
    public void startPurchaseOrder(List<String> lse) {
        HashMap<String, String> params = new HashMap<>();
        params.put("weightNum", tvReceivingWeight.getText().toString());
        params.put("recySiteCode", SharedPreferencesUtil.getValue("singleRecySiteCode", ""));
        params.put("recySiteName", SharedPreferencesUtil.getValue("singleRecySiteName", ""));
        params.put("providerCode", supplierId);
        params.put("providerName", supplierName);
        params.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        if (lse.size() == 0) {
            params.put("weightPhoto", "");
            params.put("weightPhotoTwo", "");
            Log.d("receivingTime:", "给后端的图片地址1：");
        } else if (lse.size() == 1) {
            params.put("weightPhoto", lse.get(0));
            params.put("weightPhotoTwo", "");
            Log.d("receivingTime:", "给后端的图片地址1：" + lse.get(0));
        } else {
            params.put("weightPhoto", lse.get(0));
            params.put("weightPhotoTwo", lse.get(1));
            Log.d("receivingTime:", "给后端的图片地址1：" + lse.get(0) + lse.get(1));
        }
        ViseHttp.POST("https://api.recycling.example/zhishu/zhishu-assistant/v2/pushPurchaseOrder")
                .setJson(new Gson().toJson(params))
                .request(new Response<BaseModel<ReceivingModel>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        llLoadingSr.setVisibility(View.GONE);
                        systemTTS.playText(errMsg);
                    }

                    @Override
                    public void onResponse(BaseModel<ReceivingModel> response) {
                        llLoadingSr.setVisibility(View.GONE);
                        tvWeight.setText(response.getBody().getFirstWeight());
                        systemTTS.playText("称重完成，请下磅");
                        if (!TextUtils.isEmpty(response.getBody().getSecondWeight())) {
                            showPasswordSetDailog(supplierName, response.getBody().getFirstWeight(),
                                    response.getBody().getSecondWeight(), response.getBody().getNetWeight(),
                                    response.getBody().getWeightDate());
                            tvReceivingUsername.setText("");
                            tvWeight.setText("0");
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        // Clears the USB permission flag inherited from the base class each time the activity
        // pauses.
        if (isReqUSBPermission) {
            isReqUSBPermission = false;
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OffonVIewEvent event) {
        if (event.getStrMsg().equals("Y")) {
            flReceivingRFC.setVisibility(View.GONE);
            FragmentManager fmg = getSupportFragmentManager();
            FragmentTransaction transaction = fmg.beginTransaction();
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventICCode(ICCodeEvent icCodeEvent) {
        if (weightOffon == false) {
            systemTTS.playText("地磅未稳定，请等待");
        } else {
            if (!TextUtils.isEmpty(icCodeEvent.getIcCodeNumber())) {
                inquireUserData(icCodeEvent.getIcCodeNumber());
            }
        }
    }

    /**
     * Shares its name with the IC handler, but EventBus dispatches by parameter type, so
     * IDCardNoEvent reaches only this method. A null event or a null id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventICCode(IDCardNoEvent idCardNoEvent) {
        if (weightOffon == false) {
            systemTTS.playText("地磅未稳定，请等待");
        } else {
            if (idCardNoEvent == null) {
                return;
            }
            if (idCardNoEvent.getIDCardNoEvent().getId() == null) {
                return;
            }
            inquireUserNumberData(idCardNoEvent.getIDCardNoEvent().getId());
        }
    }

    /**
     * Asks the server for the machine's pending print orders with paperWidth set to "0"; the
     * printing only starts when the response has a body.
     */
    public void QueryPrintOrder() {
        llLoadingSr.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        map.put("paperWidth", "0");
        ViseHttp.GET("https://api.recycling.example/zhishu/zhishu-assistant/v2/listPurchaseOrderPrint")
                .params(map)
                .request(new Response<BaseModel<PrintModel>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        llLoadingSr.setVisibility(View.GONE);
                        ToastUtils.shouToastShort(ReceivingActivity.this, errMsg);

                    }

                    @Override
                    public void onResponse(BaseModel<PrintModel> response) {
                        llLoadingSr.setVisibility(View.GONE);
                        if (response.getBody() != null) {
                            printDemo(response.getBody());
                        }

                    }

                });
    }

    /**
     * An empty printer preference selects the USB printer. That path runs on a background thread,
     * opens the connection first if it is not connected, and then prints. Any other value prints
     * through PosActivity, but only while App.isConnected is true, and otherwise does nothing. An
     * empty order list only shows a toast.
     */
    private void printDemo(PrintModel snapList) {
        if (snapList.getOrderlist().size() > 0) {
            if (SharedPreferencesUtil.getValue("printer", "").equals("")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mPrintJobService.getConnect() == false) {
                            mPrintJobService.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, "RD-V2", usbDevice);
                        }
                        mPrintJobService.printPurchaseOrders(snapList);
                    }
                }).start();
            } else {
                if (App.isConnected) {
                    PosActivity posActivity = new PosActivity();
                    posActivity.printText(snapList);
                }
            }

        } else {
            ToastUtils.shouToastShort(App.getContext(), "当前没有订单可以打印，请在手机上操作打印后再点击此按钮");
        }

    }

    /**
     * Looks up the supplier by ID card number; unlike the IC card lookup, an error only hides the
     * loader and shows no message.
     */
    public void inquireUserNumberData(String idCard) {
        llLoadingSr.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("machineCode", SharedPreferencesUtil.getValue("saasCode", ""));
        ViseHttp.GET("https://api.recycling.example/zhishu/zhishu-assistant/provider/getByIdentityCard/" + idCard)
                .params(map)
                .request(new Response<BaseModel<UserDataMode>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        llLoadingSr.setVisibility(View.GONE);

                    }

                    @Override
                    public void onResponse(BaseModel<UserDataMode> response) {
                        llLoadingSr.setVisibility(View.GONE);
                        supplierId = response.getBody().getCode();
                        supplierName = response.getBody().getName();
                        tvReceivingUsername.setText(supplierName);

                        //校验是否有未完成的采购订单
                        checkUnfinishedOrders();

                    }

                });
    }

    /**
     * The Boolean in the response is not read, so any successful response continues to
     * takeDeliveryOfGoods. An error speaks and shows the message, and no order is posted.
     */
    public void checkUnfinishedOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("recySiteCode", SharedPreferencesUtil.getValue("singleRecySiteCode", ""));
        params.put("providerCode", supplierId);
        ViseHttp.GET("https://api.recycling.example/zhishu/zhishu-assistant/provider/checkUnfinishedOrders/")
                .params(params)
                .request(new Response<BaseModel<Boolean>>() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        systemTTS.playText(errMsg);
                        ToastUtils.shouToastShort(ReceivingActivity.this, errMsg);
                    }

                    @Override
                    public void onResponse(BaseModel<Boolean> response) {
                        takeDeliveryOfGoods();
                    }
                });
    }
}
