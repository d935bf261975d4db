package com.km.autobackgrounderaser.collage;

import android.graphics.Color;
import android.os.Environment;

import com.km.autobackgrounderaser.R;

import java.io.File;

/** The collage's background textures, the photo effects, and the text colours. */
public class EffectsConfig {

    /** Texture drawables: PNG bitmaps, tiled over the canvas. */
    public static final int[] textures = {R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3,
            R.drawable.texture_4};

    public static final int[] effectIds = {R.drawable.selector_effect_sepia, R.drawable.selector_effect_blackwhite,
            R.drawable.selector_effect_blue, R.drawable.selector_effect_green, R.drawable.selector_effect_red};

    public static final String[] effectNames = {"Sepia", "B & W", "Blue", "Green", "Red"};

    /** Where the effects screen keeps its work. */
    public static final String outputFolder = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_PICTURES + File.separator + ".Effects";

    public static final int[] TEXT_COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.BLUE, Color.MAGENTA, Color.CYAN};
}
