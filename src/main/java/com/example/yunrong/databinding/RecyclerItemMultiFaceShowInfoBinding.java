/*
 * Holds the two views of one recycler_item_multi_face_show_info row, an ImageView and a TextView
 * under a LinearLayout root. Code that fills the row can reach them through the final fields
 * without repeating the lookups.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class RecyclerItemMultiFaceShowInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses the same ID as in RecyclerItemSearchResultBinding, but each bind searches only under its
   * own root, so the two lookups never see each other's views.
   */
  @NonNull
  public final ImageView ivItemHeadImg;

  @NonNull
  public final TextView tvItemNotification;

  private RecyclerItemMultiFaceShowInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemHeadImg, @NonNull TextView tvItemNotification) {
    this.rootView = rootView;
    this.ivItemHeadImg = ivItemHeadImg;
    this.tvItemNotification = tvItemNotification;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemMultiFaceShowInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the containing view as parent with false keeps the row detached while its layout
   * params are made for that parent; passing true adds it at once.
   */
  @NonNull
  public static RecyclerItemMultiFaceShowInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_multi_face_show_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemMultiFaceShowInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.iv_item_head_img;
      ImageView ivItemHeadImg = rootView.findViewById(id);
      if (ivItemHeadImg == null) {
        break missingId;
      }

      // Checked after the image, so when both views are absent the error names iv_item_head_img.
      id = R.id.tv_item_notification;
      TextView tvItemNotification = rootView.findViewById(id);
      if (tvItemNotification == null) {
        break missingId;
      }

      return new RecyclerItemMultiFaceShowInfoBinding((LinearLayout) rootView, ivItemHeadImg,
          tvItemNotification);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
