/*
 * Custom view that draws one bitmap scaled to fit inside its bounds over the bg_main background,
 * centred along the axis that has room to spare. With no bitmap, only the background is drawn.
 */
package com.km.autobackgrounderaser.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.km.autobackgrounderaser.R;

public class EffectsView extends View
{
    private Bitmap bitmap;
    /**
     * Public and reused on every draw; after onDraw, left and top hold the centring offsets, while
     * right and bottom merely repeat them rather than holding the far edges.
     */
    public RectF bounds = new RectF();

    public EffectsView(Context context)
    {
        this(context, null);
        this.setBackgroundResource(R.drawable.bg_main);
    }

    public EffectsView(Context context, AttributeSet attributeSet)
    {
        this(context, attributeSet, 0);
        this.setBackgroundResource(R.drawable.bg_main);
    }

    public EffectsView(Context context, AttributeSet attributeSet, int defStyle)
    {
        super(context, attributeSet, defStyle);
        this.setBackgroundResource(R.drawable.bg_main);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (bitmap != null)
        {
            // Fit the bitmap to the view width, or to the height if it would overflow
            float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            float drawHeight = getWidth() / aspectRatio;
            float drawWidth = getWidth();

            bounds.top = (getHeight() - drawHeight) / 2.0f;
            bounds.bottom = (getHeight() - drawHeight) / 2.0f;
            bounds.left = 0.0f;
            bounds.right = 0.0f;

            // Example: a 500 by 1000 bitmap in a 1080 by 1920 view first gets a height of 2160,
            // which overflows, so it is drawn 960 wide and 1920 tall with a left offset of 60. A
            // 1000 by 500 bitmap stays 1080 wide and 540 tall, with a top offset of 690.
            if (drawHeight > getHeight())
            {
                drawHeight = getHeight();
                drawWidth = aspectRatio * getHeight();

                bounds.left = (getWidth() - drawWidth) / 2.0f;
                bounds.right = (getWidth() - drawWidth) / 2.0f;
                bounds.top = 0.0f;
                bounds.bottom = 0.0f;
            }

            Rect dst = new Rect((int)bounds.left, (int)bounds.top, (int)(bounds.left + drawWidth), (int)(bounds.top + drawHeight));
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }

    public int setBitmap(Bitmap b)
    {
        this.bitmap = b;
        invalidate();

        return 0;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
