package com.km.drawonphotolib.brushstyles;

/** Told which brush icon was tapped, by the id of its normal icon. */
public interface BrushSelectionListener {
    void selectBrush(int brushId);
}
