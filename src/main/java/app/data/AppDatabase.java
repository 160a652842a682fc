/*
 * Declares the Room database with the songs table as its only entity, at schema version 1 with no
 * exported schema; songDao gives access to its queries.
 */
package app.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.data.dao.SongDao;

import com.obvetro.atsong.data.model.Song;

@Database(entities = {Song.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SongDao songDao();
}
