package com.example.yunrong.view;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yunrong.R;
import com.example.yunrong.util.SharedPreferencesUtil;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and out against the back-end stand-in, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        backend.addUser("13800000000", "secret", "张三", "site-1", "S001", "一号回收站");
        System.setProperty("backend.url", backend.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("backend.url");
        backend.close();
    }

    private static void type(LodingActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_loging_photo)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_loding_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    private MainActivity login() {
        LodingActivity activity = Robolectric.buildActivity(LodingActivity.class).setup().get();
        type(activity, "13800000000", "secret");
        assertTrue(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void theLoginScreenShowsTheMachineCodeAndVersion() {
        LodingActivity activity = Robolectric.buildActivity(LodingActivity.class).setup().get();
        assertEquals("v1.2.2", ((TextView) activity.findViewById(R.id.tv_version_number)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.tv_android_id)).getText().toString().isEmpty());
    }

    @Test
    public void theSettingsIconOpensTheSettingsBehindTheirCredentialAndBackCloses() {
        LodingActivity activity = Robolectric.buildActivity(LodingActivity.class).setup().get();
        activity.findViewById(R.id.iv_loding_setting).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.et_username_jurisdiction_lg)).setText("0000");
        ((EditText) check.findViewById(R.id.et_password_jurisdiction_lg)).setText("1234");
        check.findViewById(R.id.but_login_lg).performClick();
        assertEquals("用户名或密码输入错误", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_password_jurisdiction_lg)).setText("0000");
        check.findViewById(R.id.but_login_lg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SetDialogFragment.TAG) != null);
        activity.findViewById(R.id.iv_loding_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoginStoresTheAccountAndOpensTheMainScreen() {
        MainActivity main = login();
        assertTrue(backend.isLoggedIn(SharedPreferencesUtil.getValue("Token", "")));
        assertEquals("13800000000", SharedPreferencesUtil.getValue("loginName", ""));
        assertEquals("secret", SharedPreferencesUtil.getValue("loginPassword", ""));
        assertEquals("site-1", SharedPreferencesUtil.getValue("singleRecySiteId", ""));
        assertEquals("S001", SharedPreferencesUtil.getValue("singleRecySiteCode", ""));
        assertEquals("一号回收站", SharedPreferencesUtil.getValue("singleRecySiteName", ""));
        assertFalse(SharedPreferencesUtil.getValue("saasCode", "").isEmpty());
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() {
        LodingActivity activity = Robolectric.buildActivity(LodingActivity.class).setup().get();
        type(activity, "13800000000", "wrong");
        assertTrue(idleUntil(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        LodingActivity activity = Robolectric.buildActivity(LodingActivity.class).setup().get();
        type(activity, "13800000000", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requestCount());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainActivity main = login();
        String token = SharedPreferencesUtil.getValue("Token", "");
        main.findViewById(R.id.iv_home_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_username_jurisdiction_lg)).setText("13800000000");
        ((EditText) dialog.findViewById(R.id.et_password_jurisdiction_lg)).setText("secret");
        ((Button) dialog.findViewById(R.id.but_login_lg)).performClick();
        assertTrue(idleUntil(main::isFinishing));
        assertEquals(LodingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(backend.isLoggedIn(token));
    }
}
