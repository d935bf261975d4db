/*
 * Draws a plain stroke with flat ends and sharp corners in place of the base brush's round ones.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

/** A marker: a flat, square-cornered stroke. */
public class Brush8 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        return paint;
    }
}
