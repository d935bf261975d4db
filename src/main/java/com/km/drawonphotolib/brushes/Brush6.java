/*
 * Sprays one-dp dots at random offsets around points spaced evenly along every contour of the
 * path.
 */
package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.Random;

/** A spray: small dots scattered along the stroke, their size in density-independent pixels. */
public class Brush6 extends BrushObject {

    private final float density;

    public Brush6(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas, Path path) {
        Paint paint = newPaint();
        paint.setStyle(Paint.Style.FILL);
        // The fixed seed makes the same path scatter identically every time it is drawn, so
        // redraws do not shimmer.
        Random random = new Random(7);
        float radius = Math.max(1, strokeWidth);
        float[] point = new float[2];
        PathMeasure measure = new PathMeasure(path, false);
        // The do-while covers the first contour before nextContour moves on, so multi-stroke paths
        // are sprayed along each stroke.
        do {
            // Steps every 2 dp along the contour. At density 2, a 100-pixel contour gives points
            // at 0, 4 and so on to 100, which is 26 dots. Each dot is offset up to strokeWidth
            // pixels in a random direction.
            for (float d = 0; d <= measure.getLength(); d += 2 * density) {
                measure.getPosTan(d, point, null);
                double angle = random.nextDouble() * 2 * Math.PI;
                double r = random.nextDouble() * radius;
                canvas.drawCircle(point[0] + (float) (r * Math.cos(angle)), point[1] + (float) (r * Math.sin(angle)), density, paint);
            }
        } while (measure.nextContour());
    }
}
