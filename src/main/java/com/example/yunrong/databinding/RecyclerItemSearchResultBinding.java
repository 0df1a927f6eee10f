/*
 * Binds the recycler_item_search_result row: a LinearLayout root holding an image and a name text
 * view. bind finds them once, and callers reach them afterwards through final fields.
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

/**
 * Instances keep strong references to their views, so holding one keeps the whole tree in memory.
 */
public final class RecyclerItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemHeadImg;

  @NonNull
  public final TextView tvItemName;

  private RecyclerItemSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemHeadImg, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivItemHeadImg = ivItemHeadImg;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The row built here has no parent, so it must be added to a container before it can be shown.
   */
  @NonNull
  public static RecyclerItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemSearchResultBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      // The same ID name as in the multi-face row maps to the same R.id value; findViewById here
      // only searches under this row.
      id = R.id.iv_item_head_img;
      ImageView ivItemHeadImg = rootView.findViewById(id);
      if (ivItemHeadImg == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = rootView.findViewById(id);
      if (tvItemName == null) {
        break missingId;
      }

      // Only reached when both lookups returned non-null views; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new RecyclerItemSearchResultBinding((LinearLayout) rootView, ivItemHeadImg, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
