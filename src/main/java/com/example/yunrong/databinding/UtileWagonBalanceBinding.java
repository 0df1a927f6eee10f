/*
 * Binds the utile_wagon_balance layout under a RelativeLayout root: three buttons, a RadioGroup,
 * two RadioButtons and a TextView. bind finds each view by ID in a fixed order and throws at the
 * first one absent, naming it. inflate builds the tree and feeds its root to bind. Afterwards
 * callers use the final fields.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

public final class UtileWagonBalanceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button butCleanRecption;

  @NonNull
  public final Button butStartReceptionWb;

  @NonNull
  public final Button butStopReceptionWb;

  /**
   * Found on its own rather than through radioGroupId, so bind does not check that it sits inside
   * that group.
   */
  @NonNull
  public final RadioButton defaultSystem;

  /**
   * getCheckedRadioButtonId on this view returns the checked button's ID, or -1 when none is
   * checked. Callers can compare it with defaultSystem.getId() and sixteenSystem.getId() if those
   * buttons belong to this group.
   */
  @NonNull
  public final RadioGroup radioGroupId;

  @NonNull
  public final RadioButton sixteenSystem;

  @NonNull
  public final TextView tvWagonBalance;

  private UtileWagonBalanceBinding(@NonNull RelativeLayout rootView,
      @NonNull Button butCleanRecption, @NonNull Button butStartReceptionWb,
      @NonNull Button butStopReceptionWb, @NonNull RadioButton defaultSystem,
      @NonNull RadioGroup radioGroupId, @NonNull RadioButton sixteenSystem,
      @NonNull TextView tvWagonBalance) {
    this.rootView = rootView;
    this.butCleanRecption = butCleanRecption;
    this.butStartReceptionWb = butStartReceptionWb;
    this.butStopReceptionWb = butStopReceptionWb;
    this.defaultSystem = defaultSystem;
    this.radioGroupId = radioGroupId;
    this.sixteenSystem = sixteenSystem;
    this.tvWagonBalance = tvWagonBalance;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UtileWagonBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns only after bind succeeds; when bind throws with attachToParent true, the root has
   * already been added to parent.
   */
  @NonNull
  public static UtileWagonBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.utile_wagon_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Seven lookups run in declaration order. For example, if only radioGroupId is absent, the first
   * four succeed, id holds R.id.radioGroupId when the break fires, and the message names it.
   */
  @NonNull
  public static UtileWagonBalanceBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.but_clean_recption;
      Button butCleanRecption = rootView.findViewById(id);
      if (butCleanRecption == null) {
        break missingId;
      }

      id = R.id.but_start_reception_wb;
      Button butStartReceptionWb = rootView.findViewById(id);
      if (butStartReceptionWb == null) {
        break missingId;
      }

      id = R.id.but_stop_reception_wb;
      Button butStopReceptionWb = rootView.findViewById(id);
      if (butStopReceptionWb == null) {
        break missingId;
      }

      id = R.id.default_system;
      RadioButton defaultSystem = rootView.findViewById(id);
      if (defaultSystem == null) {
        break missingId;
      }

      id = R.id.radioGroupId;
      RadioGroup radioGroupId = rootView.findViewById(id);
      if (radioGroupId == null) {
        break missingId;
      }

      id = R.id.sixteen_system;
      RadioButton sixteenSystem = rootView.findViewById(id);
      if (sixteenSystem == null) {
        break missingId;
      }

      id = R.id.tv_wagon_balance;
      TextView tvWagonBalance = rootView.findViewById(id);
      if (tvWagonBalance == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout; any other root throws
      // ClassCastException.
      return new UtileWagonBalanceBinding((RelativeLayout) rootView, butCleanRecption,
          butStartReceptionWb, butStopReceptionWb, defaultSystem, radioGroupId, sixteenSystem,
          tvWagonBalance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
