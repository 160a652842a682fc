/*
 * Bound service that creates the app's MusicPlayer in onCreate and listens to it; clients bind,
 * take the service from LocalBinder and drive the player directly. Each change in play state
 * either posts the foreground notification with the current song's title and artist or removes it,
 * and onDestroy detaches and frees the player. START_NOT_STICKY means the system does not recreate
 * the service after killing it.
 */
package com.obvetro.atsong.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.obvetro.atsong.MusicApplication;
import com.obvetro.atsong.R;
import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.player.MusicPlayer;

/**
 * Owns the app's one MusicPlayer. While a song plays it runs in the foreground with a
 * notification on the playback channel; when playback stops the notification goes.
 */
public class MusicPlaybackService extends Service implements MusicPlayer.PlayerListener {
    public static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    private MusicPlayer player;

    /**
     * Hands out the service object itself, which works only for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public MusicPlaybackService getService() {
            return MusicPlaybackService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MusicPlayer(this);
        // The service listens to its own player so that play-state changes reach
        // onPlayStateChanged.
        player.addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public MusicPlayer getPlayer() {
        return player;
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        Song song = player.getCurrentSong();
        // A pause, a stop or the lack of a current song drops foreground status and removes the
        // notification; when a song plays again, the same notification id brings it back.
        if (!isPlaying || song == null) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            return;
        }
        Notification notification = new NotificationCompat.Builder(this, MusicApplication.channelId)
                .setSmallIcon(R.drawable.ic_music)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setOngoing(true)
                .build();
        // From Android Q the media-playback foreground type is passed explicitly; earlier versions
        // take no type argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching before release keeps release's stop callback from reaching a service that is
        // being destroyed; the notification is then removed explicitly just below.
        player.removeListener(this);
        player.release();
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
