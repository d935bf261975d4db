package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

/** A highlighter: a flat-ended, half transparent stroke. */
public class Brush1 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAlpha(alpha / 2);
        return paint;
    }
}
