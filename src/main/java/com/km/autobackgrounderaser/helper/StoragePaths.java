/*
 * Builds, once per create call, the path strings of fixed subdirectories under the app's external
 * pictures directory. No directory is created on disk.
 */
package com.km.autobackgrounderaser.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the app-specific picture directories.
 */
public class StoragePaths {

    public final String picturesDir;
    public final String originalDir;
    public final String eraseDir;
    public final String viewCreationDir;
    public final String tempDir;
    public final String zipsDir;
    public final String webImagesDir;

    private StoragePaths(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and toString
        // would then throw.
        picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        final String sep = File.separator;
        eraseDir = picturesDir + sep + "Erase";
        originalDir = picturesDir + sep + "Original";
        // The .ViewCreation and .Temp names start with a dot, which by convention hides them in
        // file listings.
        viewCreationDir = picturesDir + sep + ".ViewCreation";
        tempDir = picturesDir + sep + ".Temp";
        zipsDir = picturesDir + sep + "Zips";
        webImagesDir = picturesDir + sep + "WebImages";
    }

    public static StoragePaths create(Context context) {
        return new StoragePaths(context);
    }
}
