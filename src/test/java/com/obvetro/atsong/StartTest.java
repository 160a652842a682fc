/*
 * Checks what the application does around activity lifecycles: it creates the notification channel
 * and counts started activities to tell foreground from background. On a return from the
 * background it opens SplashActivity only when SdkHelper was initialised with the switch on. The
 * tests also check where SplashActivity sends the user after its delay: to the agreement screen
 * until the privacy flag is stored, then to MainActivity, and nowhere when it was opened on a
 * return.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.obvetro.atsong.newfolder.FeedbackActivity;
import com.obvetro.atsong.newfolder.SplashActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.activity.PrivacyAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import sdk.SdkHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void resetCounts() {
        app = RuntimeEnvironment.getApplication();
        MusicApplication.setActivityCount(0);
        MusicApplication.setInBackground(false);
    }

    /**
     * Starts and stops one FeedbackActivity so the count drops to zero and the app is in the
     * background, then starts a second one to come back. It returns whatever activity that return
     * started, or null. The second one is stopped too, so the count ends at zero.
     */
    private Intent leaveAndComeBack() {
        Robolectric.buildActivity(FeedbackActivity.class).setup().pause().stop();
        ActivityController<FeedbackActivity> back = Robolectric.buildActivity(FeedbackActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        back.pause().stop();
        return next;
    }

    /**
     * Builds the splash from the given intent and runs its delayed step by advancing the clock by
     * SplashActivity.DELAY_MS. It expects the splash to have finished and returns the activity it
     * started, or null.
     */
    private Intent splashGoesTo(Intent launch) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        TestSupport.idle(SplashActivity.DELAY_MS);
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void applicationCreatesTheChannelAndCountsStartedActivities() {
        // The channel must already exist, created while the application started and before any
        // activity.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(MusicApplication.channelId));
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertEquals(1, MusicApplication.getActivityCount());
        feedback.pause().stop();
        assertEquals(0, MusicApplication.getActivityCount());
        assertTrue(MusicApplication.isInBackground());
    }

    @Test
    public void splashOpensTheAgreementUntilAgreedThenMain() {
        assertEquals(PrivacyAgreementActivity.class.getName(),
                splashGoesTo(new Intent(app, SplashActivity.class)).getComponent().getClassName());
        // Writes the same preference file and key the agreement screen uses, with commit so the
        // flag is stored before the second splash reads it.
        app.getSharedPreferences(PrivacyAgreementActivity.PREFS_NAME, 0).edit()
                .putBoolean(PrivacyAgreementActivity.PRIVACY_AGREED_KEY, true).commit();
        assertEquals(MainActivity.class.getName(),
                splashGoesTo(new Intent(app, SplashActivity.class)).getComponent().getClassName());
    }

    @Test
    public void splashFromAwakeOnlyFinishes() {
        // A splash opened with isFromAwake set starts nothing after its delay.
        assertNull(splashGoesTo(new Intent(app, SplashActivity.class).putExtra("isFromAwake", true)));
    }

    @Test
    public void returnFromBackgroundShowsSplashOnlyWhenTheSwitchIsOn() {
        // Without the switch set through SdkHelper.init, coming back from the background starts
        // nothing.
        assertNull(leaveAndComeBack());

        Map<String, Object> settings = new HashMap<>();
        settings.put(SdkHelper.KEY_SWITCH, Boolean.TRUE);
        // Turning the switch on makes the same return open SplashActivity, marked isFromAwake, so
        // that splash only finishes, as the test above shows.
        SdkHelper.init(app, settings);
        Intent splash = leaveAndComeBack();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("isFromAwake", false));
    }
}
