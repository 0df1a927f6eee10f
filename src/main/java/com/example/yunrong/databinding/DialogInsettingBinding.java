/*
 * Binds a dialog layout rooted at a LinearLayout, exposing two buttons, username and password
 * fields, two LinearLayouts and a text view. inflate creates the layout unattached, adds it to the
 * parent only on request, and passes the root to bind. bind resolves each child by ID and throws a
 * NullPointerException naming the first one it cannot find. llDialogJurisdiction is not a child
 * but the root itself, so it and getRoot return the same object.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class DialogInsettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button butLoginClean;

    @NonNull
    public final Button butLoginLg;

    @NonNull
    public final EditText etPasswordJurisdictionLg;

    @NonNull
    public final EditText etUsernameJurisdictionLg;

    /**
     * Same object as rootView; bind sets it by casting the root, not by a lookup.
     */
    @NonNull
    public final LinearLayout llDialogJurisdiction;

    @NonNull
    public final LinearLayout llLoginJurisdiction;

    @NonNull
    public final TextView tvLodingDialog;

    private DialogInsettingBinding(@NonNull LinearLayout rootView, @NonNull Button butLoginClean,
            @NonNull Button butLoginLg, @NonNull EditText etPasswordJurisdictionLg,
            @NonNull EditText etUsernameJurisdictionLg, @NonNull LinearLayout llDialogJurisdiction,
            @NonNull LinearLayout llLoginJurisdiction, @NonNull TextView tvLodingDialog) {
        this.rootView = rootView;
        this.butLoginClean = butLoginClean;
        this.butLoginLg = butLoginLg;
        this.etPasswordJurisdictionLg = etPasswordJurisdictionLg;
        this.etUsernameJurisdictionLg = etUsernameJurisdictionLg;
        this.llDialogJurisdiction = llDialogJurisdiction;
        this.llLoginJurisdiction = llLoginJurisdiction;
        this.tvLodingDialog = tvLodingDialog;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogInsettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInsettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout's root; with true,
        // LayoutInflater would return the parent instead, and bind would search the wrong tree.
        View root = inflater.inflate(R.layout.dialog_insetting, parent, false);
        // Needs a non-null parent when true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInsettingBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Breaking out leaves id at the ID that failed, and the return inside the block means the
        // error code below runs only for a missing view.
        missingId: {
            id = R.id.but_login_clean;
            Button butLoginClean = rootView.findViewById(id);
            if (butLoginClean == null) {
                break missingId;
            }

            id = R.id.but_login_lg;
            Button butLoginLg = rootView.findViewById(id);
            if (butLoginLg == null) {
                break missingId;
            }

            id = R.id.et_password_jurisdiction_lg;
            EditText etPasswordJurisdictionLg = rootView.findViewById(id);
            if (etPasswordJurisdictionLg == null) {
                break missingId;
            }

            id = R.id.et_username_jurisdiction_lg;
            EditText etUsernameJurisdictionLg = rootView.findViewById(id);
            if (etUsernameJurisdictionLg == null) {
                break missingId;
            }

            // No lookup here: a root that is not a LinearLayout throws ClassCastException, while
            // id still holds the username field's ID from the previous step.
            LinearLayout llDialogJurisdiction = (LinearLayout) rootView;

            id = R.id.ll_login_jurisdiction;
            LinearLayout llLoginJurisdiction = rootView.findViewById(id);
            if (llLoginJurisdiction == null) {
                break missingId;
            }

            id = R.id.tv_loding_dialog;
            TextView tvLodingDialog = rootView.findViewById(id);
            if (tvLodingDialog == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root is passed twice, as rootView
            // and as llDialogJurisdiction.
            return new DialogInsettingBinding((LinearLayout) rootView, butLoginClean, butLoginLg,
                    etPasswordJurisdictionLg, etUsernameJurisdictionLg, llDialogJurisdiction,
                    llLoginJurisdiction, tvLodingDialog);
        }
        // The resource name, one ending in id/tv_loding_dialog for example, makes the message
        // point to the exact view missing from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
