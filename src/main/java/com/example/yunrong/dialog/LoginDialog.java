/*
 * Confirms the signed-in user's credentials before logging them out. onCreate builds the username
 * and password form, wiring cancel to close the dialog and login to loginOut. loginOut checks each
 * field in turn against the login name and password kept in shared preferences. Only when both
 * match does it send an HTTP DELETE logout request through ViseHttp. The success callback closes
 * the dialog and posts LoginOutEvent and FinishOutEvent on the default EventBus for their
 * subscribers; every failed check shows a toast instead.
 */
package com.example.yunrong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yunrong.R;
import com.example.yunrong.util.FinishOutEvent;
import com.example.yunrong.util.LoginOutEvent;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.ToastUtils;
import com.vise.xsnow.http.ViseHttp;
import com.vise.xsnow.http.callback.ACallback;

import org.greenrobot.eventbus.EventBus;

public class LoginDialog extends AlertDialog {

    Context context;

    EditText et_username_jurisdiction;
    EditText et_password_jurisdiction;
    Button but_login;
    Button but_login_clean;
    boolean offon = false;




    /**
     * The constructor only keeps the context. The views are looked up in onCreate, so loginOut
     * must not run before the dialog has been shown.
     */
    public LoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);

        et_username_jurisdiction = (EditText) findViewById(R.id.et_username_jurisdiction_lg);
        et_password_jurisdiction = (EditText) findViewById(R.id.et_password_jurisdiction_lg);
        but_login = (Button) findViewById(R.id.but_login_lg);
        but_login_clean = (Button) findViewById(R.id.but_login_clean);

        but_login_clean.setOnClickListener(v -> cancel());
        but_login.setOnClickListener(v -> loginOut());

        //EditText获取焦点时，允许弹出输入法键盘。
        et_username_jurisdiction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });

        et_password_jurisdiction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                }
            }
        });

    }

    /**
     * Hides the keyboard for the focused field before closing. Both the cancel button and cancel
     * in the success callback pass through here.
     */
    @Override
    public void dismiss() {
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
        super.dismiss();
    }

    public void loginOut(){
        // Four nested checks run in order: name not empty, name equal to the saved loginName,
        // password not empty, password equal to the saved loginPassword. The first check that
        // fails stops with a toast.
        if (!TextUtils.isEmpty(et_username_jurisdiction.getText().toString())){
            if (et_username_jurisdiction.getText().toString().equals(SharedPreferencesUtil.getValue("loginName", ""))){
                if (!TextUtils.isEmpty(et_password_jurisdiction.getText().toString())){
                    // Only when this last check passes is the logout request sent. The dialog
                    // stays open until the server replies.
                    if (et_password_jurisdiction.getText().toString().equals(SharedPreferencesUtil.getValue("loginPassword", ""))){
                        //退出账户
                        ViseHttp.DELETE("https://service.example/zhishu/zhishu-auth/admin/logout").request(new ACallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                cancel();
                                // Both events carry the flag Y and are posted after cancel, so
                                // subscribers run with the dialog already closing.
                                EventBus.getDefault().post(new LoginOutEvent("Y"));
                                EventBus.getDefault().post(new FinishOutEvent("Y"));
                            }

                            // A failed request produces no toast, and the dialog stays open for
                            // another attempt.
                            @Override
                            public void onFail(int errCode, String errMsg) {

                            }
                        });
                    }else {
                        ToastUtils.shouToastShort(getContext(),"用户名输入错误");
                    }
                }else {
                    ToastUtils.shouToastShort(getContext(),"用户名输入错误");
                }
            }else {
                ToastUtils.shouToastShort(getContext(),"用户名输入错误");
            }
        }else {
            ToastUtils.shouToastShort(getContext(),"用户名输入错误");
        }
    }
}
