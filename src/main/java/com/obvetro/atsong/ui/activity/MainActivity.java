/*
 * Hosts the bottom-navigation screens and a mini player card that mirrors the playback service.
 * onCreate wires navigation, builds the view model and a player listener, starts and binds
 * MusicPlaybackService, asks for media permissions, then loads the home page through ScreenTracker
 * and shows the privacy dialog from its callback. Once the service connects, the listener forwards
 * player events into PlayerViewModel, and its LiveData observers redraw the card, while the card's
 * buttons call the service's player directly. The shared state is playbackService and bound, which
 * the connection callbacks set and onDestroy clears.
 */
package com.obvetro.atsong.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationBarView;
import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.databinding.ActivityMainBinding;
import com.obvetro.atsong.newfolder.PrivacyActivity;
import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.service.MusicPlaybackService;
import com.obvetro.atsong.ui.viewmodel.PlayerViewModel;

import sdk.ScreenTracker;
import sdk.SdkHelper;

import entry.FragmentEntry;

import base.BaseActivity;

import callback.LoadCallback;
import callback.PrivacyDialogCallback;

/**
 * 主Activity
 *
 */
@FragmentEntry
public class MainActivity extends BaseActivity {
    /**
     * Request code for every permission request made here, on all API levels, including the
     * notification permission on Android 13 and above; onRequestPermissionsResult reacts only to
     * this code.
     */
    public static final int REQUEST_CODE_STORAGE = 100;
    public static final int REQUEST_CODE_NOTIFICATION = 101;
    /**
     * Inflated in onCreate and set to null in onDestroy, so it is usable only between the two.
     */
    public ActivityMainBinding binding;
    public NavController navController;

    public PlayerViewModel viewModel;

    // 音乐播放服务
    public MusicPlaybackService playbackService;
    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy; the mini player
     * buttons and getPlayer check it before touching playbackService.
     */
    public boolean bound = false;

    // 迷你播放器组件
    public CardView miniPlayerLayout;
    public ImageView miniCover;
    public TextView miniTitle;
    public TextView miniArtist;
    public ImageButton playPauseButton;
    public ImageButton nextButton;
    public ProgressBar miniProgress;

    public boolean visible = false;
    /**
     * Created once in setupMiniPlayer; the same instance is added to and removed from the
     * service's player, so each removal matches the earlier add.
     */
    public MusicPlayer.PlayerListener playerListener;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for a binder from the local MusicPlaybackService, which is the
            // service bindPlaybackService binds to.
            MusicPlaybackService.LocalBinder binder = (MusicPlaybackService.LocalBinder) service;
            playbackService = binder.getService();
            bound = true;

            // 更新迷你播放器状态
            MusicPlayer player = playbackService.getPlayer();

            // Registers for player events so that song, play mode, play state, progress and errors
            // flow into the view model.
            MainActivity.this.addPlayerListener(player);

