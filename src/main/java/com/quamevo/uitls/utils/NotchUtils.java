package com.quamevo.uitls.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Screen cutout ("notch") checks.
 */
public final class NotchUtils {

    private NotchUtils() {
    }

    /**
     * true when the window reports a display cutout. Cutouts are reported from API 28 on, and
     * only once the window is attached; before that the answer is false.
     */
    public static boolean hasNotchScreen(Activity activity) {
        // getDisplayCutout exists only from API 28 (P), so older versions answer false without
        // calling it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // This is null until the view is attached to a window, so a call from onCreate gets false.
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
