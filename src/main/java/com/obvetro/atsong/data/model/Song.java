/*
 * Room entity for the songs table: each public field is a column, and the accessors read or write
 * those same fields, with getTitle returning name, getCover returning imageUrl and getTypeId
 * returning type.
 */
package com.obvetro.atsong.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A song, from the music server or from the device. The name is the title shown, the image URL
 * the cover, and the type the category id.
 */
@Entity(tableName = "songs")
public class Song {
    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next rowid; SongDao.update
     * finds the row to change by this id.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String name;
    public String artist;
    public String album;
    public String imageUrl;
    /**
     * musicUrl keeps the server's value, while MusicPlayer reads only playUrl.
     */
    public String musicUrl;
    /**
     * MusicPlayer parses this with Uri.parse; a null value throws there, and playAt reports it as
     * an error for the song.
     */
    public String playUrl;
    public int type;
    /**
     * Stored as INTEGER 0 or 1, which is why SongDao filters with favorite = 1.
     */
    public boolean favorite;
    public boolean downloaded;
    public long duration;
    public long createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same value as getName; the player's error messages and the playback notification
     * use this one.
     */
    public String getTitle() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCover() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getTypeId() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
