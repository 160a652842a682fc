/*
 * Inflates activity_privacy_agreement and keeps typed references to its root LinearLayout and the
 * agree and disagree buttons, found once in the constructor for the activity to attach click
 * handlers to.
 */
package com.obvetro.atsong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.obvetro.atsong.R;

/** View binding for activity_privacy_agreement.xml: the views the code uses, found by id. */
public final class ActivityPrivacyAgreementBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnAgree;
    @NonNull
    public final Button btnDisagree;

    private ActivityPrivacyAgreementBinding(@NonNull View root) {
        // The root element of the layout must be a LinearLayout, or the cast throws
        // ClassCastException.
        rootView = (LinearLayout) root;
        btnAgree = root.findViewById(R.id.btn_agree);
        btnDisagree = root.findViewById(R.id.btn_disagree);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without container LayoutParams and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrivacyAgreementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies LayoutParams here; the root is attached to it
        // below, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_privacy_agreement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityPrivacyAgreementBinding(root);
    }
}
