package sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Map;

import callback.PrivacyDialogCallback;

/**
 * Stand-in for the ad and analytics SDK the app starts with: it keeps the settings given to
 * init, shows a plain privacy dialog and handles back by finishing; it shows no ads.
 */
public final class SdkHelper {
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_SWITCH = "switch";
    public static final String KEY_CONFIG = "config";
    static final String PREFS = "sdk_stand_in";
    static Context context;
    private static boolean splashSwitch;

    private SdkHelper() {
    }

    public static void init(Context appContext, Map<String, Object> settings) {
        context = appContext.getApplicationContext();
        splashSwitch = Boolean.TRUE.equals(settings.get(KEY_SWITCH));
    }

    public static Context getContext() {
        return context;
    }

    /** Answers the splash switch given to init. */
    public static boolean shouldShowSplash() {
        return splashSwitch;
    }

    public static void onActivityCreated() {
    }

    public static void onActivityStopped() {
    }

    public static void onActivityDestroyed() {
    }

    /** Shows the dialog until the user agrees once; links keep it open, decline closes it. */
    public static void showPrivacyDialog(Activity activity, PrivacyDialogCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("agreed", false)) {
            return;
        }
        LinearLayout links = new LinearLayout(activity);
        Button policy = new Button(activity);
        policy.setText("隐私政策");
        policy.setOnClickListener(v -> callback.onShowPrivacyPolicy());
        Button agreement = new Button(activity);
        agreement.setText("用户协议");
        agreement.setOnClickListener(v -> callback.onShowUserAgreement());
        links.addView(policy);
        links.addView(agreement);
        new AlertDialog.Builder(activity)
                .setTitle("隐私保护提示")
                .setMessage("请阅读隐私政策和用户协议，同意后开始使用。")
                .setView(links)
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> prefs.edit().putBoolean("agreed", true).apply())
                .setNegativeButton("不同意", (d, w) -> callback.onDecline())
                .show();
    }

    public static void handleBackPressed(Activity activity) {
        activity.finish();
    }
}
