package com.km.autobackgrounderaser.collage;

import android.graphics.Bitmap;

/** Gets the background picture once it has loaded, or null when it could not be. */
public interface CollageEventListener {
    void onTextureLoaded(Bitmap bitmap);
}
