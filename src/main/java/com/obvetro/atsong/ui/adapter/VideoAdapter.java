/*
 * Renders VideoFile items from a submitted list as rows showing a title and a duration-and-size
 * line. New lists are diffed by file path. A tapped row's video goes to the single
 * OnVideoClickListener, if one is set.
 */
package com.obvetro.atsong.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.VideoFile;

import java.util.Locale;
import java.util.Objects;

/** Video rows: title, duration and size; a tap goes to the listener. */
public class VideoAdapter extends ListAdapter<VideoFile, VideoAdapter.ViewHolder> {

    public interface OnVideoClickListener {
        void onVideoClick(VideoFile video);
    }

    private OnVideoClickListener listener;

    public VideoAdapter() {
        super(new DiffUtil.ItemCallback<VideoFile>() {
            @Override
            public boolean areItemsTheSame(@NonNull VideoFile a, @NonNull VideoFile b) {
                // The path identifies a video; a row whose path stays the same is updated in place
                // rather than replaced.
                return Objects.equals(a.getPath(), b.getPath());
            }

            @Override
            public boolean areContentsTheSame(@NonNull VideoFile a, @NonNull VideoFile b) {
                return Objects.equals(a.getTitle(), b.getTitle()) && a.getSize() == b.getSize();
            }
        });
    }

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoFile video = getItem(position);
        // Duration is in milliseconds and minutes are not wrapped: 95000 ms gives 01:35, and an
        // hour gives 60:00.
        long seconds = video.getDuration() / 1000;
        holder.title.setText(video.getTitle());
        // Size is divided by 1048576, the number of bytes in a MiB, so 5242880 bytes show as 5.0
        // MB; the default locale picks the decimal separator.
        holder.info.setText(String.format(Locale.getDefault(), "%02d:%02d · %.1f MB",
                seconds / 60, seconds % 60, video.getSize() / 1048576.0));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // This handler is set again on each bind and captures that row's video.
                listener.onVideoClick(video);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            info = itemView.findViewById(R.id.tv_video_info);
        }
    }
}
