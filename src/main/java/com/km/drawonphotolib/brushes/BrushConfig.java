package com.km.drawonphotolib.brushes;

/** The default brush, BrushTypes.BRUSH_11: a plain round pen. */
public class BrushConfig extends BrushObject {
}
