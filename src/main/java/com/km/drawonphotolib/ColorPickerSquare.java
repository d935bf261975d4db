/*
 * Draws the saturation and brightness square for one hue as two gradients multiplied together. The
 * horizontal gradient runs from white to the pure hue, the vertical one from white to black, and
 * MULTIPLY combines them. The top left is white, the top right is the pure hue and the bottom edge
 * is black. setHue changes only the hue and requests a redraw.
 */
package com.km.drawonphotolib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation and brightness square of one hue: saturation grows to the right, brightness
 * falls to the bottom.
 */
public class ColorPickerSquare extends View {

    private final Paint paint = new Paint();
    /**
     * Hue, saturation and value in HSV. Saturation and value stay at 1, so HSVToColor gives the
     * fully saturated, fully bright hue for the right edge.
     */
    private final float[] color = {1f, 1f, 1f};

    public ColorPickerSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setHue(float hue) {
        color[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradients are rebuilt on every draw from the measured size, so the square follows
        // any size change. At half height the brightness gradient is mid grey, which halves each
        // channel of the colour beneath it.
        Shader brightness = new LinearGradient(0, 0, 0, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0, 0, getMeasuredWidth(), 0, Color.WHITE, Color.HSVToColor(color), Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }
}
