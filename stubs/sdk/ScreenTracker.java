package sdk;

import android.app.Activity;
import android.util.Log;

import callback.LoadCallback;

/** Stand-in for the SDK's page tracking and page ads: it logs, and loadPage answers at once. */
public final class ScreenTracker {
    private ScreenTracker() {
    }

    public static void loadPage(Activity activity, String page, LoadCallback callback) {
        Log.d("ScreenTracker", "load " + page);
        callback.onResult(true);
    }

    public static void trackPage(Activity activity, String page) {
        Log.d("ScreenTracker", "page " + page);
    }

    public static void trackReturn(Activity activity, String page) {
        Log.d("ScreenTracker", "return " + page);
    }
}
