package tracker;

import android.app.Activity;
import android.util.Log;

import listener.ActionCallback;

/** Stand-in for the SDK's click tracking: it logs and runs the action. */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(Activity activity, String name, ActionCallback action) {
        Log.d("ClickTracker", name);
        action.onAction();
    }
}
