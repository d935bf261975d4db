/*
 * Eighteen brush types, one constant for each brush icon. A type saved in BrushParams can be
 * compared directly with the id a BrushSelectionListener receives, with no table between them.
 * Because every value is a drawable resource id, and resource ids are never 0, the 0 that a new
 * BrushParams holds matches none of these types.
 */
package com.km.drawonphotolib.brushstyles;

import com.km.autobackgrounderaser.R;

/**
 * The brush types. Each is the id of its normal icon, the id that the picker's rows report, so a
 * saved type selects its brush again.
 */
public class BrushTypes {
    /**
     * The resource build assigns these numbers, and they can shift when drawables are added.
     * Compare types only against these constants, never against literal numbers.
     */
    public static final int BRUSH_1 = R.drawable.draw_on_photo_lib_btn_brush_1_normal;
    public static final int BRUSH_2 = R.drawable.draw_on_photo_lib_btn_brush_2_normal;
    public static final int BRUSH_3 = R.drawable.draw_on_photo_lib_btn_brush_3_normal;
    public static final int BRUSH_4 = R.drawable.draw_on_photo_lib_btn_brush_4_normal;
    public static final int BRUSH_5 = R.drawable.draw_on_photo_lib_btn_brush_5_normal;
    public static final int BRUSH_6 = R.drawable.draw_on_photo_lib_btn_brush_6_normal;
    public static final int BRUSH_7 = R.drawable.draw_on_photo_lib_btn_brush_7_normal;
    public static final int BRUSH_8 = R.drawable.draw_on_photo_lib_btn_brush_8_normal;
    public static final int BRUSH_9 = R.drawable.draw_on_photo_lib_btn_brush_9_normal;
    public static final int BRUSH_10 = R.drawable.draw_on_photo_lib_btn_brush_10_normal;
    public static final int BRUSH_11 = R.drawable.draw_on_photo_lib_btn_brush_11_normal;
    public static final int BRUSH_12 = R.drawable.draw_on_photo_lib_btn_brush_12_normal;
    public static final int BRUSH_13 = R.drawable.draw_on_photo_lib_btn_brush_13_normal;
    public static final int BRUSH_14 = R.drawable.draw_on_photo_lib_btn_brush_14_normal;
    public static final int BRUSH_15 = R.drawable.draw_on_photo_lib_btn_brush_15_normal;
    public static final int BRUSH_16 = R.drawable.draw_on_photo_lib_btn_brush_16_normal;
    public static final int BRUSH_17 = R.drawable.draw_on_photo_lib_btn_brush_17_normal;
    public static final int BRUSH_18 = R.drawable.draw_on_photo_lib_btn_brush_18_normal;
}
