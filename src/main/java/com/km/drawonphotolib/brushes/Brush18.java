package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Calligraphy: a flat nib held at 45 degrees, drawn as thin strokes side by side. */
public class Brush18 extends BrushObject {

    @Override
    public void draw(Canvas canvas, Path path) {
        Paint paint = newPaint();
        paint.setStrokeWidth(1.5f);
        float half = Math.max(1, strokeWidth / 2);
        Path shifted = new Path();
        for (float d = -half; d <= half; d += 1) {
            path.offset(d, -d, shifted);
            canvas.drawPath(shifted, paint);
        }
    }
}
