package com.km.drawonphotolib.brushstyles;

/** Gets the brush chosen in the picker, or null when the picker was cancelled. */
public interface BrushStyleListener {
    void applyBrush(Object brush);
}
