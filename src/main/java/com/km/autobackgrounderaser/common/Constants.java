package com.km.autobackgrounderaser.common;

public class Constants {

    /** Ends the name of an erased photo in eraseDir, before ".png". */
    public static final String ERASED_SUFFIX = "_erased";

    /** Ends the name of its original in originalDir, before ".png". */
    public static final String ORIGINAL_SUFFIX = "_original";
}
