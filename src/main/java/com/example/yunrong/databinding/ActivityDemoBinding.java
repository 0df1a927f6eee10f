/*
 * Holds the views of the activity_demo layout: inflate builds that layout and passes its root to
 * bind, which finds one button and two text views by id and keeps them, with the root, in final
 * fields.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class ActivityDemoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Never null on a built instance, because bind throws rather than build one with a view missing.
   */
  @NonNull
  public final Button butDaying;

  @NonNull
  public final TextView tvOne;

  @NonNull
  public final TextView tvTwo;

  private ActivityDemoBinding(@NonNull ConstraintLayout rootView, @NonNull Button butDaying,
      @NonNull TextView tvOne, @NonNull TextView tvTwo) {
    this.rootView = rootView;
    this.butDaying = butDaying;
    this.tvOne = tvOne;
    this.tvTwo = tvTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from it, while attaching
    // happens just below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_demo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDemoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.but_daying;
      Button butDaying = rootView.findViewById(id);
      if (butDaying == null) {
        break missingId;
      }

      id = R.id.tv_one;
      TextView tvOne = rootView.findViewById(id);
      if (tvOne == null) {
        break missingId;
      }

      id = R.id.tv_two;
      TextView tvTwo = rootView.findViewById(id);
      if (tvTwo == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout makes
      // this cast throw ClassCastException.
      return new ActivityDemoBinding((ConstraintLayout) rootView, butDaying, tvOne, tvTwo);
    }
    // id still holds the lookup that broke out, e.g. R.id.tv_one when the button was found but
    // that text view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
