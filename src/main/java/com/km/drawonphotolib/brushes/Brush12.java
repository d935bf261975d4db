/*
 * Draws a dash-dot line whose dashes and gaps scale with the stroke width, and whose corners are
 * rounded before dashing.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/** A rounded dash-dot line. */
public class Brush12 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        float unit = Math.max(2, strokeWidth);
        // The pattern is a dash of 3 units, a gap of 2 units, a 1-pixel dot and another gap. A
        // width of 15 gives 45, 30, 1 and 30. The corner effect is the inner one, so it runs
        // first.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[]{unit * 3, unit * 2, 1, unit * 2}, 0),
                new CornerPathEffect(unit)));
        return paint;
    }
}
