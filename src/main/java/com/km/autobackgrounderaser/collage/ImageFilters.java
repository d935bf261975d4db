/*
 * Makes colour-changed copies of bitmaps. Each public effect only builds a ColorMatrix, and apply
 * draws the source through that matrix as a colour filter into a fresh bitmap, so the source
 * itself is never written to. Sepia chains a desaturation with a channel scale, and the three
 * tints use a channel scale alone.
 */
package com.km.autobackgrounderaser.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The photo effects: each returns a new bitmap with the colours changed. */
public class ImageFilters {

    private static Bitmap apply(Bitmap source, ColorMatrix matrix) {
        // The copy has the source's size and ARGB_8888, so transparency is kept; the filter
        // changes each pixel as it is drawn at 0,0.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    private static ColorMatrix grey() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 sets all three channels to the same weighted grey of the pixel, and alpha
        // is left alone.
        matrix.setSaturation(0);
        return matrix;
    }

    /** Grey, then warmed to brown. */
    public static Bitmap applySepia(Bitmap source) {
        ColorMatrix matrix = grey();
        ColorMatrix tone = new ColorMatrix();
        tone.setScale(1f, 0.85f, 0.65f, 1f);
        // postConcat runs the tone after the grey, so a grey of 200 becomes red 200, green 170 and
        // blue 130, which is brown.
        matrix.postConcat(tone);
        return apply(source, matrix);
    }

    public static Bitmap applyBlackWhite(Bitmap source) {
        return apply(source, grey());
    }

    public static Bitmap applyBlue(Bitmap source) {
        return tint(source, 0.4f, 0.4f, 1f);
    }

    public static Bitmap applyGreen(Bitmap source) {
        return tint(source, 0.4f, 1f, 0.4f);
    }

    public static Bitmap applyRed(Bitmap source) {
        return tint(source, 1f, 0.4f, 0.4f);
    }

    /** Keeps one colour channel whole and dims the other two. */
    private static Bitmap tint(Bitmap source, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        // Alpha's factor is 1, so only colour changes; for example, applyBlue turns (100, 100,
        // 100) into (40, 40, 100).
        matrix.setScale(red, green, blue, 1f);
        return apply(source, matrix);
    }
}
