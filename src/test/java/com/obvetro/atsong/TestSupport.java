package com.obvetro.atsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obvetro.atsong.service.MusicPlaybackService;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The host's part under Robolectric: connecting bindService to the playback service. */
public final class TestSupport {
    private TestSupport() {
    }

    public static MusicPlaybackService registerPlaybackService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicPlaybackService service = Robolectric.buildService(MusicPlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicPlaybackService.class), service.onBind(null));
        return service;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
