/*
 * Creates the Room database and the MusicRepository lazily, on first request; both getters are
 * synchronized, so concurrent first calls share one instance, and the repository is given a
 * supplier of the DAO rather than the DAO itself.
 */
package base;

import android.app.Application;

import androidx.room.Room;

import app.data.AppDatabase;
import app.repository.MusicRepository;
import app.repository.MusicRepositoryFactory;

/** Keeps the app's one database and its one MusicRepository (a singleton). */
public class BaseApplication extends Application {
    private AppDatabase database;
    private MusicRepository repository;

    public synchronized AppDatabase getDatabase() {
        if (database == null) {
            // The database file name decides where the data lives; a different name would open a
            // new, empty database.
            database = Room.databaseBuilder(this, AppDatabase.class, "atsong.db").build();
        }
        return database;
    }

    public synchronized MusicRepository getRepository() {
        if (repository == null) {
            repository = MusicRepositoryFactory.create(() -> getDatabase().songDao()).get();
        }
        return repository;
    }
}
