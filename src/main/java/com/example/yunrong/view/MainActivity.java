package com.example.yunrong.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.yunrong.databinding.ActivityMainVerticalBinding;
import com.example.yunrong.dialog.InSettingDialog;
import com.example.yunrong.dialog.LoginDialog;
import com.example.yunrong.util.LoginOutEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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
        EventBus.getDefault().register(this);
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
