package com.example.yunrong.lib.util;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.databinding.BindingAdapter;

public class BindingAdapters {
    /** The drop-down choices of a settings field. */
    @BindingAdapter("autoCompleteAdapter")
    public static void setAutoCompleteAdapter(AutoCompleteTextView view, ArrayAdapter<String> adapter) {
        view.setAdapter(adapter);
    }
}
