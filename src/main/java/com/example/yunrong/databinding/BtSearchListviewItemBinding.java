/*
 * Binds a list item layout whose root is a single TextView, and exposes that TextView both as
 * getRoot and as txtSearchListDeviceItem; the inflate overloads create the view and bind wraps it.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class BtSearchListviewItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView txtSearchListDeviceItem;

    private BtSearchListviewItemBinding(@NonNull TextView rootView,
            @NonNull TextView txtSearchListDeviceItem) {
        this.rootView = rootView;
        this.txtSearchListDeviceItem = txtSearchListDeviceItem;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static BtSearchListviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BtSearchListviewItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bt_search_listview_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BtSearchListviewItemBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException named after the parameter, since no
        // lookup runs here that would fail first.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root itself is the item text, so findViewById is not called; a root of another type
        // throws ClassCastException.
        TextView txtSearchListDeviceItem = (TextView) rootView;

        return new BtSearchListviewItemBinding((TextView) rootView, txtSearchListDeviceItem);
    }
}
