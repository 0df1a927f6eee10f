/*
 * Gives typed access to the close-account dialog layout, whose root is a CardView. Both inflate
 * overloads create the layout without attaching it and pass the new root to bind. bind looks up
 * nine child views by ID, then either builds the binding or throws a NullPointerException naming
 * the first missing ID. Any parent is attached by addView only after inflation, so bind always
 * receives the dialog's own root and not the container.
 */
package com.example.yunrong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.example.yunrong.R;

/**
 * Every field is assigned once in the private constructor, which only bind calls, so an existing
 * instance never holds a null view.
 */
public final class DialogCloseAnAccountBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView dialogFirst;

    @NonNull
    public final TextView dialogJingzhong;

    @NonNull
    public final TextView dialogName;

    @NonNull
    public final TextView tvAccount;

    @NonNull
    public final TextView tvDialogSite;

    @NonNull
    public final TextView tvReceivingLast;

    @NonNull
    public final TextView tvRiqi;

    @NonNull
    public final TextView tvSecond;

    @NonNull
    public final View viewReceiveing;

    private DialogCloseAnAccountBinding(@NonNull CardView rootView, @NonNull TextView dialogFirst,
            @NonNull TextView dialogJingzhong, @NonNull TextView dialogName,
            @NonNull TextView tvAccount, @NonNull TextView tvDialogSite,
            @NonNull TextView tvReceivingLast, @NonNull TextView tvRiqi, @NonNull TextView tvSecond,
            @NonNull View viewReceiveing) {
        this.rootView = rootView;
        this.dialogFirst = dialogFirst;
        this.dialogJingzhong = dialogJingzhong;
        this.dialogName = dialogName;
        this.tvAccount = tvAccount;
        this.tvDialogSite = tvDialogSite;
        this.tvReceivingLast = tvReceivingLast;
        this.tvRiqi = tvRiqi;
        this.tvSecond = tvSecond;
        this.viewReceiveing = viewReceiveing;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root's XML layout attributes are not turned into layout parameters
     * until the view is added somewhere.
     */
    @NonNull
    public static DialogCloseAnAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCloseAnAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView below, so the returned view is the CardView and not the
        // parent, which LayoutInflater returns when it attaches.
        View root = inflater.inflate(R.layout.dialog_close_an_account, parent, false);
        // parent must be non-null whenever attachToParent is true, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCloseAnAccountBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing one is reported by its ID.
        int id;
        // A failed lookup breaks out with id set to the ID that failed, and success returns from
        // inside the block, so the code after the block runs only for a missing view.
        missingId: {
            id = R.id.dialog_first;
            TextView dialogFirst = rootView.findViewById(id);
            if (dialogFirst == null) {
                break missingId;
            }

            id = R.id.dialog_jingzhong;
            TextView dialogJingzhong = rootView.findViewById(id);
            if (dialogJingzhong == null) {
                break missingId;
            }

            id = R.id.dialog_name;
            TextView dialogName = rootView.findViewById(id);
            if (dialogName == null) {
                break missingId;
            }

            id = R.id.tv_account;
            TextView tvAccount = rootView.findViewById(id);
            if (tvAccount == null) {
                break missingId;
            }

            id = R.id.tv_dialog_site;
            TextView tvDialogSite = rootView.findViewById(id);
            if (tvDialogSite == null) {
                break missingId;
            }

            id = R.id.tv_receiving_last;
            TextView tvReceivingLast = rootView.findViewById(id);
            if (tvReceivingLast == null) {
                break missingId;
            }

            id = R.id.tv_riqi;
            TextView tvRiqi = rootView.findViewById(id);
            if (tvRiqi == null) {
                break missingId;
            }

            id = R.id.tv_second;
            TextView tvSecond = rootView.findViewById(id);
            if (tvSecond == null) {
                break missingId;
            }

            id = R.id.view_receiveing;
            View viewReceiveing = rootView.findViewById(id);
            if (viewReceiveing == null) {
                break missingId;
            }

            // The root is cast to CardView only here, after all lookups, so a root of the wrong
            // type throws ClassCastException even when every child was found.
            return new DialogCloseAnAccountBinding((CardView) rootView, dialogFirst,
                    dialogJingzhong, dialogName, tvAccount, tvDialogSite, tvReceivingLast, tvRiqi,
                    tvSecond, viewReceiveing);
        }
        // Converts the numeric ID into its resource name, one ending in id/tv_riqi for example, so
        // the error names the view as it appears in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
