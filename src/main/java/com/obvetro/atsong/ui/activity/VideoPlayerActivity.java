/*
 * Plays one video full screen with the screen kept on, taking its source from intent extras.
 * loadVideo resolves the source to a Uri and shows a spinner until VideoView is prepared, then
 * starts playback. A playback error shows a toast and closes the activity, as does a missing
 * source. The lifecycle methods pause in onPause, start again in onResume and release the player
 * in onDestroy.
 */
package com.obvetro.atsong.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvetro.atsong.R;

import sdk.ScreenTracker;

/**
 * 视频播放Activity
 * 使用VideoView播放视频,支持全屏和控制栏
 */
public class VideoPlayerActivity extends AppCompatActivity {

    public VideoView videoView;
    public ImageView closeButton;
    public TextView titleView;
    public ProgressBar loadingView;

    public MediaController mediaController;

    /**
     * Callers may pass the source under this key or under "video_path"; "video_path" wins when
     * both are set.
     */
    public static final String VIDEO_URI_EXTRA = "video_uri";
    public static final String VIDEO_TITLE_EXTRA = "video_title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全屏
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_player);

        bindViews();
        loadVideo();

        ScreenTracker.trackPage(this, "video_player");
    }

    public final void bindViews() {
        videoView = findViewById(R.id.video_view);
        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.tv_video_title);
        loadingView = findViewById(R.id.progress_loading);

        closeButton.setOnClickListener(this::onCloseClicked);

        // 添加媒体控制器
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
    }

    public final void loadVideo() {
        // 从Intent获取视频路径和标题
        String videoPath = getIntent().getStringExtra("video_path");
        String videoUri = getIntent().getStringExtra(VIDEO_URI_EXTRA);
        String videoTitle = getIntent().getStringExtra(VIDEO_TITLE_EXTRA);

        // 确定使用哪个URI
        String finalUri = videoPath != null ? videoPath : videoUri;

        // With no source there is nothing to play, so the activity closes before any view is
        // filled.
        if (finalUri == null) {
            finish();
            return;
        }

        // 设置标题
        if (videoTitle != null) {
            titleView.setText(videoTitle);
        } else {
            titleView.setText("视频播放");
        }

        // 显示加载指示器
        loadingView.setVisibility(android.view.View.VISIBLE);

        // 设置视频路径 - 支持file://协议
        Uri uri;
        if (finalUri.startsWith("content://") || finalUri.startsWith("http://") || finalUri.startsWith("https://")) {
            uri = Uri.parse(finalUri);
        } else {
            // 假设是本地文件路径,添加file://协议
            uri = Uri.parse("file://" + finalUri);
        }
        videoView.setVideoURI(uri);

        // 设置视频准备完成监听
        videoView.setOnPreparedListener(mp -> {
            // Runs once the source is prepared: the spinner shown above is hidden, playback
            // starts, and looping is turned off so the video plays once.
            loadingView.setVisibility(android.view.View.GONE);
            videoView.start();
            mp.setLooping(false);
        });

        // 播放完成监听
        videoView.setOnCompletionListener(VideoPlayerActivity::onPlaybackCompleted);

        // 错误监听
        videoView.setOnErrorListener(this::onPlaybackError);

        // 点击视频切换控制栏显示
        videoView.setOnClickListener(view ->
            toggleControls(view)
        );
    }

    public static void onPlaybackCompleted(MediaPlayer mp) {
        // 播放完成
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no error dialog of its own;
     * the activity closes instead.
     */
    public final boolean onPlaybackError(MediaPlayer mp, int what, int extra) {
        loadingView.setVisibility(android.view.View.GONE);
        Toast.makeText(this, "视频播放失败", Toast.LENGTH_SHORT).show();
        finish();
        return true;
    }

    public final void onCloseClicked(android.view.View v) {
        finish();
    }

    /**
     * A tap on the video shows or hides the control bar anchored to it in bindViews.
     */
    public final void toggleControls(android.view.View v) {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the video is usually still preparing; VideoView keeps the start
        // request and plays once prepared. Later resumes continue from where onPause paused.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // stopPlayback releases the media player, so the view cannot play again without a new
            // source.
            videoView.stopPlayback();
        }
    }
}
