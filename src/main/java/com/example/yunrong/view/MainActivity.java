package com.example.yunrong.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunrong.databinding.ActivityMainVerticalBinding;
import com.example.yunrong.dialog.InSettingDialog;
import com.example.yunrong.dialog.LoginDialog;
import com.example.yunrong.util.LoginOutEvent;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.wp.onvif.util.OnvifSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：注册、收货和设置的入口；返回键或退出区域打开退出登录对话框
 */
public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_USER_NAME = "userName";

    private ActivityMainVerticalBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainVerticalBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.tvUserName.setText(getIntent().getStringExtra(EXTRA_USER_NAME));
        binding.ivHomeBack.setOnClickListener(v -> new LoginDialog(this, 0).show());
        binding.viewOut.setOnClickListener(v -> new LoginDialog(this, 0).show());
        binding.ivHomeSetting.setOnClickListener(v -> new InSettingDialog(this, 0).show());
        binding.viewOnvifsdk.setOnClickListener(v -> findCameras());
        binding.ibtnRegister.setOnClickListener(v -> startActivity(new Intent(this, UserRegistrationActivity.class)));
        binding.ibtnTakeDeliveryOfGoods.setOnClickListener(v -> startActivity(new Intent(this, ReceivingActivity.class)));
        EventBus.getDefault().register(this);
    }

    /**
     * Looks for the ONVIF cameras, lists them, and keeps the first two as the monitoring cameras
     * (prefs "fragment1" and "fragment2").
     */
    private void findCameras() {
        binding.tvOnvifDeive.setText("正在搜索摄像头...");
        new Thread(() -> {
            List<String> ips = new ArrayList<>(OnvifSdk.findDevices(3000).keySet());
            for (int i = 0; i < ips.size() && i < 2; i++) {
                SharedPreferencesUtil.setValue("fragment" + (i + 1), ips.get(i));
            }
            runOnUiThread(() -> binding.tvOnvifDeive.setText(ips.isEmpty() ? "未找到摄像头" : TextUtils.join("\n", ips)));
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginOutEvent event) {
        if ("Y".equals(event.getStrMsg())) {
            startActivity(new Intent(this, LodingActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
