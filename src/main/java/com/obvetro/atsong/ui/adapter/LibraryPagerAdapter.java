/*
 * Supplies the two pages of a ViewPager2 hosted by the given fragment, building a new fragment
 * each time the pager asks for a position.
 */
package com.obvetro.atsong.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obvetro.atsong.ui.fragment.FavoritesFragment;
import com.obvetro.atsong.ui.fragment.LocalMusicFragment;

/** The Library's pages: local music, then favourites (the order of LibraryFragment's tab titles). */
public class LibraryPagerAdapter extends FragmentStateAdapter {
    public LibraryPagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 gives favourites; with a count of 2, that is only position 1.
        return position == 0 ? new LocalMusicFragment() : new FavoritesFragment();
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
