/*
 * Wraps the inflated activity_main layout, whose root must be a RelativeLayout, and exposes ten of
 * its views as typed final fields. Callers either use one of the two inflate methods, both of
 * which end in bind, or call bind directly on a view tree they already hold. bind looks up every
 * required id in a fixed order and calls the constructor only if all are found, so every instance
 * has all of its fields set.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns it so the whole tree can be shown or added to a
   * container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton ibtnRegister;

  @NonNull
  public final ImageButton ibtnTakeDeliveryOfGoods;

  @NonNull
  public final ImageView ivFinishActivity;

  @NonNull
  public final ImageView ivHomeBack;

  @NonNull
  public final ImageView ivHomeSetting;

  @NonNull
  public final RelativeLayout rlHomeTitle;

  @NonNull
  public final TextView tvOnvifDeive;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final View viewOnvifsdk;

  @NonNull
  public final View viewOut;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton ibtnRegister,
      @NonNull ImageButton ibtnTakeDeliveryOfGoods, @NonNull ImageView ivFinishActivity,
      @NonNull ImageView ivHomeBack, @NonNull ImageView ivHomeSetting,
      @NonNull RelativeLayout rlHomeTitle, @NonNull TextView tvOnvifDeive,
      @NonNull TextView tvUserName, @NonNull View viewOnvifsdk, @NonNull View viewOut) {
    this.rootView = rootView;
    this.ibtnRegister = ibtnRegister;
    this.ibtnTakeDeliveryOfGoods = ibtnTakeDeliveryOfGoods;
    this.ivFinishActivity = ivFinishActivity;
    this.ivHomeBack = ivHomeBack;
    this.ivHomeSetting = ivHomeSetting;
    this.rlHomeTitle = rlHomeTitle;
    this.tvOnvifDeive = tvOnvifDeive;
    this.tvUserName = tvUserName;
    this.viewOnvifsdk = viewOnvifsdk;
    this.viewOut = viewOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is attached nowhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // is the view bind needs; a parent, when given, still supplies layout parameters for that
    // root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent may only be true with a non-null parent, because addView is called on it
    // before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor while id
    // still holds the id that was not found, so only the first missing view in this order is
    // reported.
    missingId: {
      id = R.id.ibtn_register;
      ImageButton ibtnRegister = rootView.findViewById(id);
      if (ibtnRegister == null) {
        break missingId;
      }

      id = R.id.ibtn_take_delivery_of_goods;
      ImageButton ibtnTakeDeliveryOfGoods = rootView.findViewById(id);
      if (ibtnTakeDeliveryOfGoods == null) {
        break missingId;
      }

      id = R.id.iv_finish_activity;
      ImageView ivFinishActivity = rootView.findViewById(id);
      if (ivFinishActivity == null) {
        break missingId;
      }

      id = R.id.iv_home_back;
      ImageView ivHomeBack = rootView.findViewById(id);
      if (ivHomeBack == null) {
        break missingId;
      }

      id = R.id.iv_home_setting;
      ImageView ivHomeSetting = rootView.findViewById(id);
      if (ivHomeSetting == null) {
        break missingId;
      }

      id = R.id.rl_home_title;
      RelativeLayout rlHomeTitle = rootView.findViewById(id);
      if (rlHomeTitle == null) {
        break missingId;
      }

      id = R.id.tv_onvif_deive;
      TextView tvOnvifDeive = rootView.findViewById(id);
      if (tvOnvifDeive == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.view_onvifsdk;
      View viewOnvifsdk = rootView.findViewById(id);
      if (viewOnvifsdk == null) {
        break missingId;
      }

      id = R.id.view_out;
      View viewOut = rootView.findViewById(id);
      if (viewOut == null) {
        break missingId;
      }

      // If the top view is not a RelativeLayout, this cast throws ClassCastException even when
      // every id was found.
      return new ActivityMainBinding((RelativeLayout) rootView, ibtnRegister,
          ibtnTakeDeliveryOfGoods, ivFinishActivity, ivHomeBack, ivHomeSetting, rlHomeTitle,
          tvOnvifDeive, tvUserName, viewOnvifsdk, viewOut);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
