/*
 * Tests MainActivity's start-up behaviour on a fresh activity built for each test with the
 * playback service registered. On setup the activity shows a privacy dialog whose custom view
 * holds two links, and it requests media and notification permissions; the tests open the links,
 * decline, agree and rebuild, press back, walk the bottom bar, and answer the permission request
 * both ways. privacyDialog relies on the setup dialog being the latest one shown.
 */
package com.obvetro.atsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import com.obvetro.atsong.newfolder.PrivacyActivity;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.fragment.HomeFragment;
import com.obvetro.atsong.ui.fragment.LibraryFragment;
import com.obvetro.atsong.ui.fragment.LocalMusicFragment;
import com.obvetro.atsong.ui.fragment.ProfileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.registerPlaybackService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog privacyDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private Intent linkOpens(int index) {
        // The dialog's custom view is a ViewGroup whose child 0 opens the policy and child 1 the
        // agreement.
        ViewGroup links = (ViewGroup) shadowOf(privacyDialog()).getView();
        links.getChildAt(index).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void privacyDialogLinksOpenPolicyWithType1AndAgreementWithType0() {
        Intent policy = linkOpens(0);
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(1, policy.getIntExtra("type", -1));
        assertEquals(0, linkOpens(1).getIntExtra("type", -1));
        // Following the links leaves the dialog open, so the user still has to choose.
        assertTrue(privacyDialog().isShowing());
    }

    @Test
    public void decliningThePrivacyDialogClosesMain() {
        privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(0);
        // Declining finishes MainActivity once the posted work runs.
        assertTrue(main.isFinishing());
    }

    @Test
    public void agreedPrivacyDialogIsNotShownAgain() {
        AlertDialog dialog = privacyDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(0);
        assertFalse(dialog.isShowing());
        // A second MainActivity shows no new dialog, so the latest dialog is still the first one:
        // the agreement is remembered across activities.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void backGoesToTheSdkWhichFinishes() {
        // Back is handed on to the SDK's handling, which finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void bottomBarOpensEachTab() {
        assertTrue(TestSupport.shown(main) instanceof HomeFragment);
        // The two arrays are paired by index, and home comes last so that the walk ends on the tab
        // it started from.
        int[] tabs = {R.id.navigation_favorites, R.id.navigation_local, R.id.navigation_profile, R.id.navigation_home};
        Class<?>[] fragments = {LibraryFragment.class, LocalMusicFragment.class, ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.binding.navView.setSelectedItemId(tabs[i]);
            TestSupport.idle(0);
            assertEquals(tabs[i], main.getNavController().getCurrentDestination().getId());
            assertEquals(fragments[i], TestSupport.shown(main).getClass());
        }
        // Nothing is played during the walk, so the mini player stays hidden.
        assertEquals(View.GONE, main.miniPlayerLayout.getVisibility());
    }

    @Test
    public void mainRequestsMediaAndNotificationPermissionsAndToastsTheResult() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.REQUEST_CODE_STORAGE, request.requestCode);
        // Three permissions are asked for in one request under REQUEST_CODE_STORAGE.
        assertEquals(3, request.requestedPermissions.length);
        TestSupport.answerPermissions(main, false);
        assertEquals("需要音频权限以扫描本地音乐", ShadowToast.getTextOfLatestToast());
        // A second activity is built for the grant, because the first one's request has already
        // been answered.
        TestSupport.answerPermissions(Robolectric.buildActivity(MainActivity.class).setup().get(), true);
        assertEquals("权限已授予", ShadowToast.getTextOfLatestToast());
    }
}
