/*
 * Stamps round dots along the path, spaced so each gap is as wide as a dot's radius.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

/** A line of round dots. */
public class Brush3 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        float radius = Math.max(1, strokeWidth / 2);
        Path dot = new Path();
        dot.addCircle(0, 0, radius, Path.Direction.CW);
        // Each dot is 2 radii wide and the advance is 3 radii, which leaves one radius between
        // dots. A width of 10 gives 5-pixel dots every 15 pixels.
        paint.setPathEffect(new PathDashPathEffect(dot, radius * 3, 0, PathDashPathEffect.Style.TRANSLATE));
        return paint;
    }
}
