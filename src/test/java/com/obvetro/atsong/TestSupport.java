package com.obvetro.atsong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.obvetro.atsong.service.MusicPlaybackService;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.config.AppParams;
import musicserver.StubMusicServer;

/**
 * The host's part under Robolectric: connecting bindService to the playback service, and media
 * that MediaPlayer can play (three minutes at any URL).
 */
public final class TestSupport {
    public static final int SONG_MS = 180000;

    private TestSupport() {
    }

    /**
     * Also drops the view-model factory that lifecycle keeps for the whole JVM, which would hand
     * the previous test's application to new view models.
     */
    public static MusicPlaybackService registerPlaybackService() throws ReflectiveOperationException {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        Application app = RuntimeEnvironment.getApplication();
        MusicPlaybackService service = Robolectric.buildService(MusicPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlaybackService.class), service.onBind(null));
        return service;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, while the network and Room answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The stub music server on a free port, knowing the app's own secret, with the app pointed at it. */
    public static StubMusicServer startMusicServer() throws IOException {
        String secret = System.clearProperty("atsong.appSecret");
        StubMusicServer server = new StubMusicServer(0, "stubs/catalogue.json", AppParams.getAppId(), AppParams.getAppSecret());
        if (secret != null) {
            System.setProperty("atsong.appSecret", secret);
        }
        System.setProperty("atsong.baseUrl", server.getBaseUrl());
        return server;
    }
}
