package com.km.textartlib;

/**
 * The keys of TextArtLibActivity's extras. Where two callers name one extra differently, both
 * names hold the same key.
 */
public class TextArtConstants {

    public static final String EXTRA_SHOW_PREVIEW = "show_preview";
    public static final String EXTRA_SHOW_BACKGROUND = "show_background";
    public static final String EXTRA_TEXT_COLOR = "text_color";
    public static final String BG_TEXTURE_INDEX = "bg_texture";

    public static final String EXTRA_BACK_ICON = "back_icon";
    public static final String BACK_BTN_ID = EXTRA_BACK_ICON;
    public static final String EXTRA_DONE_ICON = "done_icon";
    public static final String DONE_BTN_ID = EXTRA_DONE_ICON;
    public static final String EXTRA_TAB_INDICATOR = "color_tab";
    public static final String COLOR_TAB_ID = EXTRA_TAB_INDICATOR;
    public static final String EXTRA_TAB_BACKGROUND = "font_tab";
    public static final String FONT_TAB_ID = EXTRA_TAB_BACKGROUND;
    public static final String EXTRA_SEEKBAR_THUMB = "seekbar_thumb";
    public static final String SEEKBAR_THUMB_ID = EXTRA_SEEKBAR_THUMB;
    public static final String EXTRA_SEEKBAR_BACKGROUND = "seekbar_background";
    public static final String SEEKBAR_BG_ID = EXTRA_SEEKBAR_BACKGROUND;

    /** Event tracing and sharing have nothing to act on here: the screen leaves them off. */
    public static final String ENABLE_EVENT_TRACING = "event_tracing";
    public static final String ENABLE_SHARE_ACTION = "share_action";
}
