/*
 * Tests the local-music tab's audio and video scans against MediaRows, a fake content provider
 * registered under the MediaStore authority. giveMediaRows fills a static table per content URI
 * before each test, and LibraryProfileTest reuses it. Permissions are either granted up front
 * through the shadow application or answered later through TestSupport.answerPermissions, which
 * lets the tests go through the granted, missing, video-only, cancelled, denied and
 * granted-on-request paths. openLocalTab must run before any use of main or local.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.atsong.ui.activity.FullScreenPlayerActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.activity.VideoPlayerActivity;
import com.obvetro.atsong.ui.fragment.LocalMusicFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {
    private Application app;
    private MainActivity main;
    private LocalMusicFragment local;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.registerPlaybackService();
        giveMediaRows();
    }

    /** The host's part: the device's media, two songs and a video, as the media provider answers. */
    static void giveMediaRows() {
        // Registering under MediaStore.AUTHORITY routes the content resolver's media queries to
        // MediaRows and not to the real provider.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Row 0 of each table holds the column names and the later rows hold data; the _id values
        // 7 and 8 become the songs' content URIs, and durations are in milliseconds.
        MediaRows.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new Object[][]{
                new String[]{"_id", "title", "artist", "album", "duration", "album_id"},
                {7, "本地一", "歌手甲", "专辑", 200000, 3}, {8, "本地二", "歌手乙", "专辑", 210000, 3}});
        MediaRows.rows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[][]{
                new String[]{"_data", "title", "duration", "_size"}, {"/sdcard/Movies/旅行.mp4", "旅行", 65000, 3145728}});
    }

    /** The host's part: the device's media rows, as the media provider would answer them. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so the rows put in setup are the ones seen by the provider instance that
         * Robolectric creates; lookup is by exact Uri, so only the two URIs put here can be
         * queried.
         */
        static final Map<Uri, Object[][]> rows = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Object[][] table = rows.get(uri);
            MatrixCursor cursor = new MatrixCursor((String[]) table[0]);
            // Starts at 1 so that the header row of column names is skipped.
            for (int i = 1; i < table.length; i++) {
                cursor.addRow(table[i]);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded, which lets the resolver route
            // queries to it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void openLocalTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Navigates straight to the local destination instead of going through the bottom bar,
        // then idles so that the fragment is attached before shown() reads it.
        main.getNavController().navigate(R.id.navigation_local);
        TestSupport.idle(0);
        local = (LocalMusicFragment) TestSupport.shown(main);
    }

    private View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // Lays the list out so that view holders exist for findViewHolderForAdapterPosition.
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void permittedTheTabScansAndListsSongsAndVideosAndASongTapPlays() throws Exception {
        // With both permissions granted before setup, the tab scans on open without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        openLocalTab();
        TestSupport.waitFor(() -> local.songAdapter.getItemCount() == 2 && local.videoAdapter.getItemCount() == 1);
        assertEquals("(2)", local.binding.tvSongCount.getText().toString());
        assertEquals("已发现 1 个视频", local.binding.tvVideoHint.getText().toString());
        assertEquals(View.GONE, local.binding.progressVideos.getVisibility());

        row(local.binding.rvSongs, 1).performClick();
        assertEquals("本地二", main.getPlayer().getCurrentSong().getTitle());
        // The play URL is the external audio content URI followed by the row's _id, here 8.
        assertEquals("content://media/external/audio/media/8", main.getPlayer().getCurrentSong().getPlayUrl());
        assertEquals(FullScreenPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        row(local.binding.rvVideos, 0).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The video extras come straight from the row's _data and title columns.
        assertEquals("/sdcard/Movies/旅行.mp4", video.getStringExtra("video_path"));
        assertEquals("旅行", video.getStringExtra("video_title"));
    }

    @Test
    public void withoutPermissionTheTabShowsTheEmptyStatesAndTheToast() throws Exception {
        // No permission is granted here, so both lists stay empty and both empty layouts show.
        openLocalTab();
        assertTrue(ShadowToast.showedToast("请在系统设置中授予音频读取权限"));
        assertEquals("(0)", local.binding.tvVideoCount.getText().toString());
        assertEquals(View.VISIBLE, local.binding.layoutSongEmpty.getVisibility());
        assertEquals(View.VISIBLE, local.binding.layoutVideoEmpty.getVisibility());
    }

    @Test
    public void theVideoScanNeedsOnlyTheVideoPermission() throws Exception {
        // Only the video permission is granted, and the video scan button still finds the one
        // video.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        openLocalTab();
        local.binding.btnScanVideo.performClick();
        TestSupport.waitFor(() -> local.videoAdapter.getItemCount() == 1);
    }

    /**
     * The audio scan button first shows an explanation dialog; the caller chooses which of its
     * buttons to press.
     */
    private AlertDialog askAudio() {
        local.binding.btnScanAudio.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("需要读取音频、文件权限", shadowOf(dialog).getTitle());
        return dialog;
    }

    @Test
    public void theScanButtonAsksAndACancelOrADeniedRequestToasts() throws Exception {
        openLocalTab();
        // Denies the permission request still pending from setup before the scan button is tried.
        TestSupport.answerPermissions(main, false);
        // Cancelling the explanation dialog shows the toast without making any permission request.
        askAudio().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(0);
        assertTrue(ShadowToast.showedToast("需授权读取音频文件权限才能扫描本地音频文件"));
        // Clears the recorded toasts so that the next check only sees the toast from the denied
        // request.
        ShadowToast.reset();
        askAudio().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        // Confirming the dialog makes a new request, and denying it gives the same toast as
        // cancelling.
        TestSupport.answerPermissions(main, false);
        assertEquals("需授权读取音频文件权限才能扫描本地音频文件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGrantedRequestScans() throws Exception {
        openLocalTab();
        TestSupport.answerPermissions(main, false);
        askAudio().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        // Granting the request starts the scan, so the latest toast is the scanning message and
        // the hint reports 2 songs.
        TestSupport.answerPermissions(main, true);
        TestSupport.waitFor(() -> local.songAdapter.getItemCount() == 2);
        assertEquals("正在扫描本地音乐", ShadowToast.getTextOfLatestToast());
        assertEquals("已发现 2 首歌曲", local.binding.tvSongHint.getText().toString());
    }
}
