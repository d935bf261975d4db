/*
 * Lists the _normal drawables of the brush picker's three rows, six icons each, for brushes 1 to
 * 18 in order. BrushIcons finds each icon's _selected drawable by replacing _normal in the
 * resource name, so every name here must keep that suffix and have a matching _selected drawable.
 */
package com.km.drawonphotolib.brushstyles;

import com.km.autobackgrounderaser.R;

/** The normal icons of the picker's three rows of brushes. */
public class BrushIconSets {

    /**
     * Brushes 1 to 6, in the order the row shows them left to right.
     */
    public static final int[] FIRST_ROW = {R.drawable.draw_on_photo_lib_btn_brush_1_normal, R.drawable.draw_on_photo_lib_btn_brush_2_normal, R.drawable.draw_on_photo_lib_btn_brush_3_normal, R.drawable.draw_on_photo_lib_btn_brush_4_normal, R.drawable.draw_on_photo_lib_btn_brush_5_normal, R.drawable.draw_on_photo_lib_btn_brush_6_normal};

    public static final int[] SECOND_ROW = {R.drawable.draw_on_photo_lib_btn_brush_7_normal, R.drawable.draw_on_photo_lib_btn_brush_8_normal, R.drawable.draw_on_photo_lib_btn_brush_9_normal, R.drawable.draw_on_photo_lib_btn_brush_10_normal, R.drawable.draw_on_photo_lib_btn_brush_11_normal, R.drawable.draw_on_photo_lib_btn_brush_12_normal};

    public static final int[] THIRD_ROW = {R.drawable.draw_on_photo_lib_btn_brush_13_normal, R.drawable.draw_on_photo_lib_btn_brush_14_normal, R.drawable.draw_on_photo_lib_btn_brush_15_normal, R.drawable.draw_on_photo_lib_btn_brush_16_normal, R.drawable.draw_on_photo_lib_btn_brush_17_normal, R.drawable.draw_on_photo_lib_btn_brush_18_normal};
}
