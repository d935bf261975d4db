package com.km.drawonphotolib.brushes;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/** A rainbow that runs across the screen from left to right: its colours are its own. */
public class Brush16 extends BrushObject {

    private final int width;

    public Brush16(int width, int height) {
        this.width = width;
    }

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        paint.setShader(new LinearGradient(0, 0, Math.max(1, width), 0, Brush14.RAINBOW, null, Shader.TileMode.MIRROR));
        return paint;
    }
}
