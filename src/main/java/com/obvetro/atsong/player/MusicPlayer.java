/*
 * Drives one MediaPlayer over a private copy of the queue: playAt frees any previous player, tells
 * listeners about the new song and prepares it asynchronously, onPrepared starts it, and
 * setPlaying starts a 500 ms progress loop on a main-thread handler. Completion asks
 * nextIndex(true) for the follow-up, while the next and previous buttons use their own rules, and
 * any error frees the player and notifies listeners. MediaPlayer delivers its callbacks on the
 * looper of the thread that created it, so calling playAt from the main thread keeps all state
 * changes on that one thread.
 */
package com.obvetro.atsong.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obvetro.atsong.data.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a queue of songs with MediaPlayer, one at a time, from each song's play URL. The play
 * mode decides what comes next: in order (the end of the queue stops playback, while the next
 * button wraps to the start), repeat one (only the song's own completion repeats it) or shuffle.
 */
public class MusicPlayer {

    public enum PlayMode { ORDER, REPEAT_ONE, SHUFFLE }

    /** Called on the main thread. */
    public interface PlayerListener {
        default void onCurrentSongChanged(Song song) {
        }

        default void onPlayModeChanged(PlayMode playMode) {
        }

        default void onPlayStateChanged(boolean isPlaying) {
        }

        default void onProgressUpdated(long currentPosition, long duration) {
        }

        default void onError(String message) {
        }
    }

    /**
     * Half a second between progress callbacks while a song plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context context;
    /**
     * A separate list from the caller's: setPlaylist copies the elements in, so later changes to
     * the caller's list do not alter the queue.
     */
    private final List<Song> playlist = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add or remove listeners from inside a callback without a
     * ConcurrentModificationException.
     */
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Kept as one Runnable instance so removeCallbacks can cancel exactly the pending tick.
     */
    private final Runnable progressTask = this::reportProgress;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next release; the getters check it because most
     * MediaPlayer calls are errors before preparation.
     */
    private boolean prepared;
    /**
     * -1 means no song has been chosen; setPlaylist resets it to -1.
     */
    private int currentIndex = -1;
    private PlayMode playMode = PlayMode.ORDER;

    public MusicPlayer(Context context) {
        // Keeps the application context, so the player holds no activity.
        this.context = context.getApplicationContext();
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** Replaces the queue; playback starts with playAt. */
    public void setPlaylist(List<Song> songs) {
        playlist.clear();
        if (songs != null) {
            playlist.addAll(songs);
        }
        // The current MediaPlayer is not stopped here; with the index at -1, a later next gives
        // (-1 + 1) % size = 0, the first song of the new queue.
        currentIndex = -1;
    }

    public void playAt(int index) {
        // Out-of-range indices, including the -1 that nextIndex returns for none, are ignored and
        // leave current playback untouched.
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        // Release first so only one MediaPlayer exists at a time and a late callback from the old
        // one cannot act on the new one.
        releaseMediaPlayer();
        currentIndex = index;
        Song song = playlist.get(index);
        for (PlayerListener l : listeners) {
            l.onCurrentSongChanged(song);
        }
        MediaPlayer mp = new MediaPlayer();
        // Stored before preparing so release or another playAt can free it while preparation is
        // still pending.
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> onPrepared());
        mp.setOnCompletionListener(p -> onCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener and skip ahead.
        mp.setOnErrorListener((p, what, extra) -> {
            fail("播放出错: " + song.getTitle());
            return true;
        });
        try {
            // A bad URI or data source throws here, and the catch below reports it through fail,
            // which frees the half-built player.
            mp.setDataSource(context, Uri.parse(song.getPlayUrl()));
            mp.prepareAsync();
        } catch (Exception e) {
            fail("无法播放: " + song.getTitle());
        }
    }

    public void pause() {
        // isPlaying already requires a prepared player, so pausing during preparation does nothing
        // and the song still starts in onPrepared.
        if (isPlaying()) {
            mediaPlayer.pause();
            setPlaying(false);
        }
    }

    public void resume() {
        // Three cases: a prepared player that is paused (or has finished) is started again; with
        // no player (never started, released or failed), the current index is played from its
        // beginning; a player still preparing is left alone, since onPrepared will start it.
        if (mediaPlayer != null && prepared) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                setPlaying(true);
            }
        } else if (mediaPlayer == null) {
            playAt(currentIndex);
        }
    }

    /**
     * nextIndex(false) always wraps: in ORDER at the last of 5 songs it gives (4 + 1) % 5 = 0, and
     * in REPEAT_ONE the button moves on instead of repeating.
     */
    public void playNext() {
        playAt(nextIndex(false));
    }

    public void playPrevious() {
        if (playlist.isEmpty()) {
            return;
        }
        // Adding the size before the modulo keeps the result non-negative: at index 0 of 5, (0 - 1
        // + 5) % 5 = 4, the last song; REPEAT_ONE steps back the same way ORDER does.
        playAt(playMode == PlayMode.SHUFFLE ? randomIndex() : (currentIndex - 1 + playlist.size()) % playlist.size());
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) position);
            // Reports at once so the UI shows the new position without waiting for the next tick.
            reportProgress();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public Song getCurrentSong() {
        // Null when no song has been chosen yet, or when the index no longer fits the queue.
        return currentIndex >= 0 && currentIndex < playlist.size() ? playlist.get(currentIndex) : null;
    }

    public long getCurrentPosition() {
        // 0 while a song is loading or with no player, so listeners see 0 of 0 until onPrepared.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode mode) {
        // Only later choices of the next song change; the song now playing carries on.
        playMode = mode;
        for (PlayerListener l : listeners) {
            l.onPlayModeChanged(mode);
        }
    }

    /** Stops playback and frees the MediaPlayer; the queue stays. */
    public void release() {
        // Read before releasing, because isPlaying is false once the player is gone; listeners
        // hear of a stop only if something was actually playing.
        boolean wasPlaying = isPlaying();
        releaseMediaPlayer();
        if (wasPlaying) {
            setPlaying(false);
        }
    }

    /** The index after the current one, or -1 for none: completion in order stops at the end. */
    private int nextIndex(boolean completed) {
        if (playlist.isEmpty()) {
            return -1;
        }
        if (playMode == PlayMode.SHUFFLE) {
            return randomIndex();
        }
        // REPEAT_ONE repeats only when a song finishes; the buttons pass false and move on.
        if (completed && playMode == PlayMode.REPEAT_ONE) {
            return currentIndex;
        }
        // In ORDER, finishing the last song, index 4 of 5, returns -1, which onCompletion turns
        // into a stop.
        if (completed && currentIndex == playlist.size() - 1) {
            return -1;
        }
        // Otherwise the following index, wrapping: index 2 of 5 gives 3.
        return (currentIndex + 1) % playlist.size();
    }

    /** A random index other than the current one, when there is another. */
    private int randomIndex() {
        // With one song there is no other to choose, and nextInt(0) would throw, so the only index
        // is returned.
        if (playlist.size() == 1) {
            return 0;
        }
        // Draws from size - 1 slots and shifts draws at or past the current index up by one, so
        // the current song is skipped with a single draw: at current 2 of 5, a draw of 0..3 maps 0
        // and 1 to themselves and 2 and 3 to 3 and 4.
        int index = random.nextInt(playlist.size() - 1);
        return index >= currentIndex ? index + 1 : index;
    }

    private void onPrepared() {
        // Set before start so isPlaying and the progress loop that setPlaying begins see a ready
        // player.
        prepared = true;
        mediaPlayer.start();
        setPlaying(true);
    }

    private void onCompletion() {
        int next = nextIndex(true);
        // A negative result means the queue ended in ORDER mode; the finished player stays
        // allocated, so resume starts that last song again from its beginning.
        if (next >= 0) {
            playAt(next);
        } else {
            setPlaying(false);
        }
    }

    private void fail(String message) {
        // Releasing before notifying means a listener that calls resume from onError finds no
        // player and retries the current song from scratch.
        releaseMediaPlayer();
        setPlaying(false);
        for (PlayerListener l : listeners) {
            l.onError(message);
        }
    }

    private void setPlaying(boolean playing) {
        // Cancels any pending tick first, so two loops never run at once and a stop leaves no loop
        // running.
        handler.removeCallbacks(progressTask);
        for (PlayerListener l : listeners) {
            l.onPlayStateChanged(playing);
        }
        if (playing) {
            // Starts the loop with an immediate report instead of waiting 500 ms.
            reportProgress();
        }
    }

    private void reportProgress() {
        for (PlayerListener l : listeners) {
            // Every listener gets the same position and duration, both 0 when no prepared player
            // exists.
            l.onProgressUpdated(getCurrentPosition(), getDuration());
        }
        // Removing before reposting keeps at most one tick queued, even when seekTo calls this
        // between ticks.
        handler.removeCallbacks(progressTask);
        // The loop ends itself once playback pauses or finishes, because isPlaying then turns
        // false.
        if (isPlaying()) {
            handler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
        }
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset even when there was no player, so the getters return 0 until the next onPrepared.
        prepared = false;
    }
}
