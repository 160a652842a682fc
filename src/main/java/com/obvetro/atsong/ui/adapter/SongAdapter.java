/*
 * Shows Song objects from a list submitted through ListAdapter as rows with cover, title, artist,
 * a heart and a more button. Each tap is forwarded to one OnSongActionListener. The DiffUtil
 * callback decides which rows change when a new list arrives. Each bind sets fresh click handlers
 * that capture that row's song. With no listener set, taps do nothing.
 */
package com.obvetro.atsong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.Song;

import java.util.List;
import java.util.Objects;

/** Song rows: a tap plays from that row, the heart toggles the favourite, more opens the actions. */
public class SongAdapter extends ListAdapter<Song, SongAdapter.ViewHolder> {

    /**
     * Callbacks for a row's three controls; onSongPlay also receives the whole current list and
     * the row's position, so a playlist can start from that row.
     */
    public interface OnSongActionListener {
        void onSongPlay(Song song, List<Song> allSongs, int position);

        void onFavoriteClick(Song song);

        void onMoreClick(Song song);
    }

    private OnSongActionListener listener;

    public SongAdapter() {
        super(new DiffUtil.ItemCallback<Song>() {
            @Override
            public boolean areItemsTheSame(@NonNull Song a, @NonNull Song b) {
                // Both id and play URL must match, so songs that share an id are still told apart
                // by their URL.
                return a.getId() == b.getId() && Objects.equals(a.getPlayUrl(), b.getPlayUrl());
            }

            @Override
            public boolean areContentsTheSame(@NonNull Song a, @NonNull Song b) {
                // Only title, artist and the favourite flag count; a change elsewhere, such as the
                // cover, does not rebind the row.
                return Objects.equals(a.getTitle(), b.getTitle()) && Objects.equals(a.getArtist(), b.getArtist())
                        && a.isFavorite() == b.isFavorite();
            }
        });
    }

    public void setListener(OnSongActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Song song = getItem(position);
        holder.title.setText(song.getTitle());
        holder.artist.setText(song.getArtist());
        holder.favorite.setImageResource(song.isFavorite() ? R.drawable.ic_favorite_filled : R.drawable.ic_favorite);
        Glide.with(holder.cover).load(song.getCover()).placeholder(R.drawable.ic_music).error(R.drawable.ic_music)
                .centerCrop().into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, because the position given at bind time can be
                // stale after items move.
                listener.onSongPlay(song, getCurrentList(), holder.getAdapterPosition());
            }
        });
        holder.favorite.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFavoriteClick(song);
                // A listener that flips the flag on this same Song object leaves the old and new
                // items equal for the diff, so the row is rebound here to redraw the heart.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
        holder.more.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick(song);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView artist;
        final ImageButton favorite;
        final ImageButton more;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCover);
            title = itemView.findViewById(R.id.tvTitle);
            artist = itemView.findViewById(R.id.tvArtist);
            favorite = itemView.findViewById(R.id.btnFavorite);
            more = itemView.findViewById(R.id.btn_more);
        }
    }
}
