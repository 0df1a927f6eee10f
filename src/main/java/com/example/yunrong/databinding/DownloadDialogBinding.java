/*
 * Binds the download_dialog layout. inflate builds a tree whose root must be a LinearLayout, and
 * bind fetches two buttons, a progress bar and three text views from it, failing with the ID of
 * the first one it cannot find. Callers then use the public fields instead of doing their own
 * lookups.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class DownloadDialogBinding implements ViewBinding {
  /**
   * The inflated or supplied root; getRoot returns it so callers can place the whole tree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogBugNo;

  @NonNull
  public final Button dialogBugOk;

  @NonNull
  public final ProgressBar mProgressBar;

  @NonNull
  public final TextView mTextView;

  @NonNull
  public final TextView upDateDataTv;

  @NonNull
  public final TextView upDateTitleTv;

  private DownloadDialogBinding(@NonNull LinearLayout rootView, @NonNull Button dialogBugNo,
      @NonNull Button dialogBugOk, @NonNull ProgressBar mProgressBar, @NonNull TextView mTextView,
      @NonNull TextView upDateDataTv, @NonNull TextView upDateTitleTv) {
    this.rootView = rootView;
    this.dialogBugNo = dialogBugNo;
    this.dialogBugOk = dialogBugOk;
    this.mProgressBar = mProgressBar;
    this.mTextView = mTextView;
    this.upDateDataTv = upDateDataTv;
    this.upDateTitleTv = upDateTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root gets no layout
   * params from a parent.
   */
  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.download_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and all its descendants, so these views may sit at any depth.
   * The lookups run in a fixed order and stop at the first null.
   */
  @NonNull
  public static DownloadDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.dialog_bug_no;
      Button dialogBugNo = rootView.findViewById(id);
      if (dialogBugNo == null) {
        break missingId;
      }

      id = R.id.dialog_bug_ok;
      Button dialogBugOk = rootView.findViewById(id);
      if (dialogBugOk == null) {
        break missingId;
      }

      id = R.id.mProgressBar;
      ProgressBar mProgressBar = rootView.findViewById(id);
      if (mProgressBar == null) {
        break missingId;
      }

      id = R.id.mTextView;
      TextView mTextView = rootView.findViewById(id);
      if (mTextView == null) {
        break missingId;
      }

      id = R.id.up_date_data_tv;
      TextView upDateDataTv = rootView.findViewById(id);
      if (upDateDataTv == null) {
        break missingId;
      }

      id = R.id.up_date_title_tv;
      TextView upDateTitleTv = rootView.findViewById(id);
      if (upDateTitleTv == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout; any other root throws
      // ClassCastException even after every lookup has passed.
      return new DownloadDialogBinding((LinearLayout) rootView, dialogBugNo, dialogBugOk,
          mProgressBar, mTextView, upDateDataTv, upDateTitleTv);
    }
    // getResourceName turns the numeric ID back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
