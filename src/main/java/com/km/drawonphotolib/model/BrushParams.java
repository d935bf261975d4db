/*
 * A plain holder of five int fields, each with a getter and a setter. A new instance holds 0 in
 * every field until the setters are called.
 */
package com.km.drawonphotolib.model;

/** The brush a picker was closed on, to open the next picker on the same brush. */
public class BrushParams {

    private int brushType;
    private int size;
    private int color;
    private int alpha;
    private int strokeWidth;

    public int getBrushType() {
        return brushType;
    }

    public void setBrushType(int brushType) {
        this.brushType = brushType;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
