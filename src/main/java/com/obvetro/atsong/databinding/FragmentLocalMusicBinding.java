/*
 * Inflates fragment_local_music, whose root is a ScrollView, and holds typed references to two
 * parallel sections, one for device audio and one for device videos, each with a list, a count
 * label, a hint, an empty-state layout, a progress bar and a scan button, so the fragment can
 * switch between loading, empty and filled states without looking views up again.
 */
package com.obvetro.atsong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obvetro.atsong.R;

/** View binding for fragment_local_music.xml: the views the code uses, found by id. */
public final class FragmentLocalMusicBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final LinearLayout layoutVideoSection;
    @NonNull
    public final RecyclerView rvSongs;
    @NonNull
    public final RecyclerView rvVideos;
    @NonNull
    public final TextView tvSongCount;
    @NonNull
    public final TextView tvSongHint;
    @NonNull
    public final LinearLayout layoutSongEmpty;
    @NonNull
    public final TextView tvVideoCount;
    @NonNull
    public final TextView tvVideoHint;
    @NonNull
    public final LinearLayout layoutVideoEmpty;
    @NonNull
    public final ProgressBar progressSongs;
    @NonNull
    public final ProgressBar progressVideos;
    @NonNull
    public final Button btnScanAudio;
    @NonNull
    public final Button btnScanVideo;

    private FragmentLocalMusicBinding(@NonNull View root) {
        // The root here is a ScrollView, unlike the other screens, and the cast throws
        // ClassCastException if the layout's root element is anything else.
        rootView = (ScrollView) root;
        // findViewById checks the view itself first, so if the root carries the scroll_view id
        // this field is the root; otherwise it is a nested view with that id.
        scrollView = root.findViewById(R.id.scroll_view);
        layoutVideoSection = root.findViewById(R.id.layout_video_section);
        rvSongs = root.findViewById(R.id.rvSongs);
        rvVideos = root.findViewById(R.id.rv_videos);
        tvSongCount = root.findViewById(R.id.tv_song_count);
        tvSongHint = root.findViewById(R.id.tv_song_hint);
        layoutSongEmpty = root.findViewById(R.id.layout_song_empty);
        tvVideoCount = root.findViewById(R.id.tv_video_count);
        tvVideoHint = root.findViewById(R.id.tv_video_hint);
        layoutVideoEmpty = root.findViewById(R.id.layout_video_empty);
        progressSongs = root.findViewById(R.id.progress_songs);
        progressVideos = root.findViewById(R.id.progress_videos);
        btnScanAudio = root.findViewById(R.id.btn_scan_audio);
        btnScanVideo = root.findViewById(R.id.btn_scan_video);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLocalMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies LayoutParams for the root; the view is added to it below only
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_local_music, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentLocalMusicBinding(root);
    }
}
