/*
 * Declares the data-binding class for the frame settings dialog layout: typed references to its
 * text inputs, checkboxes, radio buttons, seek bar and text views, plus a bindable SetViewModel.
 * The class is abstract, and a concrete subclass supplies setSetViewModel. The static inflate and
 * bind methods go through ViewDataBinding, which creates that subclass for
 * R.layout.dialog_frame_set. The non-deprecated overloads supply DataBindingUtil's default
 * component and forward to the deprecated ones, which take the component explicitly.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.example.yunrong.R;
import com.example.yunrong.viewmodel.SetViewModel;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputLayout;

public abstract class DialogFrameSetBinding extends ViewDataBinding {
    @NonNull
    public final AutoCompleteTextView completeTxt;

    @NonNull
    public final CheckBox jkCheckbox;

    @NonNull
    public final TextInputLayout layoutFrontVideo;

    @NonNull
    public final TextInputLayout layoutIpVideo;

    @NonNull
    public final MaterialRadioButton rbIpLabelPrinter;

    @NonNull
    public final MaterialRadioButton rbIpPrinter;

    @NonNull
    public final MaterialRadioButton rbIpWeight;

    @NonNull
    public final MaterialRadioButton rbUsbLabelPrinter;

    @NonNull
    public final MaterialRadioButton rbUsbPrinter;

    @NonNull
    public final MaterialRadioButton rbUsbWeight;

    @NonNull
    public final SeekBar sbNumber;

    @NonNull
    public final CheckBox sdfCheckbox;

    @NonNull
    public final TextView tvSetSeekbar;

    @NonNull
    public final TextView txtSave;

    @NonNull
    public final TextView txtScalesData;

    /**
     * Backing field for the layout variable; getSetViewModel simply returns it, so it reads null
     * until a model has been set.
     */
    @Bindable
    protected SetViewModel mSetViewModel;

    /**
     * Called by the concrete subclass with views it has already found; the component, root and
     * _localFieldCount are passed unchanged to ViewDataBinding.
     */
    protected DialogFrameSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AutoCompleteTextView completeTxt, CheckBox jkCheckbox,
            TextInputLayout layoutFrontVideo, TextInputLayout layoutIpVideo,
            MaterialRadioButton rbIpLabelPrinter, MaterialRadioButton rbIpPrinter,
            MaterialRadioButton rbIpWeight, MaterialRadioButton rbUsbLabelPrinter,
            MaterialRadioButton rbUsbPrinter, MaterialRadioButton rbUsbWeight, SeekBar sbNumber,
            CheckBox sdfCheckbox, TextView tvSetSeekbar, TextView txtSave, TextView txtScalesData) {
        super(_bindingComponent, _root, _localFieldCount);
        this.completeTxt = completeTxt;
        this.jkCheckbox = jkCheckbox;
        this.layoutFrontVideo = layoutFrontVideo;
        this.layoutIpVideo = layoutIpVideo;
        this.rbIpLabelPrinter = rbIpLabelPrinter;
        this.rbIpPrinter = rbIpPrinter;
        this.rbIpWeight = rbIpWeight;
        this.rbUsbLabelPrinter = rbUsbLabelPrinter;
        this.rbUsbPrinter = rbUsbPrinter;
        this.rbUsbWeight = rbUsbWeight;
        this.sbNumber = sbNumber;
        this.sdfCheckbox = sdfCheckbox;
        this.tvSetSeekbar = tvSetSeekbar;
        this.txtSave = txtSave;
        this.txtScalesData = txtScalesData;
    }

    /**
     * Abstract here, so the body comes from the subclass; the parameter accepts null.
     */
    public abstract void setSetViewModel(@Nullable SetViewModel setViewModel);

    @Nullable
    public SetViewModel getSetViewModel() {
        return mSetViewModel;
    }

    /**
     * Supplies DataBindingUtil's default component, which is null unless the app installed one
     * through DataBindingUtil.setDefaultComponent.
     */
    @NonNull
    public static DialogFrameSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogFrameSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates dialog_frame_set and binds it through the data binding mapper,
        // so the returned object is the concrete subclass for that layout.
        return ViewDataBinding.<DialogFrameSetBinding>inflateInternal(inflater, R.layout.dialog_frame_set, root, attachToRoot, component);
    }

    @NonNull
    public static DialogFrameSetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogFrameSetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same path as the overload above, with no parent and no attachment.
        return ViewDataBinding.<DialogFrameSetBinding>inflateInternal(inflater, R.layout.dialog_frame_set, null, false, component);
    }

    /**
     * Binds a view already inflated from dialog_frame_set, using the default component.
     */
    public static DialogFrameSetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogFrameSetBinding bind(@NonNull View view, @Nullable Object component) {
        // The static bind inherited from ViewDataBinding returns the general binding type, so the
        // cast narrows it to this class; the layout ID tells it which generated binding to build.
        return (DialogFrameSetBinding) bind(component, view, R.layout.dialog_frame_set);
    }
}
