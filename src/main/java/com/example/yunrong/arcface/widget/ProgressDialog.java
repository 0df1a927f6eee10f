/*
 * Shows a progress bar above a text line giving current and maximum progress, in a dialog that
 * touches outside it do not close. Callers may set the maximum and then report progress;
 * maxProgress is shared by both steps, and the dialog dismisses itself when a reported value
 * equals it.
 */
package com.example.yunrong.arcface.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.yunrong.R;

public class ProgressDialog extends AlertDialog {

    private ProgressBar progressBar;
    private TextView tvProgress;
    private int maxProgress = 100;

    public ProgressDialog(Context context) {
        super(context);
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.dialog_horizontal_progress_bar, null);
        progressBar.setMax(maxProgress);
        tvProgress = new TextView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(progressBar);
        linearLayout.addView(tvProgress);
        setView(linearLayout, 50, 50, 50, 50);
        setCanceledOnTouchOutside(false);
        setTitle(R.string.progress_dialog_registering_please_wait);
    }

    /**
     * 设置最大进度值
     * @param max
     */
    public void setMaxProgress(int max) {
        // A zero or negative maximum is ignored, and the previous value (100 by default) is kept.
        if (max > 0) {
            maxProgress = max;
            if (progressBar != null) {
                progressBar.setMax(maxProgress);
            }
        }
    }

    /**
     * 刷新进度值
     * @param progress
     */
    public void refreshProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (tvProgress != null) {
            tvProgress.setText(getContext().getString(R.string.progress_dialog_batch_register, progress, maxProgress));
        }
        // Only an exact match dismisses: with a maximum of 10, progress 10 closes the dialog,
        // while 11 leaves it open.
        if (progress == maxProgress) {
            dismiss();
        }
    }
}
