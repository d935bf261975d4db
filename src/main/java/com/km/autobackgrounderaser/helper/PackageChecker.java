/*
 * Two static helpers: one looks the package up in the PackageManager, and the other closes a
 * Closeable and drops any IOException.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Closeable;
import java.io.IOException;

/**
 * Checks for installed apps, and closes streams without throwing.
 */
public class PackageChecker {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException means it does
            // not.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
