/*
 * Wraps a layout made up only of a ProgressBar, so getRoot returns that bar directly and no child
 * views are looked up; inflate creates the bar without attaching it first, and bind checks and
 * casts it.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class DialogHorizontalProgressBarBinding implements ViewBinding {
    @NonNull
    private final ProgressBar rootView;

    private DialogHorizontalProgressBarBinding(@NonNull ProgressBar rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ProgressBar getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogHorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogHorizontalProgressBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_horizontal_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogHorizontalProgressBarBinding bind(@NonNull View rootView) {
        // Rejects a null root with a NullPointerException named after the parameter; a root that
        // is not a ProgressBar fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DialogHorizontalProgressBarBinding((ProgressBar) rootView);
    }
}
