/*
 * Holds the views of the activity_loding layout: inflate builds the layout and passes the root to
 * bind, which looks up eleven child views by id in a fixed order, takes the root itself as a
 * twelfth, and stores them all in final fields. Lookup stops at the first view not found, and that
 * view's resource name goes into a NullPointerException, so a built instance has every field set.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.yunrong.R;

public final class ActivityLodingBinding implements ViewBinding {
  /**
   * The view given to bind, cast to FrameLayout; it is the same object as flCardManagementSr.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A Lottie animation view found under R.id.animation_view_sr; it is bind's first lookup, so a
   * layout without it is reported before any other missing view.
   */
  @NonNull
  public final LottieAnimationView animationViewSr;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etLodingPassword;

  @NonNull
  public final EditText etLogingPhoto;

  /**
   * Not looked up: bind assigns the root itself here, so this field and getRoot return the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout flCardManagementSr;

  @NonNull
  public final ImageView ivLodingBack;

  @NonNull
  public final ImageView ivLoginIcon;

  @NonNull
  public final ImageView ivLoginPasswordIcon;

  @NonNull
  public final ImageView ivLoginPhoneIcon;

  @NonNull
  public final LinearLayout llLoadingSr;

  @NonNull
  public final TextView tvAndroidId;

  @NonNull
  public final TextView tvVersionNumber;

  /**
   * Private, so instances come only from bind, after every child lookup has returned non-null.
   */
  private ActivityLodingBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationViewSr, @NonNull Button btnLogin,
      @NonNull EditText etLodingPassword, @NonNull EditText etLogingPhoto,
      @NonNull FrameLayout flCardManagementSr, @NonNull ImageView ivLodingBack,
      @NonNull ImageView ivLoginIcon, @NonNull ImageView ivLoginPasswordIcon,
      @NonNull ImageView ivLoginPhoneIcon, @NonNull LinearLayout llLoadingSr,
      @NonNull TextView tvAndroidId, @NonNull TextView tvVersionNumber) {
    this.rootView = rootView;
    this.animationViewSr = animationViewSr;
    this.btnLogin = btnLogin;
    this.etLodingPassword = etLodingPassword;
    this.etLogingPhoto = etLogingPhoto;
    this.flCardManagementSr = flCardManagementSr;
    this.ivLodingBack = ivLodingBack;
    this.ivLoginIcon = ivLoginIcon;
    this.ivLoginPasswordIcon = ivLoginPasswordIcon;
    this.ivLoginPhoneIcon = ivLoginPhoneIcon;
    this.llLoadingSr = llLoadingSr;
    this.tvAndroidId = tvAndroidId;
    this.tvVersionNumber = tvVersionNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLodingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root carries no layout params built
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLodingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the next step; when attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_loding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a lookup failure is thrown with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLodingBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.animation_view_sr;
      LottieAnimationView animationViewSr = rootView.findViewById(id);
      if (animationViewSr == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_loding_password;
      EditText etLodingPassword = rootView.findViewById(id);
      if (etLodingPassword == null) {
        break missingId;
      }

      id = R.id.et_loging_photo;
      EditText etLogingPhoto = rootView.findViewById(id);
      if (etLogingPhoto == null) {
        break missingId;
      }

      // The root is used directly instead of a lookup, so no null check or id update follows; a
      // root that is not a FrameLayout throws ClassCastException here.
      FrameLayout flCardManagementSr = (FrameLayout) rootView;

      id = R.id.iv_loding_back;
      ImageView ivLodingBack = rootView.findViewById(id);
      if (ivLodingBack == null) {
        break missingId;
      }

      id = R.id.iv_login_icon;
      ImageView ivLoginIcon = rootView.findViewById(id);
      if (ivLoginIcon == null) {
        break missingId;
      }

      id = R.id.iv_login_password_icon;
      ImageView ivLoginPasswordIcon = rootView.findViewById(id);
      if (ivLoginPasswordIcon == null) {
        break missingId;
      }

      id = R.id.iv_login_phone_icon;
      ImageView ivLoginPhoneIcon = rootView.findViewById(id);
      if (ivLoginPhoneIcon == null) {
        break missingId;
      }

      id = R.id.ll_loading_sr;
      LinearLayout llLoadingSr = rootView.findViewById(id);
      if (llLoadingSr == null) {
        break missingId;
      }

      id = R.id.tv_android_id;
      TextView tvAndroidId = rootView.findViewById(id);
      if (tvAndroidId == null) {
        break missingId;
      }

      id = R.id.tv_version_number;
      TextView tvVersionNumber = rootView.findViewById(id);
      if (tvVersionNumber == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; flCardManagementSr and the cast rootView
      // are the same object.
      return new ActivityLodingBinding((FrameLayout) rootView, animationViewSr, btnLogin,
          etLodingPassword, etLogingPhoto, flCardManagementSr, ivLodingBack, ivLoginIcon,
          ivLoginPasswordIcon, ivLoginPhoneIcon, llLoadingSr, tvAndroidId, tvVersionNumber);
    }
    // id holds the id tried last, e.g. R.id.iv_login_icon if every view up to ivLodingBack was
    // found and ivLoginIcon was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
