/*
 * Draws the stroke as two thin copies, one shifted up-left and one down-right.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** A double line: two thin strokes side by side. */
public class Brush7 extends BrushObject {

    @Override
    public void draw(Canvas canvas, Path path) {
        Paint paint = newPaint();
        // Each line is a quarter of the width, at least 1.
        paint.setStrokeWidth(Math.max(1, strokeWidth / 4));
        // The lines sit half the width, at least 2, from the path on both axes. A width of 15
        // gives 3.75-pixel lines shifted 7.5 each way.
        float offset = Math.max(2, strokeWidth / 2);
        Path shifted = new Path();
        path.offset(-offset, -offset, shifted);
        canvas.drawPath(shifted, paint);
        path.offset(offset, offset, shifted);
        canvas.drawPath(shifted, paint);
    }
}
