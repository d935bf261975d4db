/*
 * Stamps filled-shape triangles along the path in place of a line. Each triangle is turned to
 * follow the path's direction.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

/** A chain of small triangles along the stroke. */
public class Brush13 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        float half = Math.max(2, strokeWidth / 2);
        Path triangle = new Path();
        // The triangle's tip points along +x, so ROTATE aims it along the stroke. It spans 2
        // half-units, and the advance of 3 half-units leaves a gap of one half-unit. A width of 15
        // gives 15-pixel triangles every 22.5 pixels.
        triangle.moveTo(-half, -half);
        triangle.lineTo(half, 0);
        triangle.lineTo(-half, half);
        triangle.close();
        paint.setPathEffect(new PathDashPathEffect(triangle, half * 3, 0, PathDashPathEffect.Style.ROTATE));
        return paint;
    }
}
