/*
 * Immutable record of one video on the device: its path, title, duration and size, set once in the
 * constructor and only read afterwards.
 */
package com.obvetro.atsong.data.model;

/** A video found on the device. */
public class VideoFile {
    private final String path;
    private final String title;
    private final long duration;
    private final long size;

    public VideoFile(String path, String title, long duration, long size) {
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
