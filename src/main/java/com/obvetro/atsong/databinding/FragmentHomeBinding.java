/*
 * Inflates fragment_home and keeps typed references to its root, the song list, the view-all and
 * play-featured buttons, and the container that receives the category filter buttons, so the
 * fragment reaches them without repeated lookups.
 */
package com.obvetro.atsong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obvetro.atsong.R;

/** View binding for fragment_home.xml: the views the code uses, found by id. */
public final class FragmentHomeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout trackedView;
    @NonNull
    public final RecyclerView rvSongs;
    @NonNull
    public final Button btnViewAll;
    @NonNull
    public final Button btnPlayFeatured;
    @NonNull
    public final LinearLayout categoryContainer;

    private FragmentHomeBinding(@NonNull View root) {
        // The fragment_home root must be a LinearLayout, or this cast throws ClassCastException.
        rootView = (LinearLayout) root;
        trackedView = root.findViewById(R.id.tracked_view);
        rvSongs = root.findViewById(R.id.rvSongs);
        btnViewAll = root.findViewById(R.id.btnViewAll);
        btnPlayFeatured = root.findViewById(R.id.btnPlayFeatured);
        categoryContainer = root.findViewById(R.id.categoryContainer);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but attach set to false gives the root LayoutParams sized for
        // the parent, which a fragment's container needs; the fragment system attaches the view
        // itself, so callers normally pass false.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeBinding(root);
    }
}
