/*
 * Shows the song playing in the bound playback service and sends the user's taps back to its
 * MusicPlayer. onCreate wires the views and binds the service. Once the service connects, the
 * activity registers as the player's listener and replays the player's current song, state, mode
 * and progress through its own callbacks, so the screen is right before the next change arrives.
 * Every control checks player for null, because player is only set between connection and
 * disconnection. The seeking flag is shared between the drag callbacks and onProgressUpdated.
 */
package com.obvetro.atsong.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.service.MusicPlaybackService;

import java.util.Locale;

import base.BaseActivity;

/** The full player: the current song, its progress, previous/play-pause/next and the play mode. */
public class FullScreenPlayerActivity extends BaseActivity implements MusicPlayer.PlayerListener {
    /**
     * One label per PlayMode constant in declaration order, because onPlayModeChanged indexes this
     * array by ordinal.
     */
    private static final String[] MODE_NAMES = {"顺序播放", "单曲循环", "随机播放"};

    private MusicPlayer player;
    private ImageView cover;
    private TextView title;
    private TextView artist;
    private TextView currentTime;
    private TextView duration;
    private SeekBar seekBar;
    private MaterialButton playPause;
    private MaterialButton repeat;
    /**
     * True while the user drags the seek bar; onProgressUpdated then leaves the thumb and the
     * elapsed time alone, so playback ticks don't pull them back.
     */
    private boolean seeking;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a binder returned by MusicPlaybackService; the player
            // belongs to the service, not to this activity.
            player = ((MusicPlaybackService.LocalBinder) service).getService().getPlayer();
            player.addListener(FullScreenPlayerActivity.this);
            onCurrentSongChanged(player.getCurrentSong());
            onPlayStateChanged(player.isPlaying());
            onPlayModeChanged(player.getPlayMode());
            onProgressUpdated(player.getCurrentPosition(), player.getDuration());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            player = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_player);
        cover = findViewById(R.id.ivAlbumCover);
        title = findViewById(R.id.tvSongTitle);
        artist = findViewById(R.id.tvArtist);
        currentTime = findViewById(R.id.tvCurrentTime);
        duration = findViewById(R.id.tvDuration);
        seekBar = findViewById(R.id.seekBar);
        playPause = findViewById(R.id.btnPlayPause);
        repeat = findViewById(R.id.btnRepeat);

        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnPrevious).setOnClickListener(v -> {
            if (player != null) {
                player.playPrevious();
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            if (player != null) {
                player.playNext();
            }
        });
        playPause.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                player.pause();
            } else if (player != null) {
                player.resume();
            }
        });
        repeat.setOnClickListener(v -> {
            if (player != null) {
                MusicPlayer.PlayMode[] modes = MusicPlayer.PlayMode.values();
                // Steps to the next mode and wraps round: with three modes, ordinal 2 goes to 0.
                // The button's label is not set here; it changes only when onPlayModeChanged is
                // called.
                player.setPlayMode(modes[(player.getPlayMode().ordinal() + 1) % modes.length]);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags update the time label; progress set by onProgressUpdated arrives
                    // with fromUser false and skips this.
                    currentTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (player != null) {
                    // Progress is in milliseconds, since onProgressUpdated sets the maximum to the
                    // song's total, so the value goes straight to seekTo.
                    player.seekTo(bar.getProgress());
                }
            }
        });
        // BIND_AUTO_CREATE starts the service if it is not running; player stays null until
        // onServiceConnected runs.
        bindService(new Intent(this, MusicPlaybackService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onCurrentSongChanged(Song song) {
        if (song == null) {
            // A null song leaves the previous title, artist and cover on screen.
            return;
        }
        title.setText(song.getTitle());
        artist.setText(song.getArtist());
        // The music icon shows while the cover loads and stays there if loading fails.
        Glide.with(this).load(song.getCover()).placeholder(R.drawable.ic_music).error(R.drawable.ic_music)
                .centerCrop().into(cover);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        playPause.setText(isPlaying ? "暂停" : "播放");
        playPause.setIconResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public void onPlayModeChanged(MusicPlayer.PlayMode playMode) {
        repeat.setText(MODE_NAMES[playMode.ordinal()]);
    }

    @Override
    public void onProgressUpdated(long currentPosition, long total) {
        // Maximum and total are refreshed on every tick; the int cast holds millisecond values up
        // to about 24.8 days.
        seekBar.setMax((int) total);
        duration.setText(formatTime(total));
        if (!seeking) {
            seekBar.setProgress((int) currentPosition);
            currentTime.setText(formatTime(currentPosition));
        }
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** mm:ss, for example 125000 ms is 02:05. */
    public static String formatTime(long millis) {
        // Minutes are not wrapped into hours: 3725000 ms is 3725 s, shown as 62:05. Locale.US
        // keeps the digits Western on every device.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // Removed before unbinding, so the player stops calling into this activity's views
            // once it is gone.
            player.removeListener(this);
        }
        unbindService(connection);
        super.onDestroy();
    }
}
