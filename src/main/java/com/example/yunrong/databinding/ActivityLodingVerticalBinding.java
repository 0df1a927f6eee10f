/*
 * Holds the views of the activity_loding_vertical layout: inflate builds the layout and hands its
 * root to bind, which looks up nineteen child views by id in a fixed order and also takes the root
 * itself as flCardManagementSr. Every lookup is checked for null; the first miss ends the block
 * and is reported by resource name in a NullPointerException, so any built instance has all
 * twenty-one fields non-null.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.yunrong.R;

public final class ActivityLodingVerticalBinding implements ViewBinding {
  /**
   * The root that bind received, cast to FrameLayout; flCardManagementSr holds this same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationViewSr;

  /**
   * Found under R.id.btn_anger as the second lookup, between the animation view and btnLogin in
   * bind's order.
   */
  @NonNull
  public final Button btnAnger;

  @NonNull
  public final Button btnLogin;

  /**
   * One of two CardView fields: this one comes from R.id.cardview and lodingVerticalCd from
   * R.id.loding_vertical_cd, and each is checked on its own.
   */
  @NonNull
  public final CardView cardview;

  @NonNull
  public final EditText etLodingPassword;

  @NonNull
  public final EditText etLogingPhoto;

  /**
   * Set to the root view rather than found by id, so it can never be the cause of a missing-view
   * error.
   */
  @NonNull
  public final FrameLayout flCardManagementSr;

  @NonNull
  public final ImageView ivLodingBack;

  /**
   * Found under R.id.iv_loding_setting, an id that ActivityLodingBinding does not look up, unlike
   * most ids here, which both bindings share.
   */
  @NonNull
  public final ImageView ivLodingSetting;

  @NonNull
  public final ImageView ivLoginIcon;

  @NonNull
  public final ImageView ivLoginPasswordIcon;

  @NonNull
  public final ImageView ivLoginPhoneIcon;

  @NonNull
  public final LinearLayout llLoadingSr;

  @NonNull
  public final CardView lodingVerticalCd;

  @NonNull
  public final TextView tvAndroidId;

  /**
   * Typed as ImageView although its name starts with tv; bind looks it up under
   * R.id.tv_starting_items1 as an ImageView, and the same holds for the next three fields.
   */
  @NonNull
  public final ImageView tvStartingItems1;

  @NonNull
  public final ImageView tvStartingItems2;

  @NonNull
  public final ImageView tvStartingItems3;

  @NonNull
  public final ImageView tvStartingItems4;

  @NonNull
  public final TextView tvVersionNumber;

  /**
   * Private, so instances come only from bind, after all nineteen lookups have returned non-null.
   */
  private ActivityLodingVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationViewSr, @NonNull Button btnAnger,
      @NonNull Button btnLogin, @NonNull CardView cardview, @NonNull EditText etLodingPassword,
      @NonNull EditText etLogingPhoto, @NonNull FrameLayout flCardManagementSr,
      @NonNull ImageView ivLodingBack, @NonNull ImageView ivLodingSetting,
      @NonNull ImageView ivLoginIcon, @NonNull ImageView ivLoginPasswordIcon,
      @NonNull ImageView ivLoginPhoneIcon, @NonNull LinearLayout llLoadingSr,
      @NonNull CardView lodingVerticalCd, @NonNull TextView tvAndroidId,
      @NonNull ImageView tvStartingItems1, @NonNull ImageView tvStartingItems2,
      @NonNull ImageView tvStartingItems3, @NonNull ImageView tvStartingItems4,
      @NonNull TextView tvVersionNumber) {
    this.rootView = rootView;
    this.animationViewSr = animationViewSr;
    this.btnAnger = btnAnger;
    this.btnLogin = btnLogin;
    this.cardview = cardview;
    this.etLodingPassword = etLodingPassword;
    this.etLogingPhoto = etLogingPhoto;
    this.flCardManagementSr = flCardManagementSr;
    this.ivLodingBack = ivLodingBack;
    this.ivLodingSetting = ivLodingSetting;
    this.ivLoginIcon = ivLoginIcon;
    this.ivLoginPasswordIcon = ivLoginPasswordIcon;
    this.ivLoginPhoneIcon = ivLoginPhoneIcon;
    this.llLoadingSr = llLoadingSr;
    this.lodingVerticalCd = lodingVerticalCd;
    this.tvAndroidId = tvAndroidId;
    this.tvStartingItems1 = tvStartingItems1;
    this.tvStartingItems2 = tvStartingItems2;
    this.tvStartingItems3 = tvStartingItems3;
    this.tvStartingItems4 = tvStartingItems4;
    this.tvVersionNumber = tvVersionNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLodingVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root has no layout params made from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLodingVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only shapes the root's layout params here; attaching is done just below,
    // and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_loding_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a failed lookup throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLodingVerticalBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.animation_view_sr;
      LottieAnimationView animationViewSr = rootView.findViewById(id);
      if (animationViewSr == null) {
        break missingId;
      }

      id = R.id.btn_anger;
      Button btnAnger = rootView.findViewById(id);
      if (btnAnger == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = rootView.findViewById(id);
      if (cardview == null) {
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

      // Taken from the root without a lookup, so id keeps R.id.et_loging_photo until the next
      // assignment; a root that is not a FrameLayout throws ClassCastException here.
      FrameLayout flCardManagementSr = (FrameLayout) rootView;

      id = R.id.iv_loding_back;
      ImageView ivLodingBack = rootView.findViewById(id);
      if (ivLodingBack == null) {
        break missingId;
      }

      id = R.id.iv_loding_setting;
      ImageView ivLodingSetting = rootView.findViewById(id);
      if (ivLodingSetting == null) {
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

      // lodingVerticalCd is looked up separately from cardview, so each can be reported missing by
      // its own id.
      id = R.id.loding_vertical_cd;
      CardView lodingVerticalCd = rootView.findViewById(id);
      if (lodingVerticalCd == null) {
        break missingId;
      }

      id = R.id.tv_android_id;
      TextView tvAndroidId = rootView.findViewById(id);
      if (tvAndroidId == null) {
        break missingId;
      }

      // The four starting-item images are checked in numeric order, so a layout lacking items2 and
      // items3 reports tv_starting_items2.
      id = R.id.tv_starting_items1;
      ImageView tvStartingItems1 = rootView.findViewById(id);
      if (tvStartingItems1 == null) {
        break missingId;
      }

      id = R.id.tv_starting_items2;
      ImageView tvStartingItems2 = rootView.findViewById(id);
      if (tvStartingItems2 == null) {
        break missingId;
      }

      id = R.id.tv_starting_items3;
      ImageView tvStartingItems3 = rootView.findViewById(id);
      if (tvStartingItems3 == null) {
        break missingId;
      }

      id = R.id.tv_starting_items4;
      ImageView tvStartingItems4 = rootView.findViewById(id);
      if (tvStartingItems4 == null) {
        break missingId;
      }

      id = R.id.tv_version_number;
      TextView tvVersionNumber = rootView.findViewById(id);
      if (tvVersionNumber == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; rootView and flCardManagementSr receive
      // the same cast root.
      return new ActivityLodingVerticalBinding((FrameLayout) rootView, animationViewSr, btnAnger,
          btnLogin, cardview, etLodingPassword, etLogingPhoto, flCardManagementSr, ivLodingBack,
          ivLodingSetting, ivLoginIcon, ivLoginPasswordIcon, ivLoginPhoneIcon, llLoadingSr,
          lodingVerticalCd, tvAndroidId, tvStartingItems1, tvStartingItems2, tvStartingItems3,
          tvStartingItems4, tvVersionNumber);
    }
    // id is the lookup that broke out, e.g. R.id.iv_loding_setting when every view through
    // ivLodingBack was found but ivLodingSetting was not; getResourceName turns that id into its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
