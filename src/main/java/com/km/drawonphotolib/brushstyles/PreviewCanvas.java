/*
 * A view that draws one S-shaped sample stroke with the brush it was handed. A picker can show
 * this preview before the brush is applied.
 */
package com.km.drawonphotolib.brushstyles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.km.drawonphotolib.brushes.BrushObject;

/** Shows a sample wave stroke drawn with the chosen brush. */
public class PreviewCanvas extends View {

    private BrushObject drawingObject;

    public PreviewCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing happens in software, so paint effects that a hardware-accelerated canvas does
        // not support still appear in the preview.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Setting the brush does not redraw the view; call invalidate afterwards to show the new
     * brush.
     */
    public void setDrawingObject(BrushObject drawingObject) {
        this.drawingObject = drawingObject;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is 0 before the first layout, and with no brush there is nothing to draw, so
        // the view stays blank in both cases.
        if (drawingObject == null || getWidth() == 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        Path wave = new Path();
        wave.moveTo(w * 0.1f, h / 2);
        // On a 200 by 100 view the stroke starts at (20,50), bends through (70,10) and (130,90),
        // and ends at (180,50).
        wave.cubicTo(w * 0.35f, h * 0.1f, w * 0.65f, h * 0.9f, w * 0.9f, h / 2);
        drawingObject.draw(canvas, wave);
    }
}
