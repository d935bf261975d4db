package com.km.autobackgrounderaser.collage;

import android.view.MotionEvent;

/** Turns touch events into moves, scales and turns of a sticker. */
public class TouchController {

    /** A touch: the middle of its fingers, their spread and the angle between the first two. */
    public static class CollageTouchInfo {
        public final float x;
        public final float y;
        public final float span;
        public final float angle;
        public final int pointerCount;

        public CollageTouchInfo(MotionEvent event) {
            pointerCount = event.getPointerCount();
            if (pointerCount > 1) {
                float dx = event.getX(1) - event.getX(0);
                float dy = event.getY(1) - event.getY(0);
                x = (event.getX(0) + event.getX(1)) / 2;
                y = (event.getY(0) + event.getY(1)) / 2;
                span = (float) Math.hypot(dx, dy);
                angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            } else {
                x = event.getX();
                y = event.getY();
                span = 0;
                angle = 0;
            }
        }
    }

    /** Moves the sticker with the fingers' middle; with two fingers also scales and turns it. */
    static void apply(Sticker sticker, CollageTouchInfo from, CollageTouchInfo to) {
        sticker.centerX += to.x - from.x;
        sticker.centerY += to.y - from.y;
        if (from.pointerCount > 1 && to.pointerCount > 1 && from.span > 0) {
            sticker.scale = Math.max(0.05f, sticker.scale * to.span / from.span);
            sticker.angle += to.angle - from.angle;
        }
    }
}
