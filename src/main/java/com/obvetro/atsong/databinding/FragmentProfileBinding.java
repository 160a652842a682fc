/*
 * Inflates fragment_profile and keeps typed references to its root, two song-count labels, the
 * tappable agreement, privacy and feedback rows, and a footer text view, all found once by id so
 * the fragment can set counts and click handlers directly.
 */
package com.obvetro.atsong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.obvetro.atsong.R;

/** View binding for fragment_profile.xml: the views the code uses, found by id. */
public final class FragmentProfileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout trackedView;
    @NonNull
    public final TextView tvSongCount;
    @NonNull
    public final TextView tvLocalSongCount;
    @NonNull
    public final TextView itemUserAgreement;
    @NonNull
    public final TextView itemPrivacy;
    @NonNull
    public final TextView itemFeedback;
    @NonNull
    public final TextView tvIcp;

    private FragmentProfileBinding(@NonNull View root) {
        // The root of fragment_profile must be a LinearLayout, or this cast throws
        // ClassCastException.
        rootView = (LinearLayout) root;
        trackedView = root.findViewById(R.id.tracked_view);
        tvSongCount = root.findViewById(R.id.tv_song_count);
        tvLocalSongCount = root.findViewById(R.id.tv_local_song_count);
        itemUserAgreement = root.findViewById(R.id.item_user_agreement);
        itemPrivacy = root.findViewById(R.id.item_privacy);
        itemFeedback = root.findViewById(R.id.item_feedback);
        tvIcp = root.findViewById(R.id.tv_icp);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies LayoutParams only; the view is added to it below, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentProfileBinding(root);
    }
}
