/*
 * Draws the text once into a bitmap trimmed to its glyph bounds and passes that bitmap up to
 * PhotoSticker, so the canvas moves, scales and turns text like any picture. The font path, text,
 * size and colour are kept so they can be read back later.
 */
package com.km.autobackgrounderaser.collage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/** A text drawn in a colour and a typeface (a font file's path, or the default when null). */
public class TextSticker extends PhotoSticker {

    private final String fontPath;
    private final String text;
    private final float textSize;
    private final int color;
    private boolean removable;

    public TextSticker(String fontPath, String text, int size, int color, String colorString, Resources resources, Context context) {
        // render is static because it runs as the argument to super, before the instance exists.
        super(render(fontPath, text, size, color), resources);
        this.fontPath = fontPath;
        this.text = text;
        this.textSize = size;
        this.color = color;
    }

    private static Bitmap render(String fontPath, String text, int size, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(fontPath == null ? Typeface.DEFAULT : Typeface.createFromFile(fontPath));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Bounds are the tight glyph box; Math.max(1, …) keeps empty text from asking createBitmap
        // for a zero-sized bitmap, which it rejects.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        // Drawing at -left, -top puts the glyph box's corner at 0,0; for example, a bounds top of
        // -30 puts the baseline at y = 30.
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public String getFontPath() {
        return fontPath;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setBorderVisible(boolean visible) {
        setShowBorder(visible);
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
