/*
 * Gives screens the favourite songs as LiveData from SongDao, and the songs found by a MediaStore
 * scan through one static LiveData. Work that touches the database or the content resolver runs on
 * this ViewModel's single-thread executor, which runs tasks one at a time in the order they were
 * queued. Results come back through postValue, and the executor is shut down when the ViewModel is
 * cleared.
 */
package com.obvetro.atsong.ui.viewmodel;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.atsong.data.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.dao.SongDao;
import base.BaseApplication;

/**
 * Favourites from the database, and the songs found on the device. The local songs are one list
 * for every SongViewModel, so each screen sees the last scan.
 */
public class SongViewModel extends AndroidViewModel {
    private static final MutableLiveData<List<Song>> localSongs = new MutableLiveData<>();
    /**
     * Base URI for album art; each song's album id is appended to it to form the image URL.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * A single thread means a favourite toggle and a scan never run at the same time, and toggles
     * of one song are saved in the order they were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SongDao songDao;

    public SongViewModel(@NonNull Application application) {
        super(application);
        songDao = ((BaseApplication) application).getDatabase().songDao();
    }

    public LiveData<List<Song>> getFavorites() {
        return songDao.getFavorites();
    }

    public LiveData<List<Song>> getLocalSongs() {
        return localSongs;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    /** Flips the flag at once and saves it off the main thread; a song not yet stored is added. */
    public void toggleFavorite(Song song) {
        song.setFavorite(!song.isFavorite());
        executor.execute(() -> {
            // An id of 0 marks a song not yet in the database; the id that insert returns is kept
            // on the song, so the next toggle updates that row.
            if (song.getId() == 0) {
                song.setId(songDao.insert(song));
            } else {
                songDao.update(song);
            }
        });
    }

    /** Reads the device's music off the main thread; loading is true meanwhile. */
    public void scanLocalSongs(Context context) {
        // setValue is used here and postValue from the executor, so this method must be called on
        // the main thread.
        loading.setValue(true);
        executor.execute(() -> {
            localSongs.postValue(queryAudio(context));
            loading.postValue(false);
        });
    }

    private static List<Song> queryAudio(Context context) {
        List<Song> songs = new ArrayList<>();
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID};
        try (Cursor cursor = context.getContentResolver().query(collection, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // The query returns a null cursor when it cannot run; that case gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by index in the order of the columns array. The _ID at index 0
                // is appended to the collection URI, so id 42 gives that URI ending in /42, which
                // is used as both the music URL and the play URL.
                String url = ContentUris.withAppendedId(collection, cursor.getLong(0)).toString();
                Song song = new Song();
                song.setName(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                song.setDuration(cursor.getLong(4));
                song.setImageUrl(ContentUris.withAppendedId(ALBUM_ART, cursor.getLong(5)).toString());
                song.setMusicUrl(url);
                song.setPlayUrl(url);
                songs.add(song);
            }
        }
        return songs;
    }

    @Override
    protected void onCleared() {
        // Tasks already queued still run after shutdown; new ones are refused.
        executor.shutdown();
    }
}
