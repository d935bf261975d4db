package com.km.autobackgrounderaser.flicker;

import android.content.Context;
import android.graphics.Bitmap;

import com.km.autobackgrounderaser.helper.BitmapScaler;
import com.km.autobackgrounderaser.helper.BitmapUtils;

/** Decodes an image file, upright, at about the given size. */
public class PasteImageLoader {

    private final Context context;
    private final int width;
    private final int height;

    public PasteImageLoader(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** With fit, a result still larger than the size is scaled down to fit in it. */
    public Bitmap loadBitmap(String path, boolean fit) {
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(context, width, height, false, null, path);
        if (fit && bitmap != null && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
            bitmap = BitmapScaler.scaleBitmap(bitmap, width, height, BitmapScaler.ScaleMode.FIT);
        }
        return bitmap;
    }
}
