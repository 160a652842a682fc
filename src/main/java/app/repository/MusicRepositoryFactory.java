/*
 * Dagger factory for MusicRepository that holds a SongDao provider and, on each get, takes a
 * SongDao from it and calls the constructor through newInstance. get does no caching of its own,
 * so each call here builds a new repository.
 */
package app.repository;

import javax.inject.Provider;

import app.data.dao.SongDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class MusicRepositoryFactory implements Factory<MusicRepository> {
  public final Provider<SongDao> songDaoProvider;

  public MusicRepositoryFactory(Provider<SongDao> songDaoProvider) {
    this.songDaoProvider = songDaoProvider;
  }

  @Override
  public MusicRepository get() {
    return newInstance(songDaoProvider.get());
  }

  public static MusicRepositoryFactory create(Provider<SongDao> songDaoProvider) {
    return new MusicRepositoryFactory(songDaoProvider);
  }

  public static MusicRepository newInstance(SongDao songDao) {
    return new MusicRepository(songDao);
  }
}
