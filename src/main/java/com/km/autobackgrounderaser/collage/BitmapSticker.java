package com.km.autobackgrounderaser.collage;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A sticker or text art on the canvas: a tap asks to delete it. */
public class BitmapSticker extends Sticker {

    public BitmapSticker(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }
}
