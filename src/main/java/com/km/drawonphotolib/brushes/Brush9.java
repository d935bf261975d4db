package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

/** A rough chalk line: the path broken into jittered segments. */
public class Brush9 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        paint.setPathEffect(new DiscretePathEffect(4, Math.max(2, strokeWidth / 2)));
        return paint;
    }
}
