/*
 * Shows a custom loading dialog and a custom toast through one shared instance from getInstance.
 * The dialog field holds at most one dialog: showing a new one dismisses the one on screen, and
 * dismissProgressDialog closes it. Toasts reuse one inflated view and cancel the previous toast,
 * so only the newest text shows.
 */
package com.vallerex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallerex.R;

import java.lang.ref.WeakReference;

public class HHTipUtils {
    public Toast toast;
    public View toastView;
    public TextView toastTextView;

    public static HHTipUtils sInstance;
    public Dialog progressDialog;
    public WeakReference<Context> contextRef = new WeakReference<>(null);

    /**
     * Created on the first call and reused afterwards.
     */
    public static HHTipUtils getInstance() {
        if (sInstance == null) {
            sInstance = new HHTipUtils();
        }
        return sInstance;
    }

    public void dismissProgressDialog() {
        try {
            // The field is cleared only when the dialog was showing, and failures while dismissing
            // are ignored.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    public TextView loadingMessageView;

    public void showProgressDialog(Context context, String text, boolean cancelable) {
        try {
            contextRef = new WeakReference<>(context);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            Context ctx = contextRef.get();
            // Only an Activity context gets a dialog. Any other context returns silently, after
            // the old dialog has already been closed.
            if (ctx == null || !(ctx instanceof Activity)) {
                return;
            }

            progressDialog = new Dialog(contextRef.get(), R.style.hh_dialog_style);
            View view = View.inflate(contextRef.get(), R.layout.loading, null);

            loadingMessageView = view.findViewById(R.id.loading_msg);
            progressDialog.setContentView(view);

            // Empty text leaves the message the loading layout already has.
            if (!TextUtils.isEmpty(text)) {
                loadingMessageView.setText(text);
            }

            progressDialog.show();

            // cancelable only controls dismissal by touching outside the dialog, and it is applied
            // after show.
            progressDialog.setCanceledOnTouchOutside(cancelable);
        } catch (Exception e) {

        }
    }

    public void showToast(Context context, String text) {
        // The view is inflated once from the application context and kept, so every toast shows
        // the same TextView with new text. Cancelling the old toast first stops toasts from
        // queueing up.
        Context ctx = context.getApplicationContext();
        if (toastView == null) {
            toastView = View.inflate(ctx, R.layout.toast_custom, null);
            toastTextView = toastView.findViewById(R.id.tv_toast_content);
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(ctx);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toastTextView.setText(text);
        toast.show();
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * The overloads without a cancelable flag pass true.
     */
    public void showProgressDialog(Context context, int msgResId) {
        showProgressDialog(context, context.getString(msgResId), true);
    }

    public void showProgressDialog(Context context, int msgResId, boolean cancelable) {
        showProgressDialog(context, context.getString(msgResId), cancelable);
    }

    public void showProgressDialog(Context context, String text) {
        showProgressDialog(context, text, true);
    }
}
