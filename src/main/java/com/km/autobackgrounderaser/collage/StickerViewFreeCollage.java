/*
 * Holds the collage's state (stickers, finished strokes, undone strokes and a background picture)
 * and paints it in onDraw in layers: fill colour, picture, stickers, strokes, then the stroke
 * still being drawn. Touches go one of two ways: in free-hand mode they build a Path, and
 * otherwise a small gesture state machine hit-tests stickers, moves them through TouchController,
 * and tells apart a tap, a long press and a drag. getFinalBitmap renders the same layers offscreen
 * and crops them to the picture's rectangle.
 */
package com.km.autobackgrounderaser.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.km.autobackgrounderaser.helper.BitmapScaler;
import com.km.drawonphotolib.brushes.BrushObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The collage canvas: a background picture, stickers that fingers move, scale and turn, and
 * free-hand strokes drawn with the chosen brush, with undo and redo.
 */
public class StickerViewFreeCollage extends View {

    /** Told when a sticker, or nothing (null), is tapped. */
    public interface OnTapListener {
        void onItemTapped(Object item, TouchController.CollageTouchInfo info);
    }

    /** Told when the canvas is touched, and when a sticker is long pressed. */
    public interface StickerActionListener {
        void onCanvasTouch();

        void onStickerLongPress(Object sticker, TouchController.CollageTouchInfo point);
    }

    /**
     * Stores the brush that was active when the path was drawn, so choosing another brush later
     * does not restyle finished strokes.
     */
    private static class Stroke {
        final Path path;
        final BrushObject brush;

        Stroke(Path path, BrushObject brush) {
            this.path = path;
            this.brush = brush;
        }
    }

    /** True while the view draws into a picture to save: no borders are drawn. */
    public boolean exporting;

    /**
     * List order is paint order, so the last sticker lies on top; the copy-on-write list lets
     * onDraw iterate while stickers are added or removed.
     */
    private final List<Sticker> images = new CopyOnWriteArrayList<>();
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Filled only by undo. It is emptied when a new stroke ends, so redo works only until
     * something new is drawn.
     */
    private final List<Stroke> undone = new ArrayList<>();
    private Bitmap texture;
    private int drawColor = Color.WHITE;
    private BrushObject brush;
    private boolean freeHand;
    private Path livePath;
    private OnTapListener tapListener;
    private StickerActionListener actionListener;
    /**
     * Gesture state: touched is the sticker under the first finger, start the down point for the
     * slop test, and last the previous event used as the move baseline.
     */
    private Sticker touched;
    private TouchController.CollageTouchInfo start;
    private TouchController.CollageTouchInfo last;
    private boolean moved;
    private boolean longPressed;
    /**
     * Posted on ACTION_DOWN and removed on a move beyond slop, a second finger or a lift. When it
     * runs, longPressed stops the later lift from also counting as a tap.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (actionListener != null && touched != null) {
                actionListener.onStickerLongPress(touched, last);
            }
        }
    };

    public StickerViewFreeCollage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setTexture(Bitmap texture) {
        this.texture = texture;
    }

    public Bitmap getTexture() {
        return texture;
    }

    public void setOnTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnLongClickListener(StickerActionListener listener) {
        actionListener = listener;
    }

    /** The colour behind the background picture. */
    public void setDrawColor(int color) {
        drawColor = color;
    }

    public void setDrawingObject(Object brush) {
        this.brush = (BrushObject) brush;
    }

    public void setFreeHandDrawMode(boolean freeHand) {
        this.freeHand = freeHand;
    }

    public void addSticker(Sticker sticker) {
        images.add(sticker);
    }

    public void removeSticker(Object sticker) {
        images.remove(sticker);
        invalidate();
    }

    public List<Sticker> getImages() {
        return images;
    }

    private Sticker lastSticker() {
        // Needs at least one sticker; on an empty list get(-1) throws.
        return images.get(images.size() - 1);
    }

    /**
     * Never enlarges, because the result is capped at 1. For example, an 800x400 bitmap in a
     * 300x300 area gets min(0.375, 0.75) = 0.375. A non-positive area, as before layout, gives 1.
     */
    private float fitScale(Sticker sticker, float width, float height) {
        if (width <= 0 || height <= 0) {
            return 1;
        }
        return Math.min(1, Math.min(width / sticker.bitmap.getWidth(), height / sticker.bitmap.getHeight()));
    }

    /** Places the last sticker in the rect, or, for null, in the middle at up to half the canvas. */
    public void placeSticker(Context context, RectF rect) {
        Sticker sticker = lastSticker();
        if (rect == null) {
            // The default is the centred half-size area; a 1080x1920 view gives 270,480 to
            // 810,1440, which is 540x960.
            rect = new RectF(getWidth() / 4f, getHeight() / 4f, getWidth() * 3 / 4f, getHeight() * 3 / 4f);
        }
        sticker.place(rect.centerX(), rect.centerY(), fitScale(sticker, rect.width(), rect.height()));
    }

