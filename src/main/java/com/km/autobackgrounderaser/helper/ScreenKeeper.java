/*
 * Helpers for an Activity's window: two pending-transition pairs taken from the app's animation
 * resources, and setting or clearing FLAG_KEEP_SCREEN_ON. acquire and release act on the same
 * flag, so they should be called as a pair.
 */
package com.km.autobackgrounderaser.helper;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.km.autobackgrounderaser.R;

public class ScreenKeeper {
    public static void applyScaleTransition(Activity c) {
        // The scale transition is applied only above Honeycomb, while the translate transition is
        // always applied.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            c.overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    public static void applyTranslateTransition(Activity c) {

        c.overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);

    }

    /** Keeps the screen on while the activity is in front. */
    public static void acquire(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears the flag set by acquire, which lets the display time out again.
     */
    public static void release(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
