/*
 * Checks what the application class sets up when Robolectric builds it. Both the shared
 * ImageLoader and BitmapCache must be initialised and must be separate instances. BitmapCache must
 * decode a PNG written to the cache folder back at full size and colour. PackageChecker must
 * report true for the app's own package and false for one that is not installed.
 */
package com.km.autobackgrounderaser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.km.autobackgrounderaser.collage.BitmapCache;
import com.km.autobackgrounderaser.helper.PackageChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationControllerTest {

    @Test
    public void appStartBuildsBothImageLoaders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof ApplicationController);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(BitmapCache.getInstance().isInited());
        // This assertion shows that BitmapCache is its own loader instance and not the shared
        // ImageLoader under another name.
        assertNotSame(ImageLoader.getInstance(), BitmapCache.getInstance());

        // The sticker loader reads a bitmap back by its path.
        Bitmap sticker = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = BitmapCache.getInstance().get("file://" + file.getAbsolutePath());
        assertNotNull(loaded);
        // A width of 20 shows that a small image is loaded without being scaled down.
        assertEquals(20, loaded.getWidth());
        assertEquals(Color.RED, loaded.getPixel(5, 5));
    }

    @Test
    public void packageCheckerKnowsInstalledPackages() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(PackageChecker.isPackageInstalled(context, context.getPackageName()));
        // The Robolectric package manager knows only the app under test unless others are
        // registered, so any other package reads as not installed.
        assertFalse(PackageChecker.isPackageInstalled(context, "com.google.android.apps.photos"));
    }
}
