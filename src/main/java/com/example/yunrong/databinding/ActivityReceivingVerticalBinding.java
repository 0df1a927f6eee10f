/*
 * Binds the views of the activity_receiving_vertical layout to typed final fields, so callers use
 * fields instead of repeated findViewById calls. The static inflate methods build the view tree
 * and hand its root to bind. bind looks up each required ID in turn and either builds the holder
 * through the private constructor or throws at the first ID it cannot find. The layout's root
 * FrameLayout is exposed twice, through getRoot and as flCardManagementSr.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.yunrong.R;

/**
 * Each instance is tied to one inflated tree; the fields are final, so a new tree needs a new
 * binding from inflate or bind.
 */
public final class ActivityReceivingVerticalBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as flCardManagementSr because bind passes the root
   * for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationViewSr;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final CardView cvGuobangxianshi;

  @NonNull
  public final CardView cvWeigh;

  /**
   * Typed as plain View, so callers must cast before using any subclass-specific methods.
   */
  @NonNull
  public final View faceRecognitionAtdofg;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so changing this field's type
   * means changing the cast in bind too.
   */
  @NonNull
  public final FrameLayout flCardManagementSr;

  @NonNull
  public final FrameLayout flReceivingRfc;

  @NonNull
  public final FrameLayout frameDemo;

  @NonNull
  public final ImageView ivFinishActivity;

  @NonNull
  public final ImageView ivReceivingBack;

  @NonNull
  public final LinearLayout llLoadingSr;

  @NonNull
  public final LinearLayout llMonitoring;

  @NonNull
  public final CardView receivingPring;

  @NonNull
  public final RelativeLayout rlHomeTitle;

  @NonNull
  public final RelativeLayout rlWeigh;

  @NonNull
  public final Switch switchAr;

  @NonNull
  public final TextView tvOnvifDeiveReceiving;

  @NonNull
  public final TextView tvReceivingLast;

  @NonNull
  public final TextView tvReceivingPring;

  @NonNull
  public final TextView tvReceivingSupplier;

  @NonNull
  public final TextView tvReceivingUsername;

  @NonNull
  public final TextView tvReceivingWeight;

  @NonNull
  public final TextView tvReceivingWeight2;

  @NonNull
  public final TextView tvRvWeigh;

  @NonNull
  public final TextView tvWeight;

  /**
   * viewReceiveing and viewReceiveing2 are also plain View references with no narrower type.
   */
  @NonNull
  public final View viewReceiveing;

  @NonNull
  public final View viewReceiveing2;

  /**
   * Private, so bind is the only caller. Many parameters share a type (nine TextViews, four
   * CardViews), so swapping two arguments would still compile but leave fields pointing at the
   * wrong views.
   */
  private ActivityReceivingVerticalBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationViewSr, @NonNull CardView cardview,
      @NonNull CardView cvGuobangxianshi, @NonNull CardView cvWeigh,
      @NonNull View faceRecognitionAtdofg, @NonNull FrameLayout flCardManagementSr,
      @NonNull FrameLayout flReceivingRfc, @NonNull FrameLayout frameDemo,
      @NonNull ImageView ivFinishActivity, @NonNull ImageView ivReceivingBack,
      @NonNull LinearLayout llLoadingSr, @NonNull LinearLayout llMonitoring,
      @NonNull CardView receivingPring, @NonNull RelativeLayout rlHomeTitle,
      @NonNull RelativeLayout rlWeigh, @NonNull Switch switchAr,
      @NonNull TextView tvOnvifDeiveReceiving, @NonNull TextView tvReceivingLast,
      @NonNull TextView tvReceivingPring, @NonNull TextView tvReceivingSupplier,
      @NonNull TextView tvReceivingUsername, @NonNull TextView tvReceivingWeight,
      @NonNull TextView tvReceivingWeight2, @NonNull TextView tvRvWeigh, @NonNull TextView tvWeight,
      @NonNull View viewReceiveing, @NonNull View viewReceiveing2) {
    this.rootView = rootView;
    this.animationViewSr = animationViewSr;
    this.cardview = cardview;
    this.cvGuobangxianshi = cvGuobangxianshi;
    this.cvWeigh = cvWeigh;
    this.faceRecognitionAtdofg = faceRecognitionAtdofg;
    this.flCardManagementSr = flCardManagementSr;
    this.flReceivingRfc = flReceivingRfc;
    this.frameDemo = frameDemo;
    this.ivFinishActivity = ivFinishActivity;
    this.ivReceivingBack = ivReceivingBack;
    this.llLoadingSr = llLoadingSr;
    this.llMonitoring = llMonitoring;
    this.receivingPring = receivingPring;
    this.rlHomeTitle = rlHomeTitle;
    this.rlWeigh = rlWeigh;
    this.switchAr = switchAr;
    this.tvOnvifDeiveReceiving = tvOnvifDeiveReceiving;
    this.tvReceivingLast = tvReceivingLast;
    this.tvReceivingPring = tvReceivingPring;
    this.tvReceivingSupplier = tvReceivingSupplier;
    this.tvReceivingUsername = tvReceivingUsername;
    this.tvReceivingWeight = tvReceivingWeight;
    this.tvReceivingWeight2 = tvReceivingWeight2;
    this.tvRvWeigh = tvRvWeigh;
    this.tvWeight = tvWeight;
    this.viewReceiveing = viewReceiveing;
    this.viewReceiveing2 = viewReceiveing2;
  }

  /**
   * Narrows ViewBinding.getRoot to FrameLayout, so callers can use FrameLayout methods without a
   * cast, for example when passing the root to setContentView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no parent LayoutParams to
   * resolve against.
   */
  @NonNull
  public static ActivityReceivingVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceivingVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and attaches by hand afterwards, so inflate returns
    // the layout's own root to bind rather than the parent. A non-null parent still supplies
    // LayoutParams. When attachToParent is true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_receiving_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for every required ID in the order below, which follows
   * the field order. The result is all-or-nothing: either every field is filled, or nothing is
   * returned and an exception names the first missing ID.
   */
  @NonNull
  public static ActivityReceivingVerticalBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the last ID tried is still readable after a break.
    int id;
    // The only normal exit from this block is the return at its end; each break jumps past it
    // straight to the exception code.
    missingId: {
      // Each step assigns id before calling findViewById so that, on a break, id holds exactly the
      // ID that came back null.
      id = R.id.animation_view_sr;
      LottieAnimationView animationViewSr = rootView.findViewById(id);
      if (animationViewSr == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = rootView.findViewById(id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.cv_guobangxianshi;
      CardView cvGuobangxianshi = rootView.findViewById(id);
      if (cvGuobangxianshi == null) {
        break missingId;
      }

      id = R.id.cv_weigh;
      CardView cvWeigh = rootView.findViewById(id);
      if (cvWeigh == null) {
        break missingId;
      }

      id = R.id.face_recognition_atdofg;
      View faceRecognitionAtdofg = rootView.findViewById(id);
      if (faceRecognitionAtdofg == null) {
        break missingId;
      }

      // The root is cast rather than searched. If the layout root is not a FrameLayout, a
      // ClassCastException is thrown here, after the first five lookups have already succeeded.
      FrameLayout flCardManagementSr = (FrameLayout) rootView;

      id = R.id.fl_receiving_rfc;
      FrameLayout flReceivingRfc = rootView.findViewById(id);
      if (flReceivingRfc == null) {
        break missingId;
      }

      id = R.id.frame_demo;
      FrameLayout frameDemo = rootView.findViewById(id);
      if (frameDemo == null) {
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

      id = R.id.ll_loading_sr;
      LinearLayout llLoadingSr = rootView.findViewById(id);
      if (llLoadingSr == null) {
        break missingId;
      }

      id = R.id.ll_monitoring;
      LinearLayout llMonitoring = rootView.findViewById(id);
      if (llMonitoring == null) {
        break missingId;
      }

      id = R.id.receiving_pring;
      CardView receivingPring = rootView.findViewById(id);
      if (receivingPring == null) {
        break missingId;
      }

      id = R.id.rl_home_title;
      RelativeLayout rlHomeTitle = rootView.findViewById(id);
      if (rlHomeTitle == null) {
        break missingId;
      }

      id = R.id.rl_weigh;
      RelativeLayout rlWeigh = rootView.findViewById(id);
      if (rlWeigh == null) {
        break missingId;
      }

      id = R.id.switch_ar;
      Switch switchAr = rootView.findViewById(id);
      if (switchAr == null) {
        break missingId;
      }

      id = R.id.tv_onvif_deive_receiving;
      TextView tvOnvifDeiveReceiving = rootView.findViewById(id);
      if (tvOnvifDeiveReceiving == null) {
        break missingId;
      }

      id = R.id.tv_receiving_last;
      TextView tvReceivingLast = rootView.findViewById(id);
      if (tvReceivingLast == null) {
        break missingId;
      }

      id = R.id.tv_receiving_pring;
      TextView tvReceivingPring = rootView.findViewById(id);
      if (tvReceivingPring == null) {
        break missingId;
      }

      id = R.id.tv_receiving_supplier;
      TextView tvReceivingSupplier = rootView.findViewById(id);
      if (tvReceivingSupplier == null) {
        break missingId;
      }

      id = R.id.tv_receiving_username;
      TextView tvReceivingUsername = rootView.findViewById(id);
      if (tvReceivingUsername == null) {
        break missingId;
      }

      id = R.id.tv_receiving_weight;
      TextView tvReceivingWeight = rootView.findViewById(id);
      if (tvReceivingWeight == null) {
        break missingId;
      }

      id = R.id.tv_receiving_weight2;
      TextView tvReceivingWeight2 = rootView.findViewById(id);
      if (tvReceivingWeight2 == null) {
        break missingId;
      }

      id = R.id.tv_rv_weigh;
      TextView tvRvWeigh = rootView.findViewById(id);
      if (tvRvWeigh == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = rootView.findViewById(id);
      if (tvWeight == null) {
        break missingId;
      }

      id = R.id.view_receiveing;
      View viewReceiveing = rootView.findViewById(id);
      if (viewReceiveing == null) {
        break missingId;
      }

      id = R.id.view_receiveing2;
      View viewReceiveing2 = rootView.findViewById(id);
      if (viewReceiveing2 == null) {
        break missingId;
      }

      // This cast is the same one done for flCardManagementSr, so both arguments are the same
      // object.
      return new ActivityReceivingVerticalBinding((FrameLayout) rootView, animationViewSr, cardview,
          cvGuobangxianshi, cvWeigh, faceRecognitionAtdofg, flCardManagementSr, flReceivingRfc,
          frameDemo, ivFinishActivity, ivReceivingBack, llLoadingSr, llMonitoring, receivingPring,
          rlHomeTitle, rlWeigh, switchAr, tvOnvifDeiveReceiving, tvReceivingLast, tvReceivingPring,
          tvReceivingSupplier, tvReceivingUsername, tvReceivingWeight, tvReceivingWeight2,
          tvRvWeigh, tvWeight, viewReceiveing, viewReceiveing2);
    }
    // Turns the failed ID into its resource name for the message. For example, if tv_weight is
    // absent, id equals R.id.tv_weight and getResourceName returns a string of the form
    // "package:id/tv_weight".
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled as an exception, never as a null return, which matches bind's @NonNull
    // result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
