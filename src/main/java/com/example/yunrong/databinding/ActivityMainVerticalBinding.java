/*
 * Binds the activity_main_vertical layout, whose root must be a RelativeLayout, to eleven typed
 * final fields, one for each required view id. The two inflate methods build the view tree and
 * pass its root to bind. bind can also be called on an existing tree. It searches for each id in a
 * fixed order and builds the binding only when every lookup succeeds. When a lookup fails, it
 * throws a NullPointerException naming the first id that was not found.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class ActivityMainVerticalBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view that bind received, not a copy.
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

  /**
   * Required like the other fields: if ll_shouhuo is absent, bind fails at this lookup even though
   * the views before it were found.
   */
  @NonNull
  public final LinearLayout llShouhuo;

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

  private ActivityMainVerticalBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton ibtnRegister, @NonNull ImageButton ibtnTakeDeliveryOfGoods,
      @NonNull ImageView ivFinishActivity, @NonNull ImageView ivHomeBack,
      @NonNull ImageView ivHomeSetting, @NonNull LinearLayout llShouhuo,
      @NonNull RelativeLayout rlHomeTitle, @NonNull TextView tvOnvifDeive,
      @NonNull TextView tvUserName, @NonNull View viewOnvifsdk, @NonNull View viewOut) {
    this.rootView = rootView;
    this.ibtnRegister = ibtnRegister;
    this.ibtnTakeDeliveryOfGoods = ibtnTakeDeliveryOfGoods;
    this.ivFinishActivity = ivFinishActivity;
    this.ivHomeBack = ivHomeBack;
    this.ivHomeSetting = ivHomeSetting;
    this.llShouhuo = llShouhuo;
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
   * Same as calling the three-argument form with a null parent and attachToParent false.
   */
  @NonNull
  public static ActivityMainVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the inflater returns the layout's root instead of the
    // parent; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_main_vertical, parent, false);
    // A null parent combined with attachToParent true fails here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainVerticalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this block jumps to the exception code with id left at the lookup that
    // returned null; lookups after that point are never tried.
    missingId: {
      id = R.id.ibtn_register;
      // findViewById also matches the root itself, and assigning its result to a typed local means
      // a view of another class here throws ClassCastException rather than reaching the null
      // check.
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

      id = R.id.ll_shouhuo;
      LinearLayout llShouhuo = rootView.findViewById(id);
      if (llShouhuo == null) {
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

      // The root must be a RelativeLayout for this cast to succeed, matching the type getRoot
      // declares.
      return new ActivityMainVerticalBinding((RelativeLayout) rootView, ibtnRegister,
          ibtnTakeDeliveryOfGoods, ivFinishActivity, ivHomeBack, ivHomeSetting, llShouhuo,
          rlHomeTitle, tvOnvifDeive, tvUserName, viewOnvifsdk, viewOut);
    }
    // For example, a missing view_out yields a message ending in the resource's full name, built
    // from the package, the id type and view_out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
