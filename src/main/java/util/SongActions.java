/*
 * Shows a dialog for one song that offers to share it through the system chooser; the cancel
 * button, with no listener, only dismisses it.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.obvetro.atsong.data.model.Song;

public final class SongActions {
    private SongActions() {
    }

    /** The song's actions: its name and artist, and sharing its name with its play URL. */
    public static void show(Context context, Song song) {
        new AlertDialog.Builder(context)
                .setTitle(song.getTitle())
                .setMessage(song.getArtist())
                .setPositiveButton("分享", (dialog, which) -> {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    // The shared text is the title, a space, then the play URL, which for a
                    // scanned local song is a MediaStore content URI.
                    send.putExtra(Intent.EXTRA_TEXT, song.getTitle() + " " + song.getPlayUrl());
                    context.startActivity(Intent.createChooser(send, "分享歌曲"));
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
