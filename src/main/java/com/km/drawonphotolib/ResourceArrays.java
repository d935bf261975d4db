package com.km.drawonphotolib;

import com.km.autobackgrounderaser.R;

/** The names of the brushes in the picker's three rows. */
public class ResourceArrays {
    public static final int brush_effect_name_1 = R.array.brush_effect_name_1;
    public static final int brush_effect_name_2 = R.array.brush_effect_name_2;
    public static final int brush_effect_name_3 = R.array.brush_effect_name_3;
}
