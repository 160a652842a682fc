/*
 * Holds the playback state as LiveData for screens to observe. Every setter writes with setValue,
 * so it must be called on the main thread. updateProgress writes two values in a fixed order.
 */
package com.obvetro.atsong.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.player.MusicPlayer;

/** The player's state for the screens: current song, playing, play mode, progress and errors. */
public class PlayerViewModel extends ViewModel {
    private final MutableLiveData<Song> currentSong = new MutableLiveData<>();
    /**
     * Playing, mode, progress and duration start with values, so a new observer gets one at once;
     * the song and the error start empty.
     */
    private final MutableLiveData<Boolean> isPlaying = new MutableLiveData<>(false);
    private final MutableLiveData<MusicPlayer.PlayMode> playMode = new MutableLiveData<>(MusicPlayer.PlayMode.ORDER);
    private final MutableLiveData<Long> progress = new MutableLiveData<>(0L);
    private final MutableLiveData<Long> duration = new MutableLiveData<>(0L);
    /**
     * Observers of the error receive nothing until setError is first called.
     */
    private final MutableLiveData<String> error = new MutableLiveData<>();

    public LiveData<Song> getCurrentSong() {
        return currentSong;
    }

    public void setCurrentSong(Song song) {
        currentSong.setValue(song);
    }

    public LiveData<Boolean> getIsPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying.setValue(playing);
    }

    public void setPlayMode(MusicPlayer.PlayMode mode) {
        playMode.setValue(mode);
    }

    public LiveData<Long> getProgress() {
        return progress;
    }

    public LiveData<Long> getDuration() {
        return duration;
    }

    /** The duration is set first, as progress observers read it. */
    public void updateProgress(long position, long total) {
        duration.setValue(total);
        progress.setValue(position);
    }

    public void setError(String message) {
        error.setValue(message);
    }
}
