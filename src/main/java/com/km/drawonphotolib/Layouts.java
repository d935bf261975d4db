package com.km.drawonphotolib;

import com.km.autobackgrounderaser.R;

/** The picker's layout. */
public class Layouts {
    public static final int draw_on_photo_lib_ambilwarna_dialog = R.layout.draw_on_photo_lib_ambilwarna_dialog;
}
