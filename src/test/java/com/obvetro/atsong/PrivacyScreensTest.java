/*
 * Checks the first-run agreement screen and the screen that shows the privacy policy or the user
 * agreement. Agreeing must store the flag that PrivacyAgreementActivity.isPrivacyAgreed reads,
 * start MainActivity and finish; disagreeing only finishes. The document screen is checked by its
 * title, by the URL its WebView loaded, and by whether the asset behind that URL contains the same
 * title.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetro.atsong.newfolder.PrivacyActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.activity.PrivacyAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PrivacyScreensTest {
    private Application app;

    @Before
    public void getApp() {
        // Robolectric gives each test a fresh application with empty preferences, which is why
        // each test can expect the flag unset at first.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void agreeingSavesTheFlagAndOpensMain() {
        PrivacyAgreementActivity activity = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        assertFalse(PrivacyAgreementActivity.isPrivacyAgreed(app));
        activity.binding.btnAgree.performClick();
        assertTrue(PrivacyAgreementActivity.isPrivacyAgreed(app));
        // Robolectric records started activities instead of launching them; this takes the next
        // recorded intent.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeingCloses() {
        PrivacyAgreementActivity activity = Robolectric.buildActivity(PrivacyAgreementActivity.class).setup().get();
        activity.binding.btnDisagree.performClick();
        assertTrue(activity.isFinishing());
        // Null means no activity was started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(PrivacyAgreementActivity.isPrivacyAgreed(app));
    }

    /**
     * Opens the document screen for the given type extra and checks its title. It then checks that
     * the asset the WebView loaded contains that title and that back finishes the screen, and
     * returns the loaded URL for the caller's file-name check.
     */
    private String shows(int type, String title) throws Exception {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent(app, PrivacyActivity.class).putExtra("type", type)).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Requires the URL to start with the asset prefix, since the remainder is used as the path
        // inside the assets; opening an asset that is not packaged throws an IOException.
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(title));
        }
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        return url;
    }

    @Test
    public void privacyScreenShowsThePolicyForType1AndTheAgreementForType0() throws Exception {
        // Type 1 maps to the policy page and type 0 to the agreement page.
        assertTrue(shows(1, "隐私政策").endsWith("privacy_policy.html"));
        assertTrue(shows(0, "用户协议").endsWith("user_agreement.html"));
    }
}
