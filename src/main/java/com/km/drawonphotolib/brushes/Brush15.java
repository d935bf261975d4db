/*
 * Draws each stroke twice: a blurred stroke in the brush colour as the glow, then a thinner white
 * stroke over it.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** Neon: a glowing coloured stroke with a white core. */
public class Brush15 extends BrushObject {

    @Override
    public void draw(Canvas canvas, Path path) {
        Paint glow = newPaint();
        // The blur radius equals the stroke width, at least 1, because BlurMaskFilter needs a
        // positive radius.
        glow.setMaskFilter(new BlurMaskFilter(Math.max(1, strokeWidth), BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, glow);
        // A fresh paint is used so the glow's blur does not carry over to the core. The core is a
        // third of the width, at least 1.
        Paint core = newPaint();
        core.setColor(Color.WHITE);
        core.setStrokeWidth(Math.max(1, strokeWidth / 3));
        canvas.drawPath(path, core);
    }
}
