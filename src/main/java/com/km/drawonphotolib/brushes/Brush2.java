/*
 * Draws a dashed line with equal dashes and gaps, twice the stroke width long.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

/** A dashed line. */
public class Brush2 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        // At least 4 pixels. A width of 15 gives 30 pixels on and 30 off.
        float dash = Math.max(4, strokeWidth * 2);
        paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));
        // Flat ends keep each dash at its set length. Round caps would stretch every dash into its
        // gaps by half the stroke width.
        paint.setStrokeCap(Paint.Cap.BUTT);
        return paint;
    }
}
