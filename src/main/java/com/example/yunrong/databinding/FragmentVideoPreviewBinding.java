/*
 * Binds the fragment_video_preview layout: its ConstraintLayout root and the single SurfaceView
 * with ID svVideo. Both are fixed in final fields once bind has found them, and getRoot hands back
 * the root for placement.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class FragmentVideoPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView svVideo;

  private FragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView svVideo) {
    this.rootView = rootView;
    this.svVideo = svVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes produce no layout params during inflation.
   */
  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a tree inflated elsewhere and checks it for svVideo before wrapping it, so a caller that
   * already has the view can skip inflating again.
   */
  @NonNull
  public static FragmentVideoPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.svVideo;
      SurfaceView svVideo = rootView.findViewById(id);
      if (svVideo == null) {
        break missingId;
      }

      return new FragmentVideoPreviewBinding((ConstraintLayout) rootView, svVideo);
    }
    // With a single lookup, this message always names svVideo by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
