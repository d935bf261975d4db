package com.km.autobackgrounderaser.collage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An image on the collage canvas: its bitmap, where its centre is, its scale and its angle in
 * degrees. One finger moves it, two scale and rotate it.
 */
public class Sticker {

    protected Bitmap bitmap;
    protected final Resources resources;
    protected float centerX;
    protected float centerY;
    protected float scale = 1;
    protected float angle;
    protected boolean showBorder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public Sticker(Bitmap bitmap, Resources resources) {
        this.bitmap = bitmap;
        this.resources = resources;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    /** Bitmap to canvas: about its middle, scaled, turned, then moved to its centre. */
    Matrix matrix() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(angle);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /** Places it with its centre at (x, y) at the given scale, unturned. */
    void place(float x, float y, float scale) {
        centerX = x;
        centerY = y;
        this.scale = scale;
        angle = 0;
    }

    void draw(Canvas canvas, boolean withBorder) {
        Matrix matrix = matrix();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (withBorder && showBorder) {
            RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(bounds);
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            border.setStrokeWidth(2);
            canvas.drawRect(bounds, border);
        }
    }
}