            // Seeds the view model with the player's present song and play state, so the card
            // appears without waiting for a player event; with no song loaded, the view model is
            // left as it was.
            Song currentSong = player.getCurrentSong();
            if (currentSong != null) {
                viewModel.setCurrentSong(currentSong);
                viewModel.setPlaying(player.isPlaying());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (playbackService != null) {
                // Detaches the listener while the old service reference is still held, since it is
                // cleared just below.
                MainActivity.this.removePlayerListener(playbackService.getPlayer());
            }
            bound = false;
            playbackService = null;
        }
    };

    /**
     * Both helpers ignore a null player or a listener not yet built, so they can be called in any
     * connection state.
     */
    public final void addPlayerListener(MusicPlayer player) {
        if (player != null && playerListener != null) {
            player.addListener(playerListener);
        }
    }

    public final void removePlayerListener(MusicPlayer player) {
        if (player != null && playerListener != null) {
            player.removeListener(playerListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        visible = true;
        SdkHelper.onActivityCreated();

        // Order matters: setupMiniPlayer must run before bindPlaybackService so the view model and
        // listener exist when the connection callback uses them.
        setupNavigation();
        setupMiniPlayer();
        bindPlaybackService();
        requestStoragePermissions();

        // The privacy dialog is shown from the page-load callback whatever isSuccess reports.
        ScreenTracker.loadPage(this, "page_home", new LoadCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                SdkHelper.showPrivacyDialog(MainActivity.this, new PrivacyDialogCallback() {

                    @Override
                    public void onDecline() {
                        finish();
                    }

                    @Override
                    public void onShowPrivacyPolicy() {
                        Intent intent = new Intent();
                        // The "type" extra is the only difference between the two PrivacyActivity
                        // launches: 1 for the privacy-policy callback and 0 for the user-agreement
                        // callback below.
                        intent.putExtra("type", 1);
                        intent.setClass(MainActivity.this,PrivacyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onShowUserAgreement() {
                        Intent intent = new Intent();
                        intent.putExtra("type", 0);
                        intent.setClass(MainActivity.this,PrivacyActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * super is not called, so the default back handling that would finish this activity does not
     * run here.
     */
    @Override
    public void onBackPressed() {
        // 返回键交由 SdkHelper 处理
        SdkHelper.handleBackPressed(this);
    }

    /**
     * 设置底部导航
     */
    public final void setupNavigation() {
        // If the layout has no nav host fragment, navController stays null and the bottom bar is
        // left unwired.
        NavHostFragment navHostFragment =
                (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            navController = navHostFragment.getNavController();

            // 设置底部导航与 NavController 关联
            NavigationBarView navView = binding.navView;
            // setupWithNavController installs its own item listener; the call after it replaces
            // that listener with onNavItemSelected, so each tap goes through the custom handler,
            // which also logs the page.
            NavigationUI.setupWithNavController(navView, navController);

            // 添加自定义导航处理
            navView.setOnItemSelectedListener(this::onNavItemSelected);
        }
    }

    /**
     * 导航项选择处理
     */
    public final boolean onNavItemSelected(@NonNull MenuItem item) {
        // 使用 NavController 导航到相应的Fragment
        if (item.getItemId() == R.id.navigation_home) {
            // Each known tab navigates to the destination that has the same id as its menu item
            // and logs a matching page name. Returning true marks the item as selected, and false
            // for any other id leaves the selection unchanged.
            navController.navigate(R.id.navigation_home);
            ScreenTracker.trackPage(this, "page_home");
            return true;
        } else if (item.getItemId() == R.id.navigation_favorites) {
            navController.navigate(R.id.navigation_favorites);
            ScreenTracker.trackPage(this, "page_favorites");
            return true;
        } else if (item.getItemId() == R.id.navigation_local) {
            navController.navigate(R.id.navigation_local);
            ScreenTracker.trackPage(this, "page_local");
            return true;
        } else if (item.getItemId() == R.id.navigation_profile) {
            navController.navigate(R.id.navigation_profile);
            ScreenTracker.trackPage(this, "page_profile");
            return true;
        }
        return false;
    }

    /**
     * 设置迷你播放器
     */
    public final void setupMiniPlayer() {
        // The view model and listener are built before the layout check below, so the service
        // connection can use them even when the mini player card is absent.
        viewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
        playerListener = new MusicPlayer.PlayerListener() {
            @Override
            public void onCurrentSongChanged(Song song) {
                viewModel.setCurrentSong(song);
            }

            @Override
            public void onPlayModeChanged(MusicPlayer.PlayMode playMode) {
                viewModel.setPlayMode(playMode);
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                viewModel.setPlaying(isPlaying);
            }

            @Override
            public void onProgressUpdated(long currentPosition, long duration) {
                viewModel.updateProgress(currentPosition, duration);
            }

            @Override
            public void onError(String message) {
                viewModel.setError(message);
            }
        };
        // 从布局中获取迷你播放器组件
        miniPlayerLayout = findViewById(R.id.mini_player_layout);
        // Without the card there is nothing to wire, so views, click handlers and observers are
        // all skipped.
        if (miniPlayerLayout == null) {
            return;
        }
        miniCover = miniPlayerLayout.findViewById(R.id.iv_mini_cover);
        miniTitle = miniPlayerLayout.findViewById(R.id.tv_mini_title);
        miniArtist = miniPlayerLayout.findViewById(R.id.tv_mini_artist);
        playPauseButton = miniPlayerLayout.findViewById(R.id.btn_mini_play_pause);
        nextButton = miniPlayerLayout.findViewById(R.id.btn_mini_next);
        miniProgress = miniPlayerLayout.findViewById(R.id.mini_progress);

        // 设置点击事件
        miniPlayerLayout.setOnClickListener(this::onMiniPlayerClick);
        playPauseButton.setOnClickListener(this::onMiniPlayPauseClick);
        nextButton.setOnClickListener(this::onMiniNextClick);

        // 添加观察者
        viewModel.getCurrentSong().observe(this, this::onSongChanged);
        // Observers are tied to this activity's lifecycle, so they deliver only while it is at
        // least started and are removed when it is destroyed.
        viewModel.getIsPlaying().observe(this, this::onPlayingChanged);
        viewModel.getProgress().observe(this, this::onProgressChanged);

        // 有当前歌曲时显示迷你播放器
        refreshMiniPlayer();
    }

    public final void refreshMiniPlayer() {
        if (miniPlayerLayout == null) {
            return;
        }

        // This only shows the card when a song is set and never hides it; hiding happens in
        // onSongChanged when the song becomes null.
        Song song = viewModel.getCurrentSong().getValue();
        if (song != null) {
            miniPlayerLayout.setVisibility(View.VISIBLE);
            updateMiniPlayerSong(song);
        }
    }

    public final void bindPlaybackService() {
        Intent intent = new Intent(this, MusicPlaybackService.class);
        // Starting the service before binding keeps it running after this activity unbinds in
        // onDestroy; with binding alone, it would stop when its last client leaves.
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void onSongChanged(Song song) {
        if (song != null) {
            miniPlayerLayout.setVisibility(View.VISIBLE);
            updateMiniPlayerSong(song);
        } else {
            miniPlayerLayout.setVisibility(View.GONE);
        }
    }

    public final void onPlayingChanged(Boolean isPlaying) {
        // A null value, or no button because the card is absent, leaves the icon unchanged.
        if (isPlaying != null && playPauseButton != null) {
            if (isPlaying) {
                playPauseButton.setImageResource(R.drawable.ic_pause);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        }
    }

    public final void onProgressChanged(Long position) {
        Long duration = viewModel.getDuration().getValue();
        if (position != null && duration != null && duration > 0
                && miniProgress != null) {
            // Multiplying before dividing keeps precision in long arithmetic: position 30000 of
            // duration 120000 gives 3000000 / 120000 = 25. The duration > 0 check above prevents
            // division by zero.
            int progress = (int) (position * 100 / duration);
            miniProgress.setProgress(progress);
        }
    }

    public final void updateMiniPlayerSong(Song song) {
        // 加载专辑封面
        miniTitle.setText(song.getTitle());
        miniArtist.setText(song.getArtist());
        // Glide shows ic_music while the cover loads, and also when loading fails or the cover is
        // null.
        Glide.with(this)
                .load(song.getCover())
                .placeholder(R.drawable.ic_music)
                .error(R.drawable.ic_music)
                .centerCrop()
                .into(miniCover);
    }

    public final void onMiniPlayerClick(View v) {
        // 展开播放界面
        Intent intent = new Intent(this, FullScreenPlayerActivity.class);
        startActivity(intent);
    }

    public final void onMiniPlayPauseClick(View v) {
        // Taps are ignored until the service connects; the player's current state decides whether
        // a tap pauses or resumes.
        if (bound && playbackService != null) {
            MusicPlayer player = playbackService.getPlayer();
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
        }
    }

    public final void onMiniNextClick(View v) {
        if (bound && playbackService != null) {
            playbackService.getPlayer().playNext();
        }
    }

    /**
     * 申请存储权限
     */
    public final void requestStoragePermissions() {
        // Android 13+ 需要细粒度权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above, all three permissions are requested together if any one is
            // missing; below that, only READ_EXTERNAL_STORAGE is checked.
            String[] permissions = {
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.POST_NOTIFICATIONS
            };

            boolean allGranted = true;
            for (String permission : permissions) {
                int checkResult = ContextCompat.checkSelfPermission(this, permission);
                if (checkResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (!allGranted) {
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_STORAGE);
            }
        } else {
            // 旧版本权限
            int checkResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_STORAGE);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_STORAGE) {
            // Only the first result is read: READ_MEDIA_AUDIO on Android 13 and above,
            // READ_EXTERNAL_STORAGE before that. An empty result array, as when the request is
            // interrupted, shows the longer message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限已授予", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "需要音频权限以扫描本地音乐", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns null until the service has connected, and again after it disconnects or the activity
     * is destroyed.
     */
    public MusicPlayer getPlayer() {
        if (bound) {
            return playbackService.getPlayer();
        }

        return null;
    }

    public NavController getNavController() {
        return navController;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the service connects, syncPlayerState does nothing, and onServiceConnected
        // performs the same sync when the connection arrives.
        visible = true;

        // 更新迷你播放器
        refreshMiniPlayer();
        // 同步播放状态
        syncPlayerState();
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
        SdkHelper.onActivityStopped();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bound is already false if the service disconnected earlier; in that case the listener
        // was removed in onServiceDisconnected.
        if (bound) {
            if (playbackService != null) {
                removePlayerListener(playbackService.getPlayer());
            }
            bound = false;
        }
        // onCreate always binds, so this unbinds even when the service never connected or
        // disconnected unexpectedly.
        unbindService(serviceConnection);
        SdkHelper.onActivityDestroyed();
        binding = null;
    }

    /**
     * Returns without change when the service or its player is missing, or when no song is loaded,
     * so a song already in the view model stays shown.
     */
    public final void syncPlayerState() {
        if (playbackService == null) {
            return;
        }
        MusicPlayer player = playbackService.getPlayer();
        if (player == null) {
            return;
        }
        // 获取当前歌曲
        Song currentSong = player.getCurrentSong();
        if (currentSong != null) {
            viewModel.setCurrentSong(currentSong);
            viewModel.setPlaying(player.isPlaying());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // visible is set true in onCreate and onResume and false in onStop. A new intent comes
        // before onResume, so the return is tracked only while it is false.
        if (!visible) {
            ScreenTracker.trackReturn(this, "home");
        }
    }
}
