/*
 * Drives the real app through Robolectric as one scripted walk. start chains the steps, taking
 * each new screen from the intent the previous one recorded, which getNextStartedActivity returns.
 * open builds an activity, then settles and shows it. settle gives the main looper and background
 * threads time to run. show prints the visible texts and the latest toast, and renders the window
 * to a PNG named in order by the shown counter.
 */
package com.obvetro.atsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import musicserver.StubMusicServer;

/**
 * The start (not part of the test run): launches the launcher activity with the app's own
 * application, against the stub music server, and follows the screens the app opens by itself and
 * on "agree", then taps a category and a song, hearts it and visits the other tabs, printing what each shows and writing a PNG of each under target/start/.
 * Run it with: mvn test -Dtest=AppStart (add -Datsong.appSecret=wrong to see the server refuse).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private Application app;
    /**
     * Counts the pictures written so far, giving each PNG its sequence number.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub server starts before the first screen so that screen's requests are answered;
        // the finally block stops it even if a step throws.
        StubMusicServer server = TestSupport.startMusicServer();
        TestSupport.registerPlaybackService();
        try {
            open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // getNextStartedActivity returns the intent the launcher activity started, which is
            // then built and shown as the next screen.
            Activity agreement = open(shadowOf(app).getNextStartedActivity());
            agreement.findViewById(R.id.btn_agree).performClick();
            Activity main = open(shadowOf(app).getNextStartedActivity());
            // The latest dialog is the one raised while the main screen opened; its title and
            // message are printed before its positive button is clicked.
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            System.out.println("-- dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ViewGroup categories = main.findViewById(R.id.categoryContainer);
            // The third category is tapped only when there are at least three; otherwise the walk
            // ends after the main screen.
            if (categories.getChildCount() > 2) {
                System.out.println("-- tap category " + ((TextView) categories.getChildAt(2)).getText());
                categories.getChildAt(2).performClick();
                settle();
                show(main);
                System.out.println("-- tap the first song");
                RecyclerView songs = main.findViewById(R.id.rvSongs);
                // Row 0 must already be laid out, because findViewHolderForAdapterPosition only
                // finds attached rows.
                songs.findViewHolderForAdapterPosition(0).itemView.performClick();
                open(shadowOf(app).getNextStartedActivity());
                // Prints the title of every notification posted by this point.
                for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
                    System.out.println("-- notification: " + n.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
                }
                show(main);
                System.out.println("-- heart the first song, allow the permission dialog, visit the tabs");
                songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFavorite).performClick();
                LocalMusicTest.giveMediaRows();
                TestSupport.answerPermissions(main, true);
                BottomNavigationView tabs = main.findViewById(R.id.nav_view);
                // The three bottom tabs are selected in turn; for the favourites tab, the second
                // tab of its TabLayout is also selected and that page is shown.
                for (int tab : new int[]{R.id.navigation_local, R.id.navigation_favorites, R.id.navigation_profile}) {
                    tabs.setSelectedItemId(tab);
                    settle();
                    show(main);
                    if (tab == R.id.navigation_favorites) {
                        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
                        settle();
                        show(main);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        show(activity);
        return activity;
    }

    /** Lets the main looper, the network and the database answer. */
    private void settle() throws InterruptedException {
        // Thirty rounds with a 30 ms sleep each give at least 900 ms of real time to threads that
        // the looper does not drive.
        for (int i = 0; i < 30; i++) {
            TestSupport.idle(100);
            Thread.sleep(30);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + (activity.isFinishing() ? " (finished)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap takes the decor view's laid-out size, so drawing into it captures the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third picture, if it is taken of MainActivity, is
        // target/start/3-MainActivity.png.
        File file = new File("target/start/" + (++shown) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private void printTexts(View view) {
        // Any view that is not VISIBLE, INVISIBLE ones included, is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print along with other text; empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
