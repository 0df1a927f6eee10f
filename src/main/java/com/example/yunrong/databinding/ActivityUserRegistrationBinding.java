/*
 * Binds the activity_user_registration layout: a FrameLayout root holding a Lottie animation view,
 * a button, five EditTexts and several image, text and layout views. inflate creates the tree and
 * passes it to bind, which checks each required ID in field order and builds the holder through
 * the private constructor. If a view is missing, bind throws NullPointerException naming the first
 * missing ID. The root is exposed both by getRoot and as flCardManagementSr.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.yunrong.R;

/**
 * Instances are fixed to one tree; re-inflating the layout needs a fresh binding.
 */
public final class ActivityUserRegistrationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * animationViewSr, flCardManagementSr, ivFinishActivity, ivReceivingBack, llLoadingSr,
   * rlHomeTitle, tvReceivingLast and viewReceiveing share names and types with fields of
   * ActivityReceivingVerticalBinding, yet each binding refers only to views in its own layout.
   */
  @NonNull
  public final LottieAnimationView animationViewSr;

  @NonNull
  public final Button btnRegisterUserdata;

  @NonNull
  public final EditText etUserRegistrationCard;

  @NonNull
  public final EditText etUserRegistrationFace;

  @NonNull
  public final EditText etUserRegistrationName;

  @NonNull
  public final EditText etUserRegistrationNumber;

  @NonNull
  public final EditText etUserRegistrationPhone;

  /**
   * Holds the root view rather than a looked-up child, so it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout flCardManagementSr;

  @NonNull
  public final FrameLayout flSelfhelpRegistration;

  @NonNull
  public final ImageView ivFinishActivity;

  @NonNull
  public final ImageView ivReceivingBack;

  @NonNull
  public final ImageView ivSelfhelpRegistration;

  @NonNull
  public final ImageView ivUrFace;

  @NonNull
  public final LinearLayout llLoadingSr;

  @NonNull
  public final RelativeLayout rlHomeTitle;

  @NonNull
  public final TextView tvReceivingLast;

  @NonNull
  public final TextView tvUserRegistration;

  /**
   * Both View fields are untyped beyond View, so subclass methods need a cast.
   */
  @NonNull
  public final View viewReceiveing;

  @NonNull
  public final View viewUserRegistration;

  /**
   * Private and called only from bind. The five EditText parameters are adjacent and share one
   * type, so reordering them would compile silently while binding the wrong inputs.
   */
  private ActivityUserRegistrationBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationViewSr, @NonNull Button btnRegisterUserdata,
      @NonNull EditText etUserRegistrationCard, @NonNull EditText etUserRegistrationFace,
      @NonNull EditText etUserRegistrationName, @NonNull EditText etUserRegistrationNumber,
      @NonNull EditText etUserRegistrationPhone, @NonNull FrameLayout flCardManagementSr,
      @NonNull FrameLayout flSelfhelpRegistration, @NonNull ImageView ivFinishActivity,
      @NonNull ImageView ivReceivingBack, @NonNull ImageView ivSelfhelpRegistration,
      @NonNull ImageView ivUrFace, @NonNull LinearLayout llLoadingSr,
      @NonNull RelativeLayout rlHomeTitle, @NonNull TextView tvReceivingLast,
      @NonNull TextView tvUserRegistration, @NonNull View viewReceiveing,
      @NonNull View viewUserRegistration) {
    this.rootView = rootView;
    this.animationViewSr = animationViewSr;
    this.btnRegisterUserdata = btnRegisterUserdata;
    this.etUserRegistrationCard = etUserRegistrationCard;
    this.etUserRegistrationFace = etUserRegistrationFace;
    this.etUserRegistrationName = etUserRegistrationName;
    this.etUserRegistrationNumber = etUserRegistrationNumber;
    this.etUserRegistrationPhone = etUserRegistrationPhone;
    this.flCardManagementSr = flCardManagementSr;
    this.flSelfhelpRegistration = flSelfhelpRegistration;
    this.ivFinishActivity = ivFinishActivity;
    this.ivReceivingBack = ivReceivingBack;
    this.ivSelfhelpRegistration = ivSelfhelpRegistration;
    this.ivUrFace = ivUrFace;
    this.llLoadingSr = llLoadingSr;
    this.rlHomeTitle = rlHomeTitle;
    this.tvReceivingLast = tvReceivingLast;
    this.tvUserRegistration = tvUserRegistration;
    this.viewReceiveing = viewReceiveing;
    this.viewUserRegistration = viewUserRegistration;
  }

  /**
   * Returns the root as a FrameLayout rather than a plain View, so no cast is needed when using it
   * as the content view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attach, so the root's layout_* attributes are not resolved against any
   * parent.
   */
  @NonNull
  public static ActivityUserRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to LayoutInflater is always false; attaching happens separately
    // afterwards so bind works on the layout's own root. A null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.activity_user_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup skip the return and fall through to the exception
    // code; id already holds the ID of that lookup.
    missingId: {
      id = R.id.animation_view_sr;
      LottieAnimationView animationViewSr = rootView.findViewById(id);
      if (animationViewSr == null) {
        break missingId;
      }

      id = R.id.btn_register_userdata;
      Button btnRegisterUserdata = rootView.findViewById(id);
      if (btnRegisterUserdata == null) {
        break missingId;
      }

      id = R.id.et_user_registration_card;
      EditText etUserRegistrationCard = rootView.findViewById(id);
      if (etUserRegistrationCard == null) {
        break missingId;
      }

      id = R.id.et_user_registration_face;
      EditText etUserRegistrationFace = rootView.findViewById(id);
      if (etUserRegistrationFace == null) {
        break missingId;
      }

      id = R.id.et_user_registration_name;
      EditText etUserRegistrationName = rootView.findViewById(id);
      if (etUserRegistrationName == null) {
        break missingId;
      }

      id = R.id.et_user_registration_number;
      EditText etUserRegistrationNumber = rootView.findViewById(id);
      if (etUserRegistrationNumber == null) {
        break missingId;
      }

      id = R.id.et_user_registration_phone;
      EditText etUserRegistrationPhone = rootView.findViewById(id);
      if (etUserRegistrationPhone == null) {
        break missingId;
      }

      // No ID lookup: the root itself is cast. A root that is not a FrameLayout throws
      // ClassCastException here, after the seven earlier lookups have passed.
      FrameLayout flCardManagementSr = (FrameLayout) rootView;

      // The lookups go on from here after the root assignment, so a failure reported past this
      // point means every earlier view was found.
      id = R.id.fl_selfhelp_registration;
      FrameLayout flSelfhelpRegistration = rootView.findViewById(id);
      if (flSelfhelpRegistration == null) {
        break missingId;
      }

      id = R.id.iv_finish_activity;
      ImageView ivFinishActivity = rootView.findViewById(id);
      if (ivFinishActivity == null) {
        break missingId;
      }

      id = R.id.iv_receiving_back;
      ImageView ivReceivingBack = rootView.findViewById(id);
      if (ivReceivingBack == null) {
        break missingId;
      }

      id = R.id.iv_selfhelp_registration;
      ImageView ivSelfhelpRegistration = rootView.findViewById(id);
      if (ivSelfhelpRegistration == null) {
        break missingId;
      }

      id = R.id.iv_ur_face;
      ImageView ivUrFace = rootView.findViewById(id);
      if (ivUrFace == null) {
        break missingId;
      }

      id = R.id.ll_loading_sr;
      LinearLayout llLoadingSr = rootView.findViewById(id);
      if (llLoadingSr == null) {
        break missingId;
      }

      id = R.id.rl_home_title;
      RelativeLayout rlHomeTitle = rootView.findViewById(id);
      if (rlHomeTitle == null) {
        break missingId;
      }

      id = R.id.tv_receiving_last;
      TextView tvReceivingLast = rootView.findViewById(id);
      if (tvReceivingLast == null) {
        break missingId;
      }

      id = R.id.tv_user_registration;
      TextView tvUserRegistration = rootView.findViewById(id);
      if (tvUserRegistration == null) {
        break missingId;
      }

      id = R.id.view_receiveing;
      View viewReceiveing = rootView.findViewById(id);
      if (viewReceiveing == null) {
        break missingId;
      }

      id = R.id.view_user_registration;
      View viewUserRegistration = rootView.findViewById(id);
      if (viewUserRegistration == null) {
        break missingId;
      }

      // The root is cast again and passed as rootView; flCardManagementSr is the same reference,
      // so both fields point at one view.
      return new ActivityUserRegistrationBinding((FrameLayout) rootView, animationViewSr,
          btnRegisterUserdata, etUserRegistrationCard, etUserRegistrationFace,
          etUserRegistrationName, etUserRegistrationNumber, etUserRegistrationPhone,
          flCardManagementSr, flSelfhelpRegistration, ivFinishActivity, ivReceivingBack,
          ivSelfhelpRegistration, ivUrFace, llLoadingSr, rlHomeTitle, tvReceivingLast,
          tvUserRegistration, viewReceiveing, viewUserRegistration);
    }
    // Maps the failed ID to its full resource name. For example, a missing
    // et_user_registration_phone gives a message ending with "id/et_user_registration_phone".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported only by this exception; bind never returns null or a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