    /** Places the last sticker with its top left at loc; fit shrinks one larger than the canvas. */
    public void placeStickerAt(Context context, boolean fit, int[] loc) {
        Sticker sticker = lastSticker();
        float scale = fit ? fitScale(sticker, getWidth(), getHeight()) : 1;
        // The centre is loc plus half the unscaled bitmap. At a scale below 1, the shrunk image is
        // centred there, so its top left falls inside loc rather than on it.
        sticker.place(loc[0] + sticker.bitmap.getWidth() / 2f, loc[1] + sticker.bitmap.getHeight() / 2f, scale);
    }

    /** There is something to save: a sticker or a stroke. */
    public boolean canSave() {
        return !images.isEmpty() || !strokes.isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Only strokes are undone; stickers are not tracked.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    public void release() {
        // The background picture is kept.
        images.clear();
        strokes.clear();
        undone.clear();
    }

    /** Where the background picture is drawn: fitted into the canvas and centred. */
    private Rect textureRect() {
        // Requires a non-null texture.
        Rect fit = BitmapScaler.getFitRect(texture.getWidth(), texture.getHeight(), getWidth(), getHeight(), BitmapScaler.ScaleMode.FIT);
        // Centres the fitted rect; for example, a 1080x810 fit in a 1080x1920 view moves down by
        // (1920 - 810) / 2 = 555.
        fit.offset((getWidth() - fit.width()) / 2, (getHeight() - fit.height()) / 2);
        return fit;
    }

    /** The background and everything on it, cut to the background picture. */
    public Bitmap getFinalBitmap() {
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw() reaches onDraw, which reads exporting to leave out sticker borders; the flag is
        // reset straight after.
        exporting = true;
        draw(new Canvas(whole));
        exporting = false;
        if (texture == null) {
            return whole;
        }
        Rect rect = textureRect();
        // Anything drawn outside the picture's rectangle is cut off; with no picture, the whole
        // view is returned.
        return Bitmap.createBitmap(whole, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill shows in the bands around the fitted picture.
        canvas.drawColor(drawColor);
        if (texture != null && !texture.isRecycled()) {
            canvas.drawBitmap(texture, null, textureRect(), null);
        }
        for (Sticker sticker : images) {
            sticker.draw(canvas, !exporting);
        }
        for (Stroke stroke : strokes) {
            stroke.brush.draw(canvas, stroke.path);
        }
        if (livePath != null && brush != null) {
            brush.draw(canvas, livePath);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In free-hand mode stickers get no gestures at all.
        if (freeHand) {
            return drawStroke(event);
        }
        TouchController.CollageTouchInfo info = new TouchController.CollageTouchInfo(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) {
                    actionListener.onCanvasTouch();
                }
                touched = null;
                // Searches from the top sticker down and stops at the first hit, so the topmost
                // sticker under the finger wins; it stays null on empty canvas.
                for (int i = images.size() - 1; i >= 0 && touched == null; i--) {
                    if (images.get(i).contains(info.x, info.y)) {
                        touched = images.get(i);
                    }
                }
                start = info;
                moved = false;
                longPressed = false;
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            // A second finger, or a finger lifting, rules out both a tap and a long press.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                moved = true;
                removeCallbacks(longPress);
                break;
            case MotionEvent.ACTION_MOVE:
                // More than one finger on a move also counts as moving, even within the slop.
                if (Math.hypot(info.x - start.x, info.y - start.y) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || info.pointerCount > 1) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                // Applies a change only between events with the same finger count, so a finger
                // joining or leaving does not make the sticker jump.
                if (touched != null && last != null && last.pointerCount == info.pointerCount) {
                    TouchController.apply(touched, last, info);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // touched may be null, which reports a tap on empty canvas.
                if (!moved && !longPressed && tapListener != null) {
                    tapListener.onItemTapped(touched, info);
                }
                touched = null;
                break;
            default:
                break;
        }
        // After a finger lifts, last is cleared, so the next move only sets a new baseline for the
        // fingers left.
        last = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? null : info;
        return true;
    }

    private boolean drawStroke(MotionEvent event) {
        // With no brush, touches are still consumed, but nothing is drawn.
        if (brush == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                livePath = new Path();
                livePath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (livePath != null) {
                    livePath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (livePath != null) {
                    livePath.lineTo(x, y);
                    strokes.add(new Stroke(livePath, brush));
                    // A new stroke drops the redo history.
                    undone.clear();
                    livePath = null;
                }
                break;
            default:
                break;
        }
        // Redraws on every event, so the live path follows the finger.
        invalidate();
        return true;
    }
}
