package com.km.drawonphotolib;

import com.km.autobackgrounderaser.R;

/** The ids of the picker layout's views. */
public class ViewIds {
    public static final int seekbar_lock = R.id.seekbar_lock;
    public static final int layout_lockcolor = R.id.layout_lockcolor;
    public static final int seekbar_size = R.id.seekbar_size;
    public static final int imageYes = R.id.imageYes;
    public static final int imageNo = R.id.imageNo;
    public static final int ambilwarna_viewHue = R.id.ambilwarna_viewHue;
    public static final int ambilwarna_viewSatBri = R.id.ambilwarna_viewSatBri;
    public static final int ambilwarna_cursor = R.id.ambilwarna_cursor;
    public static final int ambilwarna_oldColor = R.id.ambilwarna_oldColor;
    public static final int ambilwarna_newColor = R.id.ambilwarna_newColor;
    public static final int ambilwarna_target = R.id.ambilwarna_target;
    public static final int ambilwarna_viewContainer = R.id.ambilwarna_viewContainer;
    public static final int ambilwarna_overlay = R.id.ambilwarna_overlay;
    public static final int ambilwarna_alphaCursor = R.id.ambilwarna_alphaCursor;
    public static final int ambilwarna_alphaCheckered = R.id.ambilwarna_alphaCheckered;
    public static final int preview = R.id.preview;
    public static final int linearLayout_natural1 = R.id.linearLayout_natural1;
    public static final int linearLayout_natural2 = R.id.linearLayout_natural2;
    public static final int linearLayout_natural3 = R.id.linearLayout_natural3;
}
