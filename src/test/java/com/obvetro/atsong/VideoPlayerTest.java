/*
 * Checks how VideoPlayerActivity uses its intent extras. A file path becomes a file URI under the
 * given title, a content URI is played as given under a default title, and with neither the screen
 * finishes during setup. The loading view hides when the VideoView reports it is prepared, and a
 * playback error shows a toast and finishes the screen.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.obvetro.atsong.ui.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private VideoPlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void aPathPlaysUnderItsTitleAndLoadsUntilPrepared() {
        VideoPlayerActivity player = open(new Intent()
                .putExtra("video_path", "/sdcard/Movies/旅行.mp4").putExtra("video_title", "旅行"));
        assertEquals("旅行", player.titleView.getText().toString());
        assertEquals("file:///sdcard/Movies/旅行.mp4", shadowOf(player.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, player.loadingView.getVisibility());
        // Robolectric's VideoView never prepares by itself, so the test calls the listener the
        // activity registered.
        shadowOf(player.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.loadingView.getVisibility());
        player.closeButton.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aUriGetsTheDefaultTitleAndAnErrorToastsAndCloses() {
        VideoPlayerActivity player = open(new Intent().putExtra("video_uri", "content://media/external/video/media/5"));
        assertEquals("视频播放", player.titleView.getText().toString());
        assertEquals("content://media/external/video/media/5", shadowOf(player.videoView).getVideoURIString());
        // Besides showing the toast and finishing, the listener must report the error as handled
        // by returning true.
        assertTrue(shadowOf(player.videoView).getOnErrorListener().onError(new MediaPlayer(), 1, 0));
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void noVideoClosesAtOnce() {
        // With neither video_path nor video_uri given, the screen has already finished by the end
        // of setup.
        assertTrue(open(new Intent()).isFinishing());
    }
}
