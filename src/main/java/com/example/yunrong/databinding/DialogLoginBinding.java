/*
 * Holds typed references to the views of the dialog_login layout. An inflate overload builds the
 * tree and passes its root to bind, or bind is called directly on a tree already built. bind finds
 * each child by ID and constructs the object only when all are present; otherwise it throws,
 * naming the first absent ID. The fields are final, so one instance stays tied to one tree.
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

public final class DialogLoginBinding implements ViewBinding {
  /**
   * Same object as llDialogJurisdiction, because bind passes the root for both.
   */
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

  @NonNull
  public final LinearLayout llDialogJurisdiction;

  @NonNull
  public final LinearLayout llLoginJurisdiction;

  @NonNull
  public final TextView tvLodingDialog;

  /**
   * Private, so instances come only from bind, which has already checked each looked-up view for
   * null.
   */
  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull Button butLoginClean,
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
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and then adds the root itself, because attaching during inflate
   * would return the parent rather than the root that bind needs. The parent is still passed so
   * the root's layout params are made for it. attachToParent true with a null parent fails at
   * addView.
   */
  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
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

      // The root doubles as this view, so it needs no lookup or null check; a root that is not a
      // LinearLayout throws ClassCastException here.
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

      return new DialogLoginBinding((LinearLayout) rootView, butLoginClean, butLoginLg,
          etPasswordJurisdictionLg, etUsernameJurisdictionLg, llDialogJurisdiction,
          llLoginJurisdiction, tvLodingDialog);
    }
    // Only reached by a break, so id holds the failed lookup: if but_login_lg is absent, the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
