/*
 * Lists the favourite songs that SongViewModel reads from the database, and keeps the count and
 * the empty state in step with each list it delivers. A tap hands the adapter's whole list to
 * MainActivity's player as the playlist, starts it at the tapped row and opens the full player.
 * The heart goes to toggleFavorite and the more button goes to SongActions.
 */
package com.obvetro.atsong.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.ui.activity.FullScreenPlayerActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.adapter.SongAdapter;
import com.obvetro.atsong.ui.viewmodel.SongViewModel;

import java.util.List;
import java.util.Locale;

import base.BaseFragment;
import util.SongActions;

/** The Library's favourites page: the favourite songs, playable; the heart removes one. */
public class FavoritesFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so it lives as long as the fragment and is its own instance,
        // separate from other screens' view models.
        SongViewModel viewModel = new ViewModelProvider(this).get(SongViewModel.class);
        RecyclerView list = view.findViewById(R.id.rv_favorites);
        TextView count = view.findViewById(R.id.tv_favorites_count);
        View empty = view.findViewById(R.id.empty_state);
        SongAdapter adapter = new SongAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setListener(new SongAdapter.OnSongActionListener() {
            @Override
            public void onSongPlay(Song song, List<Song> allSongs, int position) {
                // Assumes the fragment sits in MainActivity; a null player makes the tap do
                // nothing.
                MusicPlayer player = ((MainActivity) requireActivity()).getPlayer();
                if (player != null) {
                    // The playlist is set before playAt, so the position indexes the list the user
                    // just saw.
                    player.setPlaylist(allSongs);
                    player.playAt(position);
                    startActivity(new Intent(getActivity(), FullScreenPlayerActivity.class));
                }
            }

            @Override
            public void onFavoriteClick(Song song) {
                // Turning the flag off drops the row once the favourites LiveData delivers a list
                // without it.
                viewModel.toggleFavorite(song);
            }

            @Override
            public void onMoreClick(Song song) {
                SongActions.show(requireContext(), song);
            }
        });
        viewModel.getFavorites().observe(getViewLifecycleOwner(), songs -> {
            adapter.submitList(songs);
            // The count is formatted in the default locale; for three songs the text reads 共 3 首.
            count.setText(String.format(Locale.getDefault(), "共 %d 首", songs.size()));
            empty.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
