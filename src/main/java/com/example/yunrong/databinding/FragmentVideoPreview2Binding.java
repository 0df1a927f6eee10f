/*
 * Wraps the fragment_video_preview2 layout, whose root is a ConstraintLayout, and exposes its one
 * SurfaceView as svVideoTwo after bind has confirmed that the view exists.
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

public final class FragmentVideoPreview2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the ID svVideo_two; never null once the object exists.
   */
  @NonNull
  public final SurfaceView svVideoTwo;

  private FragmentVideoPreview2Binding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView svVideoTwo) {
    this.rootView = rootView;
    this.svVideoTwo = svVideoTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPreview2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false gives the root layout params suited to that parent
   * without adding it. Passing true adds it right away, and then parent must not be null.
   */
  @NonNull
  public static FragmentVideoPreview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_preview2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreview2Binding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.svVideo_two;
      SurfaceView svVideoTwo = rootView.findViewById(id);
      if (svVideoTwo == null) {
        break missingId;
      }

      // Reached only after the lookup succeeded; the cast throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new FragmentVideoPreview2Binding((ConstraintLayout) rootView, svVideoTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
