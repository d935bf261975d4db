package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** An outline: the coloured stroke with a white line inside it. */
public class Brush5 extends BrushObject {

    @Override
    public void draw(Canvas canvas, Path path) {
        Paint paint = newPaint();
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1, strokeWidth / 3));
        canvas.drawPath(path, paint);
    }
}
