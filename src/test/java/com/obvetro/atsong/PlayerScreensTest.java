/*
 * Drives the mini player in MainActivity and the full-screen player against one
 * MusicPlaybackService whose player holds a three-song playlist. The tests check that titles,
 * progress, button icons and texts follow the player's state. Each test first gets the player from
 * TestSupport.registerPlaybackService, so activities that bind to the service reach the same
 * player. Each test then advances the main looper's clock with TestSupport.idle so posted UI
 * updates run before each assertion.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvetro.atsong.player.MusicPlayer;
import com.obvetro.atsong.ui.activity.FullScreenPlayerActivity;
import com.obvetro.atsong.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    /**
     * Set again before each test; it is the same object the activities reach through the bound
     * service.
     */
    private MusicPlayer player;

    @Before
    public void playFirstSong() throws Exception {
        player = TestSupport.registerPlaybackService().getPlayer();
        player.setPlaylist(List.of(PlaybackTest.song("一"), PlaybackTest.song("二"), PlaybackTest.song("三")));
    }

    /**
     * Also works for the buttons read below, since Button extends TextView; any other view type
     * makes the cast throw.
     */
    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void miniPlayerFollowsTheSongAndItsButtonsAct() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during setup run, so the check below sees the state before anything
        // plays.
        TestSupport.idle(0);
        assertEquals(View.GONE, main.miniPlayerLayout.getVisibility());
        player.playAt(0);
        // Sixty seconds of playback on the three-minute length TestSupport.SONG_MS gives every
        // song: 60000 * 100 / 180000 = 33.3, which the progress check below expects as 33.
        TestSupport.idle(60000);
        assertEquals(View.VISIBLE, main.miniPlayerLayout.getVisibility());
        assertEquals("一", main.miniTitle.getText().toString());
        assertEquals(33, main.miniProgress.getProgress());
        // The pause icon is expected while playing; the drawable's source resource id is compared,
        // not its pixels.
        assertEquals(R.drawable.ic_pause, shadowOf(main.playPauseButton.getDrawable()).getCreatedFromResId());

        // The pause takes effect on the click itself, with no looper idle before the check.
        main.playPauseButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play, shadowOf(main.playPauseButton.getDrawable()).getCreatedFromResId());
        main.nextButton.performClick();
        // The new title needs the posted update to run, unlike the play state above.
        TestSupport.idle(0);
        assertEquals("二", main.miniTitle.getText().toString());
        // Robolectric records the full player's start as the next started activity instead of
        // showing it.
        main.miniPlayerLayout.performClick();
        assertEquals(FullScreenPlayerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullPlayerShowsTheSongAndItsControlsAct() {
        // Playback starts before the full player exists, so the screen must pick up a song already
        // playing when it binds.
        player.playAt(0);
        TestSupport.idle(0);
        FullScreenPlayerActivity full = Robolectric.buildActivity(FullScreenPlayerActivity.class).setup().get();
        TestSupport.idle(65000);
        assertEquals("一", text(full, R.id.tvSongTitle));
        // 180000 ms shown as minutes and seconds.
        assertEquals("03:00", text(full, R.id.tvDuration));

        SeekBar seekBar = full.findViewById(R.id.seekBar);
        // Progress here is in milliseconds, as 90000 showing as 01:30 confirms. Setting it from
        // code is not a user drag, so the seek happens only when the test calls
        // onStopTrackingTouch, as releasing a drag would. idle(500) then lets the time display
        // refresh.
        seekBar.setProgress(90000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestSupport.idle(500);
        assertEquals("01:30", text(full, R.id.tvCurrentTime));

        full.findViewById(R.id.btnNext).performClick();
        TestSupport.idle(0);
        assertEquals("二", text(full, R.id.tvSongTitle));
        full.findViewById(R.id.btnPrevious).performClick();
        TestSupport.idle(0);
        assertEquals("一", text(full, R.id.tvSongTitle));
        full.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(player.isPlaying());
        assertEquals("播放", text(full, R.id.btnPlayPause));
        // One click moves the player from its starting mode to REPEAT_ONE and relabels the button.
        full.findViewById(R.id.btnRepeat).performClick();
        assertEquals(MusicPlayer.PlayMode.REPEAT_ONE, player.getPlayMode());
        assertEquals("单曲循环", text(full, R.id.btnRepeat));
        full.findViewById(R.id.btnBack).performClick();
        assertTrue(full.isFinishing());
    }
}
