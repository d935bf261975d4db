package com.km.autobackgrounderaser.collage;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** A photo on the collage: it can be deleted or given an effect. */
public class PhotoSticker extends Sticker {

    private String sourcePath;
    private boolean replaced;

    /** Where a sticker stands on the canvas, to put another one in its place. */
    public static class Settings {
        final float centerX;
        final float centerY;
        final float scale;
        final float angle;

        Settings(float centerX, float centerY, float scale, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.scale = scale;
            this.angle = angle;
        }
    }

    public PhotoSticker(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** Set when the bitmap no longer comes from the source file, as after an effect. */
    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }

    public Settings getSettings() {
        return new Settings(centerX, centerY, scale, angle);
    }

    public void applySettings(Settings settings) {
        centerX = settings.centerX;
        centerY = settings.centerY;
        scale = settings.scale;
        angle = settings.angle;
    }
}
