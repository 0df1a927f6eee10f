package com.example.yunrong.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunrong.App;
import com.example.yunrong.BuildConfig;
import com.example.yunrong.databinding.ActivityLodingVerticalBinding;
import com.example.yunrong.dialog.InSettingDialog;
import com.example.yunrong.model.BaseModel;
import com.example.yunrong.model.LoginModel;
import com.example.yunrong.model.Response;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.StringgetSerialNumber;
import com.example.yunrong.util.ToastUtils;
import com.google.gson.Gson;
import com.vise.xsnow.http.ViseHttp;

import java.util.HashMap;

/**
 * 登录：手机号和密码登录后台，保存令牌、账号和回收站点，进入主界面
 */
public class LodingActivity extends AppCompatActivity {

    private ActivityLodingVerticalBinding binding;
    private String machineCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLodingVerticalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        machineCode = StringgetSerialNumber.StringgetSerialNumber();
        binding.tvAndroidId.setText(machineCode);
        binding.tvVersionNumber.setText(BuildConfig.VERSION_NAME);
        binding.btnLogin.setOnClickListener(v -> login());
        binding.ivLodingSetting.setOnClickListener(v -> new InSettingDialog(this, 0).show());
        binding.ivLodingBack.setOnClickListener(v -> finish());
        binding.btnAnger.setOnClickListener(v -> finish());
    }

    private void login() {
        String phone = binding.etLogingPhoto.getText().toString().trim();
        String password = binding.etLodingPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtils.shouToastShort(this, "请输入手机号和密码");
            return;
        }
        binding.llLoadingSr.setVisibility(View.VISIBLE);
        App.getInstance().initNet();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        ViseHttp.POST("zhishu-auth/admin/login").setJson(new Gson().toJson(params))
                .request(new Response<BaseModel<LoginModel>>() {
                    @Override
                    public void complete() {
                        binding.llLoadingSr.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.shouToastShort(LodingActivity.this, msg);
                    }

                    @Override
                    public void onResponse(BaseModel<LoginModel> response) {
                        LoginModel login = response.getBody();
                        LoginModel.UserInfo user = login.getUserInfo();
                        SharedPreferencesUtil.setValue("Token", login.getToken());
                        SharedPreferencesUtil.setValue("loginName", phone);
                        SharedPreferencesUtil.setValue("loginPassword", password);
                        SharedPreferencesUtil.setValue("singleRecySiteId", user.getSingleRecySiteId());
                        SharedPreferencesUtil.setValue("singleRecySiteCode", user.getSingleRecySiteCode());
                        SharedPreferencesUtil.setValue("singleRecySiteName", user.getSingleRecySiteName());
                        SharedPreferencesUtil.setValue("saasCode", machineCode);
                        // again, so that the token header goes with every request from now on
                        App.getInstance().initNet();
                        startActivity(new Intent(LodingActivity.this, MainActivity.class)
                                .putExtra(MainActivity.EXTRA_USER_NAME, user.getName()));
                        finish();
                    }
                });
    }
}
