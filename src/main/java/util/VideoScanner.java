/*
 * Reads every video that MediaStore lists on external storage into VideoFile objects, querying
 * only the four columns needed.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obvetro.atsong.data.model.VideoFile;

import java.util.ArrayList;
import java.util.List;

public final class VideoScanner {
    private VideoScanner() {
    }

    /** The device's videos, newest first; call it off the main thread. */
    public static List<VideoFile> queryVideos(Context context) {
        List<VideoFile> videos = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        // The cursor is closed when the block ends, even if reading a row throws.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                // Values are read by index in the order of the columns array: path, title,
                // duration, size. A null cursor yields an empty list.
                videos.add(new VideoFile(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getLong(3)));
            }
        }
        return videos;
    }
}
