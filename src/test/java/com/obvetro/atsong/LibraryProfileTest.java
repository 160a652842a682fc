/*
 * Tests the favourites page of the library tab, the profile screen and the feedback activity, each
 * starting from a freshly set up MainActivity with the playback service registered. tab selects a
 * bottom-bar item, idles the main looper and returns the fragment now shown. favourite inserts a
 * song already marked as a favourite through the DAO on a background thread, and blocks until the
 * insert returns so that the list observers can react. The profile test reuses LocalMusicTest's
 * fake media rows so that it has local songs to count.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.newfolder.FeedbackActivity;
import com.obvetro.atsong.newfolder.PrivacyActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import base.BaseApplication;

@RunWith(RobolectricTestRunner.class)
public class LibraryProfileTest {
    private Application app;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.registerPlaybackService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment tab(int id) {
        // Selects the tab the way a tap on the bottom bar would, and then runs the navigation that
        // this posts.
        main.binding.navView.setSelectedItemId(id);
        TestSupport.idle(0);
        return TestSupport.shown(main);
    }

    private void favourite(String name) throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> {
            Song song = PlaybackTest.song(name);
            song.setFavorite(true);
            // get() blocks until the insert has finished, so the row exists before the test looks
            // for it.
            return ((BaseApplication) app).getDatabase().songDao().insert(song);
        }).get();
    }

    @Test
    public void theFavouritesPageListsPlaysAndItsHeartRemoves() throws Exception {
        View library = tab(R.id.navigation_favorites).requireView();
        TabLayout tabs = library.findViewById(R.id.tabLayout);
        assertEquals("本地音乐", tabs.getTabAt(0).getText());
        assertEquals("我的收藏", tabs.getTabAt(1).getText());
        // Tab 1 is the favourites list; before any insert its empty state is shown.
        tabs.getTabAt(1).select();
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, library.findViewById(R.id.empty_state).getVisibility());

        favourite("收藏一");
        RecyclerView list = library.findViewById(R.id.rv_favorites);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The count label follows the list size: one favourite gives the label with 1 in it.
        assertEquals("共 1 首", ((TextView) library.findViewById(R.id.tv_favorites_count)).getText().toString());
        assertEquals(View.GONE, library.findViewById(R.id.empty_state).getVisibility());
        // Laying the list out creates its view holders; without this there is no row to tap.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("收藏一", main.getPlayer().getCurrentSong().getTitle());
        // The heart on a favourites row removes the favourite, so the list drops to 0 and the
        // empty state returns.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFavorite).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, library.findViewById(R.id.empty_state).getVisibility());
    }

    @Test
    public void profileCountsFavouritesAndLocalSongsAndOpensItsScreens() throws Exception {
        favourite("收藏一");
        // Two audio rows are served, and both media permissions are granted, before the local tab
        // is opened, so its scan finds 2 songs for the profile to count.
        LocalMusicTest.giveMediaRows();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        tab(R.id.navigation_local);
        ProfileFragment profile = (ProfileFragment) tab(R.id.navigation_profile);
        TestSupport.waitFor(() -> "2".contentEquals(profile.binding.tvLocalSongCount.getText()));
        assertEquals("1", profile.binding.tvSongCount.getText().toString());

        profile.binding.itemUserAgreement.performClick();
        // The type extra tells the privacy screen which text to show: 0 for the user agreement and
        // 1 for the privacy policy, while -1 would mean that the extra is missing.
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("type", -1));
        profile.binding.itemPrivacy.performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(1, privacy.getIntExtra("type", -1));
        profile.binding.itemFeedback.performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The ICP line opens an external link as the started intent's data.
        profile.binding.tvIcp.performClick();
        assertEquals("https://beian.miit.gov.cn/#/home", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndThanksForAFilledOne() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("  ");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加歌词");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // A new instance is needed, because the first one is already finishing after its
        // successful submit.
        FeedbackActivity other = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        other.findViewById(R.id.btn_back).performClick();
        assertTrue(other.isFinishing());
    }
}
