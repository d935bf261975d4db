package com.km.autobackgrounderaser.collage;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The sticker image loader: a second ImageLoader, kept apart from the default one, with the
 * sticker configuration that ApplicationController hands to init.
 */
public class BitmapCache extends ImageLoader {

    private static volatile BitmapCache instance;

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the sticker at the given uri (file://, assets:// or drawable://), or null.
     */
    public Bitmap get(String path) {
        return loadImageSync(path);
    }
}
