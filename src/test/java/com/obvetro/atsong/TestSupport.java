/*
 * Shared setup for the Robolectric tests. registerPlaybackService clears JVM-wide state, makes
 * every MediaPlayer report a three-minute song and wires bindService to one created
 * MusicPlaybackService, so it belongs before building activities that bind. idle advances the main
 * looper's clock, and waitFor mixes that with real sleeps for work on other threads.
 * answerPermissions plays the system's reply to a permission request, and startMusicServer points
 * the app's base URL at a local server.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.obvetro.atsong.service.MusicPlaybackService;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.viewmodel.SongViewModel;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.config.AppParams;
import musicserver.StubMusicServer;

/**
 * The host's part under Robolectric: connecting bindService to the playback service, and media
 * that MediaPlayer can play (three minutes at any URL).
 */
public final class TestSupport {
    /**
     * Length in milliseconds that every MediaPlayer reports, three minutes; the player tests
     * derive 03:00 and a progress of 33 after one minute from it.
     */
    public static final int SONG_MS = 180000;

    static {
        // No test reaches outside this machine: without the stub server the app finds none here.
        System.setProperty("atsong.baseUrl", "http://127.0.0.1:9/");
    }

    private TestSupport() {
    }

    /**
     * Also drops what lives for the whole JVM rather than one app: lifecycle's view-model factory,
     * which would hand the previous test's application to new view models, and the last scan.
     */
    public static MusicPlaybackService registerPlaybackService() throws ReflectiveOperationException {
        // Clearing the private sInstance field makes the next factory lookup build a new one for
        // the current application. If the field is not there, getDeclaredField throws
        // NoSuchFieldException, which this method passes on.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // localSongs is static, read with a null target, and so survives between tests. LiveData's
        // setValue must run on the main thread, which under Robolectric is the test thread.
        Field scan = SongViewModel.class.getDeclaredField("localSongs");
        scan.setAccessible(true);
        ((MutableLiveData<?>) scan.get(null)).setValue(null);
        // Every data source, whatever its URL, reports SONG_MS as its duration and prepares with
        // no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicPlaybackService service = Robolectric.buildService(MusicPlaybackService.class).create().get();
        // Any bindService for this component now gets this service's binder, so activities and the
        // test share one player. onBind is called with a null intent, so this relies on the
        // service not reading it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlaybackService.class), service.onBind(null));
        return service;
    }

    public static void idle(long millis) {
        // Advances the looper's fake clock by millis and runs every task due by then; 0 runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The fragment Main's nav host shows. */
    public static Fragment shown(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The primary navigation fragment of the host's child manager is the current destination;
        // it is null if none has been set.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Answers the activity's pending permission request as the system dialog would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        Intent request;
        String[] names;
        // Skips earlier started-for-result intents that carry no permission names. If no
        // permission request is queued, the queue runs out and reading intent from null throws a
        // NullPointerException.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
            names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        } while (names == null);
        // One result per requested name, all granted or all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting also records the permissions on the application, so later permission checks
            // agree; denying changes nothing there.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // RESULT_OK with the names and results extras is the reply the androidx
        // request-permissions contract reads; idle(0) then runs the work its callback posts.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle(0);
    }

    /** Idles the main looper until the condition holds, while the network and Room answer. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds of 20 ms looper time plus 20 ms real sleep, about five seconds, so
        // posted callbacks run and other threads get time. The condition is then checked once
        // more, and a false result fails with "timed out".
        for (int i = 0; i < 250 && !condition.call(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** The stub music server on a free port, knowing the app's own secret, with the app pointed at it. */
    public static StubMusicServer startMusicServer() throws IOException {
        // The atsong.appSecret property is cleared while AppParams is read for the server and put
        // back afterwards. The secret the server accepts is therefore read without it, while any
        // value a test set stays in place for the app.
        String secret = System.clearProperty("atsong.appSecret");
        // Port 0 lets the system pick a free port; the catalogue path is relative to the working
        // directory.
        StubMusicServer server = new StubMusicServer(0, "stubs/catalogue.json", AppParams.getAppId(), AppParams.getAppSecret());
        if (secret != null) {
            System.setProperty("atsong.appSecret", secret);
        }
        // Replaces the unreachable address set in the static block.
        System.setProperty("atsong.baseUrl", server.getBaseUrl());
        return server;
    }
}
