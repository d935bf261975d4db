package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A brush: its colour, size, alpha, stroke width and type, and how it draws a stroke. The plain
 * brush draws a round solid line; each other brush changes the paint or draws in several passes.
 */
public class BrushObject {

    protected int color = Color.RED;
    protected float size = 15;
    protected int alpha = 255;
    protected float strokeWidth = 15;
    protected int brushType;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getBrushType() {
        return brushType;
    }

    /** The brush's round stroke paint in its colour, alpha and width (at least one pixel). */
    protected Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(Math.max(1, strokeWidth));
        return paint;
    }

    /** Draws the stroke along the path. */
    public void draw(Canvas canvas, Path path) {
        canvas.drawPath(path, newPaint());
    }
}
