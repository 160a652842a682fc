/*
 * Tests MusicPlayer, taken from the service returned by TestSupport.registerPlaybackService, on
 * top of Robolectric's ShadowMediaPlayer. setUp registers a listener that collects error messages
 * and progress positions, then loads a three-song playlist. play and finishSong advance the main
 * looper through TestSupport.idle, with finishSong idling SONG_MS + 10 so that the current song
 * completes. The tests cover order, repeat and shuffle modes, failing sources, pause, resume and
 * seek, and the service's foreground notification.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.net.Uri;

import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.service.MusicPlaybackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MusicPlaybackService service;
    private MusicPlayer player;
    private final List<String> errors = new ArrayList<>();
    private final List<Long> progress = new ArrayList<>();

    /**
     * Builds an unsaved song whose play URL is derived from its name; LibraryProfileTest reuses
     * it.
     */
    static Song song(String name) {
        Song song = new Song();
        song.setName(name);
        song.setArtist("歌手");
        song.setPlayUrl("https://music.example/music/" + name + ".mp3");
        return song;
    }

    @Before
    public void setUp() throws Exception {
        service = TestSupport.registerPlaybackService();
        player = service.getPlayer();
        player.addListener(new MusicPlayer.PlayerListener() {
            @Override
            public void onError(String message) {
                errors.add(message);
            }

            @Override
            public void onProgressUpdated(long position, long duration) {
                progress.add(position);
            }
        });
        player.setPlaylist(List.of(song("一"), song("二"), song("三")));
    }

    private void play(int index) {
        player.playAt(index);
        TestSupport.idle(0);
    }

    private String current() {
        return player.getCurrentSong().getTitle();
    }

    private void finishSong() {
        TestSupport.idle(TestSupport.SONG_MS + 10);
    }

    @Test
    public void inOrderNextAndPreviousWrapAndTheLastCompletionStops() {
        // From index 2, next wraps to index 0 and previous wraps back to 2; completing the last
        // song in order mode stops on it, while completing song 0 moves on to song 1 and keeps
        // playing.
        play(2);
        player.playNext();
        assertEquals("一", current());
        player.playPrevious();
        assertEquals("三", current());
        finishSong();
        assertFalse(player.isPlaying());
        assertEquals("三", current());
        play(0);
        finishSong();
        assertEquals("二", current());
        assertTrue(player.isPlaying());
    }

    @Test
    public void repeatOneRepeatsOnCompletionButNextMovesOn() {
        // Repeat-one restarts the song only on completion, while an explicit next still advances
        // and wraps.
        player.setPlayMode(MusicPlayer.PlayMode.REPEAT_ONE);
        play(2);
        finishSong();
        assertEquals("三", current());
        assertTrue(player.isPlaying());
        player.playNext();
        assertEquals("一", current());
    }

    @Test
    public void shuffleNeverStaysOnTheCurrentSong() {
        player.setPlayMode(MusicPlayer.PlayMode.SHUFFLE);
        play(0);
        // Twenty moves alternating next and previous, each of which must land on a different song
        // from the one before it.
        for (int i = 0; i < 20; i++) {
            String before = current();
            if (i % 2 == 0) {
                player.playNext();
            } else {
                player.playPrevious();
            }
            assertNotEquals(before, current());
        }
    }

    @Test
    public void aFailingSourceReportsAnErrorInsteadOfPlaying() {
        Song bad = song("坏");
        // Registers an IOException for the song's data source, so that setting the source fails
        // and the player reports an error that names the song.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(bad.getPlayUrl())), new IOException("no such file"));
        player.setPlaylist(List.of(bad, song("中断")));
        play(0);
        assertEquals(List.of("无法播放: 坏"), errors);
        assertFalse(player.isPlaying());

        // Duration SONG_MS with no preparation delay, and an error at 1000 ms with what 1 and
        // extra 0; idling 2000 ms gets past it, so the second error message names the interrupted
        // song.
        ShadowMediaPlayer.MediaInfo breaks = new ShadowMediaPlayer.MediaInfo(TestSupport.SONG_MS, 0);
        breaks.scheduleErrorAtOffset(1000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(song("中断").getPlayUrl())), breaks);
        play(1);
        TestSupport.idle(2000);
        assertEquals("播放出错: 中断", errors.get(1));
        assertFalse(player.isPlaying());
    }

    @Test
    public void pauseResumeSeekAndProgressTwiceASecond() {
        play(0);
        // Clears the updates from starting playback, so that one second of idling yields exactly
        // the updates at 500 and 1000 ms.
        progress.clear();
        TestSupport.idle(1000);
        assertEquals(List.of(500L, 1000L), progress);
        player.pause();
        assertFalse(player.isPlaying());
        player.resume();
        assertTrue(player.isPlaying());
        player.seekTo(60000);
        TestSupport.idle(0);
        // A seek to 60000 ms reads back as 60 whole seconds once the looper has run.
        assertEquals(60, player.getCurrentPosition() / 1000);
        assertEquals(TestSupport.SONG_MS, player.getDuration());
    }

    @Test
    public void theServiceShowsANotificationOnlyWhilePlaying() {
        play(1);
        // While a song plays, the service is in the foreground with a notification on the app's
        // channel that is titled after the current song.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(MusicApplication.channelId, notification.getChannelId());
        assertEquals("二", shadowOf(notification).getContentTitle());
        player.pause();
        // Pausing takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped());
        player.resume();
        // Destroying the service stops playback even while it is playing.
        service.onDestroy();
        assertFalse(player.isPlaying());
    }
}
