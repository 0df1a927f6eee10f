/*
 * Binds the activity_register_and_recognize layout, whose FrameLayout root holds a FaceRectView, a
 * TextureView and a TextView. inflate builds the tree and passes it to bind, which resolves all
 * three IDs or throws naming the first one it cannot find.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;
import com.example.yunrong.arcface.widget.FaceRectView;

public final class ActivityRegisterAndRecognizeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FaceRectView singleCameraFaceRectView;

  @NonNull
  public final TextureView singleCameraTexturePreview;

  @NonNull
  public final TextView tvNumberRegister;

  /**
   * Private, so instances come only from bind, which passes the views in field order.
   */
  private ActivityRegisterAndRecognizeBinding(@NonNull FrameLayout rootView,
      @NonNull FaceRectView singleCameraFaceRectView,
      @NonNull TextureView singleCameraTexturePreview, @NonNull TextView tvNumberRegister) {
    this.rootView = rootView;
    this.singleCameraFaceRectView = singleCameraFaceRectView;
    this.singleCameraTexturePreview = singleCameraTexturePreview;
    this.tvNumberRegister = tvNumberRegister;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterAndRecognizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterAndRecognizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and then attaches by hand, so bind receives the layout's
    // own root. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register_and_recognize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterAndRecognizeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.single_camera_face_rect_view;
      FaceRectView singleCameraFaceRectView = rootView.findViewById(id);
      if (singleCameraFaceRectView == null) {
        break missingId;
      }

      id = R.id.single_camera_texture_preview;
      TextureView singleCameraTexturePreview = rootView.findViewById(id);
      if (singleCameraTexturePreview == null) {
        break missingId;
      }

      id = R.id.tv_number_register;
      TextView tvNumberRegister = rootView.findViewById(id);
      if (tvNumberRegister == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast throws ClassCastException, and it only runs
      // after all three lookups succeed.
      return new ActivityRegisterAndRecognizeBinding((FrameLayout) rootView, singleCameraFaceRectView,
          singleCameraTexturePreview, tvNumberRegister);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
