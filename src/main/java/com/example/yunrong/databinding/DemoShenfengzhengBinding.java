/*
 * Wraps a layout whose root is a LinearLayout and exposes no child views, so the binding only
 * offers typed access to the root through getRoot; inflate builds the view, and bind checks it for
 * null and casts it.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class DemoShenfengzhengBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private DemoShenfengzhengBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DemoShenfengzhengBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DemoShenfengzhengBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.demo_shenfengzheng, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DemoShenfengzhengBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast is the only check made on the layout, so a root that is not a LinearLayout
        // throws ClassCastException.
        return new DemoShenfengzhengBinding((LinearLayout) rootView);
    }
}
