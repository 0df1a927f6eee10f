/*
 * Binds the activity_receiving layout, whose root must be a FrameLayout, to nineteen public
 * fields, covering its title bar, text views, card views, an animation view and several plain
 * views. The inflate methods create the tree without attaching it through the inflater, add it to
 * the parent themselves when asked, and then pass it to bind. bind fills one field from the root
 * itself and finds each of the other eighteen by id in a fixed order. If any lookup returns null,
 * no instance is built and an exception names that id. Every field of an instance therefore points
 * into the same view tree, and flCardManagementSr is the same object as the root.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.yunrong.R;

public final class ActivityReceivingBinding implements ViewBinding {
  /**
   * Also stored as flCardManagementSr, so getRoot and that field return one object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * An animation view from the Lottie library, found by id like the plain Android views.
   */
  @NonNull
  public final LottieAnimationView animationViewSr;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final View faceRecognitionAtdofg;

  /**
   * Not found by lookup: bind assigns the root view itself here, so this field can never be the
   * cause of a missing-view error.
   */
  @NonNull
  public final FrameLayout flCardManagementSr;

  @NonNull
  public final FrameLayout frameDemo;

  @NonNull
  public final ImageView ivFinishActivity;

  @NonNull
  public final ImageView ivReceivingBack;

  @NonNull
  public final LinearLayout llLoadingSr;

  @NonNull
  public final CardView receivingPring;

  @NonNull
  public final RelativeLayout rlHomeTitle;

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
  public final TextView tvWeight;

  @NonNull
  public final View viewReceiveing;

  @NonNull
  public final View viewReceiveing2;

  private ActivityReceivingBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationViewSr, @NonNull CardView cardview,
      @NonNull View faceRecognitionAtdofg, @NonNull FrameLayout flCardManagementSr,
      @NonNull FrameLayout frameDemo, @NonNull ImageView ivFinishActivity,
      @NonNull ImageView ivReceivingBack, @NonNull LinearLayout llLoadingSr,
      @NonNull CardView receivingPring, @NonNull RelativeLayout rlHomeTitle,
      @NonNull TextView tvReceivingLast, @NonNull TextView tvReceivingPring,
      @NonNull TextView tvReceivingSupplier, @NonNull TextView tvReceivingUsername,
      @NonNull TextView tvReceivingWeight, @NonNull TextView tvReceivingWeight2,
      @NonNull TextView tvWeight, @NonNull View viewReceiveing, @NonNull View viewReceiveing2) {
    this.rootView = rootView;
    this.animationViewSr = animationViewSr;
    this.cardview = cardview;
    this.faceRecognitionAtdofg = faceRecognitionAtdofg;
    this.flCardManagementSr = flCardManagementSr;
    this.frameDemo = frameDemo;
    this.ivFinishActivity = ivFinishActivity;
    this.ivReceivingBack = ivReceivingBack;
    this.llLoadingSr = llLoadingSr;
    this.receivingPring = receivingPring;
    this.rlHomeTitle = rlHomeTitle;
    this.tvReceivingLast = tvReceivingLast;
    this.tvReceivingPring = tvReceivingPring;
    this.tvReceivingSupplier = tvReceivingSupplier;
    this.tvReceivingUsername = tvReceivingUsername;
    this.tvReceivingWeight = tvReceivingWeight;
    this.tvReceivingWeight2 = tvReceivingWeight2;
    this.tvWeight = tvWeight;
    this.viewReceiveing = viewReceiveing;
    this.viewReceiveing2 = viewReceiveing2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form: no parent, so nothing is attached and the root has no parent layout
   * parameters.
   */
  @NonNull
  public static ActivityReceivingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceivingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated FrameLayout root, which bind expects,
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_receiving, parent, false);
    // The caller must pass a non-null parent whenever attachToParent is true, since addView is
    // called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceivingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each null result breaks out of this block with id still set to the failed lookup, and the
    // code after the block turns that id into the error message.
    missingId: {
      id = R.id.animation_view_sr;
      // The generic findViewById casts to the declared local type, so an id that exists on a
      // different view class throws ClassCastException instead of being reported as missing.
      LottieAnimationView animationViewSr = rootView.findViewById(id);
      if (animationViewSr == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = rootView.findViewById(id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.face_recognition_atdofg;
      View faceRecognitionAtdofg = rootView.findViewById(id);
      if (faceRecognitionAtdofg == null) {
        break missingId;
      }

      // The root is cast directly instead of being searched for. If the root is not a FrameLayout,
      // this throws ClassCastException before the remaining ids are checked. id still holds
      // face_recognition_atdofg here, which does not matter because no break can happen on this
      // line.
      FrameLayout flCardManagementSr = (FrameLayout) rootView;

      // frame_demo is found as a separate FrameLayout below the root, distinct from
      // flCardManagementSr.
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

      // This is the last lookup; reaching the constructor means all eighteen id searches returned
      // views.
      id = R.id.view_receiveing2;
      View viewReceiveing2 = rootView.findViewById(id);
      if (viewReceiveing2 == null) {
        break missingId;
      }

      // The same root is cast again here and also passed as flCardManagementSr, so the constructor
      // receives it twice.
      return new ActivityReceivingBinding((FrameLayout) rootView, animationViewSr, cardview,
          faceRecognitionAtdofg, flCardManagementSr, frameDemo, ivFinishActivity, ivReceivingBack,
          llLoadingSr, receivingPring, rlHomeTitle, tvReceivingLast, tvReceivingPring,
          tvReceivingSupplier, tvReceivingUsername, tvReceivingWeight, tvReceivingWeight2, tvWeight,
          viewReceiveing, viewReceiveing2);
    }
    // The resource name resolves the failing id into text, for example the full name of
    // view_receiveing2 if only that view is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
