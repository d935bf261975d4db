/*
 * Draws the plain stroke with a dark grey shadow below and to the right, sized from the stroke
 * width.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.Paint;

/** A stroke with a drop shadow. */
public class Brush10 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        // The shadow's blur and both offsets are a third of the width, and never less than 2. A
        // width of 15 gives 5.
        float offset = Math.max(2, strokeWidth / 3);
        paint.setShadowLayer(offset, offset, offset, Color.DKGRAY);
        return paint;
    }
}
