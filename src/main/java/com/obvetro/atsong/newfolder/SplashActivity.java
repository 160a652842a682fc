/*
 * Shows the splash layout, waits DELAY_MS on the main thread, then either routes on or just
 * closes, and cancels the pending step if it is destroyed first.
 */
package com.obvetro.atsong.newfolder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvetro.atsong.R;
import com.obvetro.atsong.ui.activity.MainActivity;
import com.obvetro.atsong.ui.activity.PrivacyAgreementActivity;

import base.BaseActivity;

/**
 * The launcher: after a short moment it opens the privacy agreement until it is agreed, then
 * Main. Shown again on a return from the background ("isFromAwake"), it only closes.
 */
public class SplashActivity extends BaseActivity {
    public static final long DELAY_MS = 1000;

    /**
     * Bound to the main looper so goOn runs on the UI thread, where starting an activity is
     * allowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The wait is posted rather than slept, so the UI thread stays responsive during the 1000
        // ms.
        handler.postDelayed(this::goOn, DELAY_MS);
    }

    private void goOn() {
        // With isFromAwake set, navigation is skipped and the activity only finishes.
        if (!getIntent().getBooleanExtra("isFromAwake", false)) {
            // Agreement is checked when the delay ends, not in onCreate, so the latest saved
            // choice decides between Main and the agreement screen.
            startActivity(new Intent(this, PrivacyAgreementActivity.isPrivacyAgreed(this)
                    ? MainActivity.class : PrivacyAgreementActivity.class));
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Drops a pending goOn when the screen is destroyed within the delay, so no activity is
        // started from one that is already gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
