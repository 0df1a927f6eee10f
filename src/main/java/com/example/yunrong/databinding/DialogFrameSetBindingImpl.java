/*
 * Connects a settings dialog's views to a SetViewModel in both directions. Values from the
 * SetModel held in the view model's setModelMutable LiveData fill text fields, enable either the
 * address dropdown or the IP field for each device, and check the USB or IP radio buttons. Five
 * more LiveData holders supply ArrayAdapters for the dropdown fields. Edited text flows back into
 * the SetModel through one InverseBindingListener per field, and three radio-group listeners
 * forward checked changes to view model methods. setSetViewModel, onFieldChange and invalidateAll
 * only set bits in the shared mDirtyFlags and ask for a rebind; executeBindings later takes and
 * clears those bits under the object's lock and reapplies only the view groups whose bits are set.
 */
package com.example.yunrong.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.yunrong.R;

/**
 * Fields used here but not declared in this class, such as completeTxt, the rb* radio buttons and
 * mSetViewModel, are inherited from DialogFrameSetBinding. The superclass constructor receives the
 * views that have ids.
 */
public class DialogFrameSetBindingImpl extends DialogFrameSetBinding {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the layout ids of views that have no binding expression of their own to fixed slots 21
     * to 28 of the bindings array. The constructor then reads those slots by index. Slots 0 to 20
     * hold the tagged views that this class binds.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, R.id.layout_ip_video lands in slot 21. The constructor casts that slot to a
        // TextInputLayout and passes it to the superclass.
        sViewsWithIds.put(R.id.layout_ip_video, 21);
        sViewsWithIds.put(R.id.layout_front_video, 22);
        sViewsWithIds.put(R.id.sdf_checkbox, 23);
        sViewsWithIds.put(R.id.tv_set_seekbar, 24);
        sViewsWithIds.put(R.id.sb_number, 25);
        sViewsWithIds.put(R.id.jk_checkbox, 26);
        sViewsWithIds.put(R.id.txt_scales_data, 27);
        sViewsWithIds.put(R.id.txt_save, 28);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Text field in slot 1 for the SetModel's IpCameraUserName. It is written from the model and
     * watched by mboundView1androidTextAttrChanged.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    /**
     * Dropdown in slot 12 for LabelPrinterAddress. It is enabled only while isLabelPrinterUsb() is
     * true, and it shares the printer ArrayAdapter with mboundView7.
     */
    @NonNull
    private final android.widget.AutoCompleteTextView mboundView12;
    /**
     * Text field in slot 13 for LabelPrinterIp. It is enabled only while the label printer is not
     * in USB mode, which is the opposite of mboundView12.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView13;
    /**
     * Radio group in slot 14. Its checked changes go to the view model's WeightChange through
     * OnCheckedChangeListenerImpl2.
     */
    @NonNull
    private final android.widget.RadioGroup mboundView14;
    /**
     * Dropdown in slot 17 for WeightAddress. It is enabled only while isWeightUsb() is true, and
     * its items come from arrayAdapterWeight.
     */
    @NonNull
    private final android.widget.AutoCompleteTextView mboundView17;
    /**
     * Text field in slot 18 for WeightIp. Only its text is bound; no enabled state is set for it.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView18;
    /**
     * Dropdown in slot 19 for WeightModel, fed by arrayAdapterWeightModel. It reads and writes the
     * model's WeightModel field directly, not through an accessor.
     */
    @NonNull
    private final android.widget.AutoCompleteTextView mboundView19;
    /**
     * Text field in slot 2 for IpCameraUserPassword. It is two-way like the other text fields.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    /**
     * Dropdown in slot 20 for RfIdAddress, fed by arrayAdapterReader.
     */
    @NonNull
    private final android.widget.AutoCompleteTextView mboundView20;
    /**
     * Radio group in slot 4. Its checked changes go to the view model's PrinterChange through
     * OnCheckedChangeListenerImpl.
     */
    @NonNull
    private final android.widget.RadioGroup mboundView4;
    /**
     * Dropdown in slot 7 for PrinterAddress. It is enabled only while isPrinterUsb() is true.
     */
    @NonNull
    private final android.widget.AutoCompleteTextView mboundView7;
    /**
     * Text field in slot 8 for PrinterIp. It is enabled only while the printer is not in USB mode.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView8;
    /**
     * Radio group in slot 9. Its checked changes go to the view model's LabelPrinterChange through
     * OnCheckedChangeListenerImpl1.
     */
    @NonNull
    private final android.widget.RadioGroup mboundView9;
    // listeners
    private OnCheckedChangeListenerImpl1 mLabelPrinterListener;
    /**
     * Each listener is created the first time executeBindings sees a non-null view model. Later
     * passes reuse the same instance and point it at the current view model with setValue.
     */
    private OnCheckedChangeListenerImpl mPrinterListener;
    private OnCheckedChangeListenerImpl2 mWeightListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener completeTxtandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs whenever the text in completeTxt changes. It copies the text into the current
        // SetModel's LocalCameraAddress, but only if the view model, its LiveData and that
        // LiveData's value are all non-null.
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.LocalCameraAddress
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(completeTxt);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            // Each link of the chain is checked before it is dereferenced. If the chain breaks at
            // any point, for example before a view model is set, the typed text is dropped and
            // nothing else happens.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        // Mutates the SetModel object in place instead of calling setValue on the
                        // LiveData. This write alone therefore does not set dirty bit 0x8 or
                        // trigger a rebind from this binding.
                        viewModelSetModel.realmSet$LocalCameraAddress(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView1's text into IpCameraUserName. It uses the same null chain as the listener
     * above.
     */
    private androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.IpCameraUserName
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            // If the view model is null, the edit is ignored. The model is only reached through
            // mSetViewModel as it stands when the text changes.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$IpCameraUserName(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView12's text into LabelPrinterAddress. It fires for typed text and for text
     * set when an item is picked from the dropdown, since both change the text.
     */
    private androidx.databinding.InverseBindingListener mboundView12androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.LabelPrinterAddress
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView12);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$LabelPrinterAddress(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView13's text into LabelPrinterIp when the full view model, LiveData and value
     * chain is present.
     */
    private androidx.databinding.InverseBindingListener mboundView13androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.LabelPrinterIp
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView13);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$LabelPrinterIp(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView17's text into WeightAddress when the full view model, LiveData and value
     * chain is present.
     */
    private androidx.databinding.InverseBindingListener mboundView17androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.WeightAddress
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView17);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$WeightAddress(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView18's text into WeightIp when the full view model, LiveData and value chain
     * is present.
     */
    private androidx.databinding.InverseBindingListener mboundView18androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.WeightIp
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView18);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$WeightIp(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView19's text into the model's WeightModel when the full view model, LiveData
     * and value chain is present.
     */
    private androidx.databinding.InverseBindingListener mboundView19androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.WeightModel
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView19);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        // Unlike the other inverse listeners, this one assigns the public field
                        // directly instead of calling a realmSet$ accessor. executeBindings
                        // likewise reads it as a field.
                        viewModelSetModel.WeightModel = callbackArg_0;
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView2's text into IpCameraUserPassword when the full view model, LiveData and
     * value chain is present.
     */
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.IpCameraUserPassword
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$IpCameraUserPassword(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView20's text into RfIdAddress when the full view model, LiveData and value
     * chain is present.
     */
    private androidx.databinding.InverseBindingListener mboundView20androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.RfIdAddress
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView20);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$RfIdAddress(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView7's text into PrinterAddress when the full view model, LiveData and value
     * chain is present.
     */
    private androidx.databinding.InverseBindingListener mboundView7androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.PrinterAddress
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView7);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$PrinterAddress(callbackArg_0);
                    }
                }
            }
        }
    };
    /**
     * Copies mboundView8's text into PrinterIp when the full view model, LiveData and value chain
     * is present.
     */
    private androidx.databinding.InverseBindingListener mboundView8androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.setModelMutable.value.PrinterIp
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView8);
            // localize variables for thread safety
            // viewModel
            com.example.yunrong.viewmodel.SetViewModel viewModel = mSetViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable()
            androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> viewModelGetSetModel = null;
            // viewModel.getSetModelMutable() != null
            boolean viewModelGetSetModelJavaLangObjectNull = false;
            // viewModel.getSetModelMutable().getValue()
            com.example.yunrong.model.SetModel viewModelSetModel = null;
            // viewModel.getSetModelMutable().getValue() != null
            boolean viewModelSetModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModelGetSetModel = viewModel.getSetModelMutable();

                viewModelGetSetModelJavaLangObjectNull = (viewModelGetSetModel) != (null);
                if (viewModelGetSetModelJavaLangObjectNull) {
                    viewModelSetModel = viewModelGetSetModel.getValue();

                    viewModelSetModelJavaLangObjectNull = (viewModelSetModel) != (null);
                    if (viewModelSetModelJavaLangObjectNull) {
                        viewModelSetModel.realmSet$PrinterIp(callbackArg_0);
                    }
                }
            }
        }
    };

    /**
     * Pending-work bits, read and written only under synchronized(this). The initial -1 has every
     * bit set, but the constructor's invalidateAll replaces it with 0x80 before the first pass.
     */
    private long mDirtyFlags = -1;
    /* flag mapping
        flag 0 (0x1L): viewModel.arrayAdapterPrinter
        flag 1 (0x2L): viewModel.arrayAdapterReader
        flag 2 (0x4L): viewModel.arrayAdapterWeightModel
        flag 3 (0x8L): viewModel.setModelMutable
        flag 4 (0x10L): viewModel.arrayAdapterCamera
        flag 5 (0x20L): viewModel.arrayAdapterWeight
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): text watchers
    flag mapping end*/

    public DialogFrameSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated view tree and fills an array of 29 slots, 0 through 28.
        // Tagged views and the ids listed in sViewsWithIds each land at their fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Every slot index cast below must match the layout. If a slot holds a different view type,
     * the cast throws ClassCastException when the dialog is built.
     */
    private DialogFrameSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 equals the number of LiveData slots (0 to 5) that onFieldChange dispatches on and
        // executeBindings registers.
        super(bindingComponent, root, 6
            , (android.widget.AutoCompleteTextView) bindings[3]
            , (android.widget.CheckBox) bindings[26]
            , (com.google.android.material.textfield.TextInputLayout) bindings[22]
            , (com.google.android.material.textfield.TextInputLayout) bindings[21]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[11]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[6]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[16]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[10]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[5]
            , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[15]
            , (android.widget.SeekBar) bindings[25]
            , (android.widget.CheckBox) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            );
        // Clears the tag each bound view carried once mapBindings has located it, so the tag no
        // longer holds that marker.
        this.completeTxt.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.AutoCompleteTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (com.google.android.material.textfield.TextInputEditText) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RadioGroup) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView17 = (android.widget.AutoCompleteTextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (com.google.android.material.textfield.TextInputEditText) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.AutoCompleteTextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.AutoCompleteTextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView4 = (android.widget.RadioGroup) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.AutoCompleteTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.google.android.material.textfield.TextInputEditText) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.RadioGroup) bindings[9];
        this.mboundView9.setTag(null);
        this.rbIpLabelPrinter.setTag(null);
        this.rbIpPrinter.setTag(null);
        this.rbIpWeight.setTag(null);
        this.rbUsbLabelPrinter.setTag(null);
        this.rbUsbPrinter.setTag(null);
        this.rbUsbWeight.setTag(null);
        // Attaches this binding to the root view so the root can be mapped back to it.
        setRootTag(root);
        // Schedules the first pass with only bit 0x80 set. That bit also selects every group in
        // executeBindings, so the first pass reads everything and installs the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns instead of ORing. 0x80 alone is enough to select every group, because each group
        // mask includes 0x80.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has work to do, including the text-watcher bit
        // after construction.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts as true and is cleared only for an id this binding does not own.
        boolean variableSet = true;
        // Only variable id 1 is accepted and routed to setSetViewModel. An object of another type
        // under that id throws ClassCastException from the cast.
        if (1 == variableId) {
            setSetViewModel((com.example.yunrong.viewmodel.SetViewModel) variable);
        }
        else {
            // Any other id leaves the binding untouched and reports false to the caller.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSetViewModel(@Nullable com.example.yunrong.viewmodel.SetViewModel SetViewModel) {
        // The field is written outside the lock. Only the dirty bit update is synchronized.
        this.mSetViewModel = SetViewModel;
        synchronized(this) {
            // Bit 0x40 is part of every group mask, so a new view model (or null) makes the next
            // pass re-read every adapter, the model and the listeners, and re-register all six
            // LiveData slots.
            mDirtyFlags |= 0x40L;
        }
        // Notifies property listeners of this binding that property id 1 changed, then schedules
        // the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument given to updateLiveDataRegistration. 0 is the printer
        // adapter, 1 the reader, 2 the weight model, 3 setModelMutable, 4 the camera and 5 the
        // weight adapter. Each sets its own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeSetViewModelArrayAdapterPrinter((androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>>) object, fieldId);
            case 1 :
                return onChangeSetViewModelArrayAdapterReader((androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>>) object, fieldId);
            case 2 :
                return onChangeSetViewModelArrayAdapterWeightModel((androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>>) object, fieldId);
            case 3 :
                return onChangeSetViewModelSetModelMutable((androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel>) object, fieldId);
            case 4 :
                return onChangeSetViewModelArrayAdapterCamera((androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>>) object, fieldId);
            case 5 :
                return onChangeSetViewModelArrayAdapterWeight((androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>>) object, fieldId);
        }
        // An unknown slot leaves the flags alone and reports no change.
        return false;
    }
    /**
     * Handles a change to the printer adapter LiveData. Only fieldId 0 is handled: it ORs 0x1 into
     * the flags and returns true, so only the printer dropdowns are refreshed.
     */
    private boolean onChangeSetViewModelArrayAdapterPrinter(androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>> SetViewModelArrayAdapterPrinter, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles a change to the reader adapter LiveData. fieldId 0 sets bit 0x2, which refreshes
     * only mboundView20's adapter.
     */
    private boolean onChangeSetViewModelArrayAdapterReader(androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>> SetViewModelArrayAdapterReader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles a change to the weight-model adapter LiveData. fieldId 0 sets bit 0x4, which
     * refreshes mboundView19's adapter.
     */
    private boolean onChangeSetViewModelArrayAdapterWeightModel(androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>> SetViewModelArrayAdapterWeightModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles a new SetModel value. fieldId 0 sets bit 0x8, which reapplies every text, enabled
     * state and radio check on the next pass.
     */
    private boolean onChangeSetViewModelSetModelMutable(androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> SetViewModelSetModelMutable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles a change to the camera adapter LiveData. fieldId 0 sets bit 0x10, which refreshes
     * completeTxt's adapter.
     */
    private boolean onChangeSetViewModelArrayAdapterCamera(androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>> SetViewModelArrayAdapterCamera, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles a change to the weight adapter LiveData. fieldId 0 sets bit 0x20, which refreshes
     * mboundView17's adapter.
     */
    private boolean onChangeSetViewModelArrayAdapterWeight(androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>> SetViewModelArrayAdapterWeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A change arriving during this pass then
        // sets fresh bits for a later pass instead of being wiped by the clear.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Works on a single snapshot of the view model, so a concurrent setSetViewModel cannot
        // switch view models part way through one pass.
        com.example.yunrong.viewmodel.SetViewModel setViewModel = mSetViewModel;
        // One LiveData local is reused for all five adapter groups. Each group resets it to null
        // before reading, so a null view model never carries over a holder from the previous
        // group.
        androidx.lifecycle.MutableLiveData<android.widget.ArrayAdapter<java.lang.String>> setViewModelArrayAdapter = null;
        android.widget.ArrayAdapter<java.lang.String> setViewModelArrayAdapterPrinter = null;
        android.widget.ArrayAdapter<java.lang.String> setViewModelArrayAdapterReader = null;
        android.widget.ArrayAdapter<java.lang.String> setViewModelArrayAdapterWeightModel = null;
        android.widget.ArrayAdapter<java.lang.String> setViewModelArrayAdapterCamera = null;
        android.widget.ArrayAdapter<java.lang.String> setViewModelArrayAdapterWeight = null;
        androidx.lifecycle.MutableLiveData<com.example.yunrong.model.SetModel> setViewModelSetModelMutable = null;
        com.example.yunrong.model.SetModel setViewModelSetModel = null;
        OnCheckedChangeListenerImpl setViewModelPrinterChange = null;
        OnCheckedChangeListenerImpl1 setViewModelLabelPrinterChange = null;
        OnCheckedChangeListenerImpl2 setViewModelWeightChange = null;
        java.lang.String setViewModelSetModelLocalCameraAddress = null;
        java.lang.String setViewModelSetModelIpCameraUserName = null;
        java.lang.String setViewModelSetModelIpCameraUserPassword = null;
        java.lang.String setViewModelSetModelLabelPrinterAddress = null;
        java.lang.String setViewModelSetModelLabelPrinterIp = null;
        java.lang.String setViewModelSetModelPrinterAddress = null;
        java.lang.String setViewModelSetModelPrinterIp = null;
        java.lang.String setViewModelSetModelWeightAddress = null;
        java.lang.String setViewModelSetModelWeightIp = null;
        java.lang.String setViewModelSetModelWeightModel = null;
        java.lang.String setViewModelSetModelRfIdAddress = null;
        boolean setViewModelSetModelIsPrinterUsb = false;
        boolean setViewModelSetModelIsLabelPrinterUsb = false;
        boolean setViewModelSetModelIsWeightUsb = false;
        boolean notSetViewModelSetModelIsPrinterUsb = false;
        boolean notSetViewModelSetModelIsLabelPrinterUsb = false;
        boolean notSetViewModelSetModelIsWeightUsb = false;

        // 0xff covers all eight flag bits. The read phase is skipped only when nothing is dirty.
        if ((dirtyFlags & 0xffL) != 0) {


                // 0xc1 is bit 0x1 plus 0x40 (view model) and 0x80 (first pass). For example, flags
                // of 0x1 from onFieldChange match because 0x1 & 0xc1 = 0x1, while flags of 0x8 do
                // not match.
                if ((dirtyFlags & 0xc1L) != 0) {
                        // read viewModel
                        // read viewModel.getArrayAdapterPrinter()
                        setViewModelArrayAdapter = null;
                        if (setViewModel != null) {
                            // read viewModel.getArrayAdapterPrinter()
                            setViewModelArrayAdapter = setViewModel.getArrayAdapterPrinter();
                        }
                    // Points slot 0's observer at this LiveData, or at none when it is null. Later
                    // value changes then arrive through onFieldChange with localFieldId 0.
                    updateLiveDataRegistration(0, setViewModelArrayAdapter);


                    // If the holder or its value is null, the printer adapter stays null, and null
                    // is what the printer dropdowns receive below.
                    if (setViewModelArrayAdapter != null) {
                        // read viewModel.arrayAdapterPrinter.getValue()
                        setViewModelArrayAdapterPrinter = setViewModelArrayAdapter.getValue();
                    }
                }
                // Reader group: bit 0x2 or either common bit. It registers slot 1 and reads the
                // adapter for mboundView20.
                if ((dirtyFlags & 0xc2L) != 0) {
                        // read viewModel
                        // read viewModel.getArrayAdapterReader()
                        setViewModelArrayAdapter = null;
                        if (setViewModel != null) {
                            // read viewModel.getArrayAdapterReader()
                            setViewModelArrayAdapter = setViewModel.getArrayAdapterReader();
                        }
                    updateLiveDataRegistration(1, setViewModelArrayAdapter);


                    if (setViewModelArrayAdapter != null) {
                        // read viewModel.arrayAdapterReader.getValue()
                        setViewModelArrayAdapterReader = setViewModelArrayAdapter.getValue();
                    }
                }
                // Listeners depend only on the view model, so they are rebuilt only when bit 0x40
                // or 0x80 is set, not on LiveData changes.
                if ((dirtyFlags & 0xc0L) != 0) {



                        // With no view model, all three listener locals stay null, and the radio
                        // groups are given null listeners below.
                        if (setViewModel != null) {
                            // read setViewModel::PrinterChange
                            mPrinterListener = (mPrinterListener == null) ? new OnCheckedChangeListenerImpl() : mPrinterListener;
                            // setValue returns the cached instance when the view model is non-null
                            // and null otherwise. The cached object itself survives across passes.
                            setViewModelPrinterChange = mPrinterListener.setValue(setViewModel);
                            // read setViewModel::LabelPrinterChange
                            mLabelPrinterListener = (mLabelPrinterListener == null) ? new OnCheckedChangeListenerImpl1() : mLabelPrinterListener;
                            setViewModelLabelPrinterChange = mLabelPrinterListener.setValue(setViewModel);
                            // read setViewModel::WeightChange
                            mWeightListener = (mWeightListener == null) ? new OnCheckedChangeListenerImpl2() : mWeightListener;
                            setViewModelWeightChange = mWeightListener.setValue(setViewModel);
                        }
                }
                // Weight-model group: bit 0x4 or either common bit. It registers slot 2 for
                // mboundView19's adapter.
                if ((dirtyFlags & 0xc4L) != 0) {
                        // read viewModel
                        // read viewModel.getArrayAdapterWeightModel()
                        setViewModelArrayAdapter = null;
                        if (setViewModel != null) {
                            // read viewModel.getArrayAdapterWeightModel()
                            setViewModelArrayAdapter = setViewModel.getArrayAdapterWeightModel();
                        }
                    updateLiveDataRegistration(2, setViewModelArrayAdapter);


                    if (setViewModelArrayAdapter != null) {
                        // read viewModel.arrayAdapterWeightModel.getValue()
                        setViewModelArrayAdapterWeightModel = setViewModelArrayAdapter.getValue();
                    }
                }
                // Model group: bit 0x8 or either common bit. It registers slot 3 and pulls every
                // SetModel value that the later view updates use.
                if ((dirtyFlags & 0xc8L) != 0) {
                        // read viewModel
                        // read viewModel.getSetModelMutable()
                        setViewModelSetModelMutable = null;
                        if (setViewModel != null) {
                            // read viewModel.getSetModelMutable()
                            setViewModelSetModelMutable = setViewModel.getSetModelMutable();
                        }
                    // Registering slot 3 means a later setValue on setModelMutable sets bit 0x8
                    // and triggers this group again.
                    updateLiveDataRegistration(3, setViewModelSetModelMutable);


                    if (setViewModelSetModelMutable != null) {
                        // read viewModel.setModelMutable.getValue()
                        setViewModelSetModel = setViewModelSetModelMutable.getValue();
                    }


                    // When there is no model, every string stays null and every USB flag stays
                    // false. The negations after this block then become true, so each IP radio
                    // button is checked and each IP field enabled. For example, a missing model
                    // leaves rbIpPrinter checked, mboundView8 enabled and mboundView7 disabled.
                    if (setViewModelSetModel != null) {
                        setViewModelSetModelLabelPrinterIp = setViewModelSetModel.realmGet$LabelPrinterIp();
                        setViewModelSetModelIpCameraUserName = setViewModelSetModel.realmGet$IpCameraUserName();
                        setViewModelSetModelLabelPrinterAddress = setViewModelSetModel.realmGet$LabelPrinterAddress();
                        setViewModelSetModelIsWeightUsb = setViewModelSetModel.isWeightUsb();
                        setViewModelSetModelPrinterAddress = setViewModelSetModel.realmGet$PrinterAddress();
                        setViewModelSetModelLocalCameraAddress = setViewModelSetModel.realmGet$LocalCameraAddress();
                        setViewModelSetModelWeightIp = setViewModelSetModel.realmGet$WeightIp();
                        setViewModelSetModelIpCameraUserPassword = setViewModelSetModel.realmGet$IpCameraUserPassword();
                        setViewModelSetModelPrinterIp = setViewModelSetModel.realmGet$PrinterIp();
                        setViewModelSetModelIsPrinterUsb = setViewModelSetModel.isPrinterUsb();
                        setViewModelSetModelWeightAddress = setViewModelSetModel.realmGet$WeightAddress();
                        setViewModelSetModelRfIdAddress = setViewModelSetModel.realmGet$RfIdAddress();
                        setViewModelSetModelIsLabelPrinterUsb = setViewModelSetModel.isLabelPrinterUsb();
                        // Read as a field rather than through a realmGet$ accessor, matching the
                        // direct write in mboundView19's inverse listener.
                        setViewModelSetModelWeightModel = setViewModelSetModel.WeightModel;
                    }


                        // read !viewModel.setModelMutable.value.isWeightUsb()
                        notSetViewModelSetModelIsWeightUsb = !setViewModelSetModelIsWeightUsb;
                        // read !viewModel.setModelMutable.value.isLabelPrinterUsb()
                        notSetViewModelSetModelIsLabelPrinterUsb = !setViewModelSetModelIsLabelPrinterUsb;
                        // read !viewModel.setModelMutable.value.isPrinterUsb()
                        notSetViewModelSetModelIsPrinterUsb = !setViewModelSetModelIsPrinterUsb;
                }
                // Camera group: bit 0x10 or either common bit. It registers slot 4 for
                // completeTxt's adapter.
                if ((dirtyFlags & 0xd0L) != 0) {
                        // read viewModel
                        // read viewModel.getArrayAdapterCamera()
                        setViewModelArrayAdapter = null;
                        if (setViewModel != null) {
                            // read viewModel.getArrayAdapterCamera()
                            setViewModelArrayAdapter = setViewModel.getArrayAdapterCamera();
                        }
                    updateLiveDataRegistration(4, setViewModelArrayAdapter);


                    if (setViewModelArrayAdapter != null) {
                        // read viewModel.arrayAdapterCamera.getValue()
                        setViewModelArrayAdapterCamera = setViewModelArrayAdapter.getValue();
                    }
                }
                // Weight group: bit 0x20 or either common bit. It registers slot 5 for
                // mboundView17's adapter.
                if ((dirtyFlags & 0xe0L) != 0) {
                        // read viewModel
                        // read viewModel.getArrayAdapterWeight()
                        setViewModelArrayAdapter = null;
                        if (setViewModel != null) {
                            // read viewModel.getArrayAdapterWeight()
                            setViewModelArrayAdapter = setViewModel.getArrayAdapterWeight();
                        }
                    updateLiveDataRegistration(5, setViewModelArrayAdapter);


                    if (setViewModelArrayAdapter != null) {
                        // read viewModel.arrayAdapterWeight.getValue()
                        setViewModelArrayAdapterWeight = setViewModelArrayAdapter.getValue();
                    }
                }
        }
        // batch finished

        if ((dirtyFlags & 0xd0L) != 0) {
            // completeTxt, the LocalCameraAddress field, takes its suggestion list from the camera
            // adapter, which may be null.
            com.example.yunrong.lib.util.BindingAdapters.setAutoCompleteAdapter(this.completeTxt, setViewModelArrayAdapterCamera);
        }
        // The same bit set used for the model reads controls every write below, so the texts,
        // enabled states and radio checks always come from one model snapshot.
        if ((dirtyFlags & 0xc8L) != 0) {
            // On the first pass these texts are set before the text-watcher block below runs, so
            // filling the fields at startup does not go through the inverse listeners.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.completeTxt, setViewModelSetModelLocalCameraAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, setViewModelSetModelIpCameraUserName);
            // Each device pairs an address dropdown enabled in USB mode with an IP text field
            // enabled otherwise, so exactly one of the two is editable at a time.
            this.mboundView12.setEnabled(setViewModelSetModelIsLabelPrinterUsb);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, setViewModelSetModelLabelPrinterAddress);
            this.mboundView13.setEnabled(notSetViewModelSetModelIsLabelPrinterUsb);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, setViewModelSetModelLabelPrinterIp);
            this.mboundView17.setEnabled(setViewModelSetModelIsWeightUsb);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, setViewModelSetModelWeightAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, setViewModelSetModelWeightIp);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView19, setViewModelSetModelWeightModel);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, setViewModelSetModelIpCameraUserPassword);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, setViewModelSetModelRfIdAddress);
            this.mboundView7.setEnabled(setViewModelSetModelIsPrinterUsb);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, setViewModelSetModelPrinterAddress);
            this.mboundView8.setEnabled(notSetViewModelSetModelIsPrinterUsb);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, setViewModelSetModelPrinterIp);
            // Each USB/IP pair is driven by a boolean and its negation, so exactly one button of
            // each pair ends up checked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbIpLabelPrinter, notSetViewModelSetModelIsLabelPrinterUsb);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbIpPrinter, notSetViewModelSetModelIsPrinterUsb);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbIpWeight, notSetViewModelSetModelIsWeightUsb);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbUsbLabelPrinter, setViewModelSetModelIsLabelPrinterUsb);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbUsbPrinter, setViewModelSetModelIsPrinterUsb);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rbUsbWeight, setViewModelSetModelIsWeightUsb);
        }
        // Bit 0x80 is set only by invalidateAll, so watchers are attached on the first pass or
        // after a full invalidation, not on ordinary model changes. Each watcher calls its field's
        // inverse listener after the text changes.
        if ((dirtyFlags & 0x80L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.completeTxt, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, completeTxtandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView12, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView12androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView13, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView13androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView17, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView17androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView18, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView18androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView19, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView19androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView20, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView20androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView7androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView8, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView8androidTextAttrChanged);
        }
        // One printer ArrayAdapter instance is given to both the label printer address dropdown
        // and the printer address dropdown.
        if ((dirtyFlags & 0xc1L) != 0) {
            com.example.yunrong.lib.util.BindingAdapters.setAutoCompleteAdapter(this.mboundView12, setViewModelArrayAdapterPrinter);
            com.example.yunrong.lib.util.BindingAdapters.setAutoCompleteAdapter(this.mboundView7, setViewModelArrayAdapterPrinter);
        }
        // The inverse listener is null, so the checked button is not written back to the model
        // here. Changes reach the model only through the view model methods the listeners call.
        if ((dirtyFlags & 0xc0L) != 0) {
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.mboundView14, (android.widget.RadioGroup.OnCheckedChangeListener)setViewModelWeightChange, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.mboundView4, (android.widget.RadioGroup.OnCheckedChangeListener)setViewModelPrinterChange, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.mboundView9, (android.widget.RadioGroup.OnCheckedChangeListener)setViewModelLabelPrinterChange, (androidx.databinding.InverseBindingListener)null);
        }
        // Only mboundView17 uses the weight adapter.
        if ((dirtyFlags & 0xe0L) != 0) {
            com.example.yunrong.lib.util.BindingAdapters.setAutoCompleteAdapter(this.mboundView17, setViewModelArrayAdapterWeight);
        }
        // Only mboundView19 uses the weight-model adapter.
        if ((dirtyFlags & 0xc4L) != 0) {
            com.example.yunrong.lib.util.BindingAdapters.setAutoCompleteAdapter(this.mboundView19, setViewModelArrayAdapterWeightModel);
        }
        // Only mboundView20 uses the reader adapter.
        if ((dirtyFlags & 0xc2L) != 0) {
            com.example.yunrong.lib.util.BindingAdapters.setAutoCompleteAdapter(this.mboundView20, setViewModelArrayAdapterReader);
        }
    }
    // Listener Stub Implementations
    public static class OnCheckedChangeListenerImpl implements android.widget.RadioGroup.OnCheckedChangeListener{
        /**
         * The view model whose PrinterChange receives events. It is replaced on each pass that
         * rebuilds the listeners.
         */
        private com.example.yunrong.viewmodel.SetViewModel value;
        /**
         * Returns null for a null view model so that executeBindings installs no listener. A null
         * value is therefore never left on an attached listener.
         */
        public OnCheckedChangeListenerImpl setValue(com.example.yunrong.viewmodel.SetViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            // Forwards the radio group and the checked button id unchanged to the view model's
            // PrinterChange.
            this.value.PrinterChange(arg0, arg1);
        }
    }
    /**
     * Same pattern as the listener above, but it forwards checked changes of mboundView9 to
     * LabelPrinterChange.
     */
    public static class OnCheckedChangeListenerImpl1 implements android.widget.RadioGroup.OnCheckedChangeListener{
        private com.example.yunrong.viewmodel.SetViewModel value;
        public OnCheckedChangeListenerImpl1 setValue(com.example.yunrong.viewmodel.SetViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            // Passes the group and the checked id straight through, with no lookup of which button
            // was chosen.
            this.value.LabelPrinterChange(arg0, arg1);
        }
    }
    /**
     * Same pattern again, forwarding checked changes of mboundView14 to WeightChange.
     */
    public static class OnCheckedChangeListenerImpl2 implements android.widget.RadioGroup.OnCheckedChangeListener{
        private com.example.yunrong.viewmodel.SetViewModel value;
        public OnCheckedChangeListenerImpl2 setValue(com.example.yunrong.viewmodel.SetViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            // Passes the group and the checked id straight through to WeightChange.
            this.value.WeightChange(arg0, arg1);
        }
    }
}
