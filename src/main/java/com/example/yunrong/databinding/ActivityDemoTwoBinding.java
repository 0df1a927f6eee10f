/*
 * Holds the views of the activity_demo_two layout: inflate builds that layout and hands its root
 * to bind, which finds one button and one text view by id and stores them with the root in final
 * fields.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class ActivityDemoTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button butTiaozhuan;

  @NonNull
  public final TextView tvTvdsf;

  /**
   * Private, so instances come only from bind after both lookups have succeeded.
   */
  private ActivityDemoTwoBinding(@NonNull LinearLayout rootView, @NonNull Button butTiaozhuan,
      @NonNull TextView tvTvdsf) {
    this.rootView = rootView;
    this.butTiaozhuan = butTiaozhuan;
    this.tvTvdsf = tvTvdsf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDemoTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root is added to it afterwards, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_demo_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoTwoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.but_tiaozhuan;
      Button butTiaozhuan = rootView.findViewById(id);
      if (butTiaozhuan == null) {
        break missingId;
      }

      id = R.id.tv_tvdsf;
      TextView tvTvdsf = rootView.findViewById(id);
      if (tvTvdsf == null) {
        break missingId;
      }

      // Reached only if both views were found; the cast fails with ClassCastException when the
      // layout's root is not a LinearLayout.
      return new ActivityDemoTwoBinding((LinearLayout) rootView, butTiaozhuan, tvTvdsf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
