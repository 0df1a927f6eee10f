/*
 * Gates the settings screen behind a username and password check. onCreate inflates the form and
 * wires the buttons: cancel closes the dialog, and login runs loginOut. loginOut compares the
 * typed text with the login name and password saved in shared preferences, or with a fixed literal
 * pair. On a match it opens SetDialogFragment on the hosting activity and then cancels itself;
 * otherwise it shows a short toast. The focus listeners and the dismiss override manage the soft
 * keyboard around the two fields.
 */
package com.example.yunrong.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.example.yunrong.R;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.util.ToastUtils;
import com.example.yunrong.view.SetDialogFragment;

public class InSettingDialog extends AlertDialog {

    Context context;

    EditText et_username_jurisdiction;
    EditText et_password_jurisdiction;
    Button but_login;
    Button but_login_clean;
    boolean offon = false;




    /**
     * The context must be an AppCompatActivity, because loginOut casts it to one to reach the
     * support fragment manager.
     */
    public InSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_insetting);

        et_username_jurisdiction = (EditText) findViewById(R.id.et_username_jurisdiction_lg);
        et_password_jurisdiction = (EditText) findViewById(R.id.et_password_jurisdiction_lg);
        but_login = (Button) findViewById(R.id.but_login_lg);
        but_login_clean = (Button) findViewById(R.id.but_login_clean);

        but_login_clean.setOnClickListener(v -> cancel());
        but_login.setOnClickListener(v -> {
            loginOut();

        });

        //EditText获取焦点时，允许弹出输入法键盘。
        et_username_jurisdiction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The flag is only cleared when a field gains focus and is never set back; losing
            // focus does nothing.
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
     * Hides the soft keyboard, using the focused text field's window token, before the window
     * closes so the keyboard does not linger on screen. cancel from either button also ends up
     * here.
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

        // Either pair passing opens settings; the text is compared exactly, with no trimming or
        // case folding.
        if ((et_username_jurisdiction.getText().toString().equals(SharedPreferencesUtil.getValue("loginName", ""))&&et_password_jurisdiction.getText().toString().equals(SharedPreferencesUtil.getValue("loginPassword", "")))
        ||(et_username_jurisdiction.getText().toString().equals("0000")&&et_password_jurisdiction.getText().toString().equals("0000"))){
            // showSet runs first and this dialog then closes, so the settings fragment takes its
            // place on screen.
            showSet((AppCompatActivity) context);
            cancel();
        }else {
            ToastUtils.shouToastShort(getContext(),"用户名或密码输入错误");
        }

    }
    public void showSet(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // The tag lookup stops a repeated successful login from adding a second settings fragment
        // while one is already attached.
        if (fragmentManager.findFragmentByTag(SetDialogFragment.TAG) == null){
            SetDialogFragment.newInstance().show(fragmentManager,SetDialogFragment.TAG);
        }
    }
}
