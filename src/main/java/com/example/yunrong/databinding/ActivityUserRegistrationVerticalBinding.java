/*
 * Wraps the views of the vertical user-registration layout so callers can reach them as typed
 * fields instead of repeated findViewById calls. A caller gets an instance in one of two ways:
 * through an inflate overload, which always ends in bind, or by passing an already inflated root
 * straight to bind. bind resolves every required child by ID and throws a NullPointerException
 * naming the first ID it cannot find. Only when every child is found does it build the immutable
 * binding through the private constructor. The layout's root must be a FrameLayout, because it is
 * cast to that type for both rootView and flCardManagementSr.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.example.yunrong.R;

/**
 * Holds one final reference per required view, and nothing is looked up again after construction,
 * so the fields stay tied to the view tree that was passed to bind.
 */
public final class ActivityUserRegistrationVerticalBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView animationViewSr;

    @NonNull
    public final Button btnRegisterUserdata;

    @NonNull
    public final EditText etUserRegistrationCard;

    @NonNull
    public final EditText etUserRegistrationFace;

    @NonNull
    public final EditText etUserRegistrationName;

    @NonNull
    public final EditText etUserRegistrationNumber;

    @NonNull
    public final EditText etUserRegistrationPhone;

    /**
     * Refers to the same object as rootView, because bind does not search for it but casts the
     * root itself.
     */
    @NonNull
    public final FrameLayout flCardManagementSr;

    @NonNull
    public final FrameLayout flSelfhelpRegistration;

    @NonNull
    public final ImageView ivFinishActivity;

    @NonNull
    public final ImageView ivReceivingBack;

    @NonNull
    public final ImageView ivSelfhelpRegistration;

    @NonNull
    public final ImageView ivUrFace;

    @NonNull
    public final LinearLayout llLoadingSr;

    @NonNull
    public final RelativeLayout rlHomeTitle;

    @NonNull
    public final TextView tvReceivingLast;

    @NonNull
    public final TextView tvUserRegistration;

    @NonNull
    public final View viewReceiveing;

    @NonNull
    public final View viewUserRegistration;

    /**
     * Private so that instances come only from bind, which makes sure every argument was found and
     * is non-null before it is stored.
     */
    private ActivityUserRegistrationVerticalBinding(@NonNull FrameLayout rootView,
            @NonNull LottieAnimationView animationViewSr, @NonNull Button btnRegisterUserdata,
            @NonNull EditText etUserRegistrationCard, @NonNull EditText etUserRegistrationFace,
            @NonNull EditText etUserRegistrationName, @NonNull EditText etUserRegistrationNumber,
            @NonNull EditText etUserRegistrationPhone, @NonNull FrameLayout flCardManagementSr,
            @NonNull FrameLayout flSelfhelpRegistration, @NonNull ImageView ivFinishActivity,
            @NonNull ImageView ivReceivingBack, @NonNull ImageView ivSelfhelpRegistration,
            @NonNull ImageView ivUrFace, @NonNull LinearLayout llLoadingSr,
            @NonNull RelativeLayout rlHomeTitle, @NonNull TextView tvReceivingLast,
            @NonNull TextView tvUserRegistration, @NonNull View viewReceiveing,
            @NonNull View viewUserRegistration) {
        this.rootView = rootView;
        this.animationViewSr = animationViewSr;
        this.btnRegisterUserdata = btnRegisterUserdata;
        this.etUserRegistrationCard = etUserRegistrationCard;
        this.etUserRegistrationFace = etUserRegistrationFace;
        this.etUserRegistrationName = etUserRegistrationName;
        this.etUserRegistrationNumber = etUserRegistrationNumber;
        this.etUserRegistrationPhone = etUserRegistrationPhone;
        this.flCardManagementSr = flCardManagementSr;
        this.flSelfhelpRegistration = flSelfhelpRegistration;
        this.ivFinishActivity = ivFinishActivity;
        this.ivReceivingBack = ivReceivingBack;
        this.ivSelfhelpRegistration = ivSelfhelpRegistration;
        this.ivUrFace = ivUrFace;
        this.llLoadingSr = llLoadingSr;
        this.rlHomeTitle = rlHomeTitle;
        this.tvReceivingLast = tvReceivingLast;
        this.tvUserRegistration = tvUserRegistration;
        this.viewReceiveing = viewReceiveing;
        this.viewUserRegistration = viewUserRegistration;
    }

    /**
     * Returns the FrameLayout that bind received, which is also the object held in
     * flCardManagementSr.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; with a null parent, LayoutInflater does not turn
     * the root's XML layout attributes into layout parameters.
     */
    @NonNull
    public static ActivityUserRegistrationVerticalBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserRegistrationVerticalBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, even when attachToParent is true. Passing
        // parent here still lets it build layout parameters suited to that parent, and the addView
        // below does the attaching, so bind receives the new root and not the parent that an
        // attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_user_registration_vertical, parent, false);
        // A true attachToParent needs a non-null parent; with null, the addView call throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Pass the root of activity_user_registration_vertical or any view whose subtree holds the
     * same IDs; findViewById checks the view itself and then its descendants, so the IDs may sit
     * at any depth.
     */
    @NonNull
    public static ActivityUserRegistrationVerticalBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // The labeled block gives the method a single exit for failure: a failed lookup breaks out
        // with id still holding the ID just tried, while a complete pass returns from inside and
        // never reaches the code after the block.
        missingId: {
            id = R.id.animation_view_sr;
            // The result type is inferred from the local variable, so a view that has this ID but
            // a different class throws ClassCastException here instead of being reported as
            // missing.
            LottieAnimationView animationViewSr = rootView.findViewById(id);
            if (animationViewSr == null) {
                break missingId;
            }

            id = R.id.btn_register_userdata;
            Button btnRegisterUserdata = rootView.findViewById(id);
            if (btnRegisterUserdata == null) {
                break missingId;
            }

            id = R.id.et_user_registration_card;
            EditText etUserRegistrationCard = rootView.findViewById(id);
            if (etUserRegistrationCard == null) {
                break missingId;
            }

            id = R.id.et_user_registration_face;
            EditText etUserRegistrationFace = rootView.findViewById(id);
            if (etUserRegistrationFace == null) {
                break missingId;
            }

            id = R.id.et_user_registration_name;
            EditText etUserRegistrationName = rootView.findViewById(id);
            if (etUserRegistrationName == null) {
                break missingId;
            }

            id = R.id.et_user_registration_number;
            EditText etUserRegistrationNumber = rootView.findViewById(id);
            if (etUserRegistrationNumber == null) {
                break missingId;
            }

            id = R.id.et_user_registration_phone;
            EditText etUserRegistrationPhone = rootView.findViewById(id);
            if (etUserRegistrationPhone == null) {
                break missingId;
            }

            // No lookup or null check here: a root of another type throws ClassCastException
            // instead of the missing-view error, and id keeps the previous step's value.
            FrameLayout flCardManagementSr = (FrameLayout) rootView;

            id = R.id.fl_selfhelp_registration;
            FrameLayout flSelfhelpRegistration = rootView.findViewById(id);
            if (flSelfhelpRegistration == null) {
                break missingId;
            }

            id = R.id.iv_finish_activity;
            ImageView ivFinishActivity = rootView.findViewById(id);
            if (ivFinishActivity == null) {
                break missingId;
            }

            id = R.id.iv_receiving_back;
            ImageView ivReceivingBack = rootView.findViewById(id);
            if (ivReceivingBack == null) {
                break missingId;
            }

            id = R.id.iv_selfhelp_registration;
            ImageView ivSelfhelpRegistration = rootView.findViewById(id);
            if (ivSelfhelpRegistration == null) {
                break missingId;
            }

            id = R.id.iv_ur_face;
            ImageView ivUrFace = rootView.findViewById(id);
            if (ivUrFace == null) {
                break missingId;
            }

            id = R.id.ll_loading_sr;
            LinearLayout llLoadingSr = rootView.findViewById(id);
            if (llLoadingSr == null) {
                break missingId;
            }

            id = R.id.rl_home_title;
            RelativeLayout rlHomeTitle = rootView.findViewById(id);
            if (rlHomeTitle == null) {
                break missingId;
            }

            id = R.id.tv_receiving_last;
            TextView tvReceivingLast = rootView.findViewById(id);
            if (tvReceivingLast == null) {
                break missingId;
            }

            id = R.id.tv_user_registration;
            TextView tvUserRegistration = rootView.findViewById(id);
            if (tvUserRegistration == null) {
                break missingId;
            }

            id = R.id.view_receiveing;
            View viewReceiveing = rootView.findViewById(id);
            if (viewReceiveing == null) {
                break missingId;
            }

            id = R.id.view_user_registration;
            View viewUserRegistration = rootView.findViewById(id);
            if (viewUserRegistration == null) {
                break missingId;
            }

            // Reached only after all eighteen lookups succeed; the root cast repeats the one used
            // for flCardManagementSr, so both fields hold the same object.
            return new ActivityUserRegistrationVerticalBinding((FrameLayout) rootView,
                    animationViewSr, btnRegisterUserdata, etUserRegistrationCard,
                    etUserRegistrationFace, etUserRegistrationName, etUserRegistrationNumber,
                    etUserRegistrationPhone, flCardManagementSr, flSelfhelpRegistration,
                    ivFinishActivity, ivReceivingBack, ivSelfhelpRegistration, ivUrFace,
                    llLoadingSr, rlHomeTitle, tvReceivingLast, tvUserRegistration, viewReceiveing,
                    viewUserRegistration);
        }
        // Turns the numeric ID into its full resource name, so a missing phone field is reported
        // as com.example.yunrong:id/et_user_registration_phone rather than as a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never receives a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
