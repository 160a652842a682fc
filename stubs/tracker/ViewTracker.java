package tracker;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** Stand-in for the SDK's view exposure tracking: it logs. */
public final class ViewTracker {
    private ViewTracker() {
    }

    public static void track(Activity activity, View view, String name) {
        Log.d("ViewTracker", name);
    }
}
