/*
 * Library screen with a two-tab pager: LibraryPagerAdapter supplies the pages, and
 * TabLayoutMediator labels each tab from tabTitles by position.
 */
package com.obvetro.atsong.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obvetro.atsong.databinding.FragmentLibraryBinding;
import com.obvetro.atsong.ui.adapter.LibraryPagerAdapter;

import sdk.ScreenTracker;

import entry.FragmentEntry;

import base.TabbedFragment;

@FragmentEntry
public class LibraryFragment extends TabbedFragment {

    public FragmentLibraryBinding binding;
    /**
     * Titles are indexed by page position, so the pager must not expose more pages than this array
     * has entries, or bindTabTitle throws.
     */
    public final String[] tabTitles = {"本地音乐", "我的收藏"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentLibraryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs();
        ScreenTracker.trackPage(requireActivity(), "library_fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setupTabs() {
        binding.viewPager.setAdapter(new LibraryPagerAdapter(this));
        // attach() links the tab strip and pager so that swiping and tab taps stay in step, and it
        // creates one tab per page through bindTabTitle.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, this::bindTabTitle).attach();
    }

    public final void bindTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(tabTitles[position]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view hierarchy; the binding is recreated in the next onCreateView.
        binding = null;
    }
}
