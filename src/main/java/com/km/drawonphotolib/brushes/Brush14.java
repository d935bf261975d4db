/*
 * Draws each stroke with a sweep gradient of the shared RAINBOW colours. The gradient is centred
 * on that stroke's own bounding box, so the chosen colour is replaced.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Canvas;
import android.graphics.Path;

/** A rainbow swept round the middle of each stroke: its colours are its own. */
public class Brush14 extends BrushObject {

    /**
     * Starts and ends with red, so the sweep closes with no seam. Brush16 and Brush17 reuse it
     * through package access.
     */
    static final int[] RAINBOW = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    @Override
    public void draw(Canvas canvas, Path path) {
        RectF bounds = new RectF();
        // The bounds come from the whole path, so the centre is the middle of the stroke's
        // bounding box, not a point on it.
        path.computeBounds(bounds, true);
        Paint paint = newPaint();
        Shader shader = new SweepGradient(bounds.centerX(), bounds.centerY(), RAINBOW, null);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
    }
}
