/*
 * Room queries and writes on the songs table: the LiveData lists emit again whenever the table
 * changes, while the name lists and the writes are plain blocking calls, which Room refuses on the
 * main thread unless allowed.
 */
package app.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.obvetro.atsong.data.model.Song;

import java.util.List;

@Dao
public interface SongDao {
    @Query("SELECT * FROM songs ORDER BY id")
    LiveData<List<Song>> getAllSongs();

    @Query("SELECT * FROM songs WHERE type = :typeId ORDER BY id")
    LiveData<List<Song>> getSongsByType(int typeId);

    /**
     * Room stores booleans as INTEGER 0 or 1, so favorite = 1 selects the favourites.
     */
    @Query("SELECT * FROM songs WHERE favorite = 1 ORDER BY id")
    LiveData<List<Song>> getFavorites();

    @Query("SELECT name FROM songs WHERE downloaded = 1")
    List<String> getDownloadedNames();

    @Query("SELECT name FROM songs WHERE favorite = 1")
    List<String> getFavoriteNames();

    @Query("DELETE FROM songs")
    void deleteAll();

    /**
     * A song whose id is 0 gets a generated id; a duplicate non-zero id aborts the insert.
     */
    @Insert
    void insertAll(Song... songs);

    /**
     * Returns the row id SQLite assigned to the new song.
     */
    @Insert
    long insert(Song song);

    @Update
    void update(Song song);
}
