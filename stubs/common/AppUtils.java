package common;

import android.widget.Toast;

import sdk.SdkHelper;

/** Stand-in for the SDK's utilities: a toast on the context SdkHelper.init was given. */
public final class AppUtils {
    private AppUtils() {
    }

    public static void showToast(String message) {
        Toast.makeText(SdkHelper.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
