/*
 * Drives the home fragment of MainActivity against a StubMusicServer that is started before each
 * test and stopped after it; setup also registers the playback service. Each test first calls
 * openHome with the number of songs the fetch should yield, then reads the fragment's adapter,
 * binding, dailyPicks and repository directly. row lays out the song list so that its view holders
 * exist, and query runs Room calls on a background thread and blocks until they finish. The tests
 * cover listing, category filtering, navigation, playing, favouriting, sharing, how a refetch
 * merges stored flags, and failed loads.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.obvetro.atsong.data.model.Song;
import com.obvetro.atsong.ui.activity.FullScreenPlayerActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.data.dao.SongDao;
import base.BaseApplication;
import musicserver.StubMusicServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private StubMusicServer server;
    private MainActivity main;
    private HomeFragment home;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startMusicServer();
        TestSupport.registerPlaybackService();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the secret set by the wrong-secret test, so later tests in the same JVM fetch
        // with the normal one.
        System.clearProperty("atsong.appSecret");
    }

    private void openHome(int songs) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) TestSupport.shown(main);
        // The second condition only matters for an empty list: with songs = 12 it holds at once,
        // but with songs = 0 it needs shownToastCount() > 0, so a failed load is waited out until
        // its toast appears.
        TestSupport.waitFor(() -> home.adapter.getItemCount() == songs && ShadowToast.shownToastCount() + songs > 0);
    }

    private View row(int position) {
        RecyclerView list = home.binding.rvSongs;
        // A RecyclerView creates view holders only during layout, so without these fixed 1000x4000
        // bounds findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T> T query(Callable<T> call) throws Exception {
        // Each call gets a fresh single-thread executor; get() blocks the test until the database
        // call returns or rethrows its exception.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void homeListsTheServersSongsAndCategoriesFromTheDatabase() throws Exception {
        openHome(12);
        assertEquals("晴天的风", home.adapter.getCurrentList().get(0).getTitle());
        assertEquals(4, home.binding.categoryContainer.getChildCount());
    }

    @Test
    public void aCategoryTapShowsOnlyThatCategoryAndHighlightsIt() throws Exception {
        openHome(12);
        TestSupport.waitFor(() -> home.binding.categoryContainer.getChildCount() == 4);
        // Chip 2 filters to songs whose typeId is 2; four of the twelve songs have that type.
        home.binding.categoryContainer.getChildAt(2).performClick();
        TestSupport.waitFor(() -> home.adapter.getItemCount() == 4);
        List<Song> shown = home.adapter.getCurrentList();
        assertEquals(4, shown.size());
        for (Song song : shown) {
            assertEquals(2, song.getTypeId());
        }
        // The selected chip is tinted violet_600, while an unselected chip has no tint list at
        // all.
        assertEquals(app.getColor(R.color.violet_600),
                home.binding.categoryContainer.getChildAt(2).getBackgroundTintList().getDefaultColor());
        assertNull(home.binding.categoryContainer.getChildAt(0).getBackgroundTintList());
        // Chip 0 removes the filter, so the list grows back to all 12 songs.
        home.binding.categoryContainer.getChildAt(0).performClick();
        TestSupport.waitFor(() -> home.adapter.getItemCount() == 12);
    }

    @Test
    public void viewAllGoesToProfile() throws Exception {
        openHome(12);
        home.binding.btnViewAll.performClick();
        assertEquals(R.id.navigation_profile, main.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void playFeaturedPlaysTheDailyPicksInTheFullPlayer() throws Exception {
        openHome(12);
        // Ten of the twelve songs are daily picks, and the featured button starts playback at the
        // first of them.
        assertEquals(10, home.dailyPicks.size());
        home.binding.btnPlayFeatured.performClick();
        assertSame(home.dailyPicks.get(0), main.getPlayer().getCurrentSong());
        assertEquals(FullScreenPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowPlaysFromItsPositionTheHeartSavesAndMoreShares() throws Exception {
        openHome(12);
        row(3).performClick();
        assertSame(home.adapter.getCurrentList().get(3), main.getPlayer().getCurrentSong());
        assertEquals(FullScreenPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        row(0).findViewById(R.id.btnFavorite).performClick();
        SongDao dao = ((BaseApplication) app).getDatabase().songDao();
        // The favourite is saved asynchronously, so the test polls the DAO until the song's name
        // shows up.
        TestSupport.waitFor(() -> query(dao::getFavoriteNames).contains("晴天的风"));

        row(0).findViewById(R.id.btn_more).performClick();
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("晴天的风", shadowOf(actions).getTitle());
        // The positive button shares the song; idle(0) runs the posted work, and the started
        // intent is a chooser with the ACTION_SEND intent in EXTRA_INTENT.
        actions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text begins with the song's title, a space, and then the song's play URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("晴天的风 https://music.example/music/1.mp3"));
    }

    @Test
    public void aNewFetchKeepsTheFavouriteAndDownloadedFlags() throws Exception {
        openHome(12);
        SongDao dao = ((BaseApplication) app).getDatabase().songDao();
        Song first = home.adapter.getCurrentList().get(0);
        Song second = home.adapter.getCurrentList().get(1);
        first.setFavorite(true);
        second.setDownloaded(true);
        // Both flags are written to the database before the refetch, so the merge has stored
        // values to carry over.
        query(() -> {
            dao.update(first);
            dao.update(second);
            return null;
        });
        SupportSQLiteDatabase db = ((BaseApplication) app).getDatabase().getOpenHelper().getWritableDatabase();
        db.beginTransaction(); // holds the save back while the fetch answers
        List<Boolean> posted = new ArrayList<>();
        // Records the downloaded flag of the second song in every list the fetch posts; [true]
        // means the fetch posts exactly one list, and that list already carries the stored flag.
        home.repository.fetchMusicList().observeForever(songs -> posted.add(songs.get(1).downloaded));
        // Gives the fetch time to answer while the open transaction still blocks writes to the
        // database.
        Thread.sleep(500);
        TestSupport.idle(0);
        // Ending the transaction releases the lock, so the repository's pending save can go ahead.
        db.endTransaction();
        // Ids above 12 show that the refetched rows were stored as new rows after the first
        // twelve.
        TestSupport.waitFor(() -> home.adapter.getCurrentList().get(0).getId() > 12 && !posted.isEmpty());
        assertEquals(List.of(true), posted);
        assertTrue(home.adapter.getCurrentList().get(0).isFavorite());
        assertTrue(home.adapter.getCurrentList().get(1).downloaded);
        // The favourite is kept once and not duplicated by the new rows.
        assertEquals(List.of("晴天的风"), query(dao::getFavoriteNames));
    }

    @Test
    public void aWrongSecretGivesAnEmptyListAndTheToast() throws Exception {
        // With a wrong secret the fetch fails, the list stays empty and no category chips are
        // added.
        System.setProperty("atsong.appSecret", "wrong");
        openHome(0);
        assertEquals("加载音乐失败,请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.binding.categoryContainer.getChildCount());
    }

    @Test
    public void noServerGivesTheToast() throws Exception {
        // Stopping the server before the activity opens makes the fetch fail and show the same
        // toast as a wrong secret.
        server.stop();
        openHome(0);
        assertEquals("加载音乐失败,请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
