/*
 * Inflates activity_main and keeps typed references to its root LinearLayout and the bottom
 * navigation view, which are looked up once in the constructor so callers never search the tree
 * again.
 */
package com.obvetro.atsong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obvetro.atsong.R;

/** View binding for activity_main.xml: the views the code uses, found by id. */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final BottomNavigationView navView;

    private ActivityMainBinding(@NonNull View root) {
        // The layout's root element must be a LinearLayout, or this cast throws
        // ClassCastException.
        rootView = (LinearLayout) root;
        navView = root.findViewById(R.id.nav_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the inflated root gets no LayoutParams from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the inflater build LayoutParams from it
        // without adding the view; the view is added below only when asked.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityMainBinding(root);
    }
}
