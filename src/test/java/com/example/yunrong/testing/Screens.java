package com.example.yunrong.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yunrong.R;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.view.MainActivity;
import com.example.yunrong.view.SetDialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Ways into the app's screens as a person takes them. */
public final class Screens {
    private Screens() {
    }

    /** The main screen of a logged-in operator. */
    public static MainActivity main() {
        SharedPreferencesUtil.setValue("loginName", "13800000000");
        SharedPreferencesUtil.setValue("loginPassword", "secret");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The settings dialog, opened from the main screen with the stored login. */
    public static View settings(MainActivity main) {
        main.findViewById(R.id.iv_home_setting).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_username_jurisdiction_lg)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password_jurisdiction_lg)).setText("secret");
        login.findViewById(R.id.but_login_lg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SetDialogFragment settings = (SetDialogFragment) main.getSupportFragmentManager().findFragmentByTag(SetDialogFragment.TAG);
        return settings.getDialog().getWindow().getDecorView();
    }

    /** The text field whose hint is the given text. */
    public static TextView fieldWithHint(View root, String hint) {
        if (root instanceof TextView && hint.contentEquals(String.valueOf(((TextView) root).getHint()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = fieldWithHint(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
