/*
 * Colours strokes with rainbow rings centred on the given width and height, so a stroke takes the
 * colour of wherever it lies.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/** Rainbow rings round the middle of the screen: its colours are its own. */
public class Brush17 extends BrushObject {

    private final int width;
    private final int height;

    public Brush17(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Paint newPaint() {
        Paint paint = super.newPaint();
        // Half the larger side. For 1080 by 1920 this gives 960 around the point (540, 960). With
        // MIRROR, the colours run back from red to red beyond that radius instead of stopping.
        float radius = Math.max(1, Math.max(width, height) / 2f);
        paint.setShader(new RadialGradient(width / 2f, height / 2f, radius, Brush14.RAINBOW, null, Shader.TileMode.MIRROR));
        return paint;
    }
}
