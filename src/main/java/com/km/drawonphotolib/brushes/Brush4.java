package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

/** A soft airbrush: the stroke blurred at its edges. */
public class Brush4 extends BrushObject {

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeWidth / 2), BlurMaskFilter.Blur.NORMAL));
        return paint;
    }
}
