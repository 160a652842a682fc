/*
 * Shows a two-button confirmation dialog and hands the user's choice to the caller's Runnables.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogUtils {
    private DialogUtils() {
    }

    /** Asks before a permission request: confirm runs onConfirm, cancel runs onCancel. */
    public static void showPermissionDialog(Context context, String title, String message,
                                            Runnable onConfirm, Runnable onCancel) {
        // The dialog cannot be cancelled, so back or an outside tap won't close it; it ends
        // through a button, and both Runnables must be non-null.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> onConfirm.run())
                .setNegativeButton("取消", (dialog, which) -> onCancel.run())
                .show();
    }
}
