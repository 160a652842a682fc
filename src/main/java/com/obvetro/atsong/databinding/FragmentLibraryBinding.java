/*
 * Inflates fragment_library and keeps typed references to its root, a TabLayout and a ViewPager2,
 * the pair that makes up a tabbed pager, found once by id in the constructor.
 */
package com.obvetro.atsong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.obvetro.atsong.R;

/** View binding for fragment_library.xml: the views the code uses, found by id. */
public final class FragmentLibraryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    private FragmentLibraryBinding(@NonNull View root) {
        // The root of fragment_library must be a LinearLayout, or the cast throws
        // ClassCastException.
        rootView = (LinearLayout) root;
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams during inflation; the view joins the parent below
        // only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_library, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentLibraryBinding(root);
    }
}
