/*
 * Turns a two-finger pinch into a cumulative scale factor that starts at 1.0. Pointer ids are
 * tracked the same way as in RotateDetector. When the second finger lands, the finger spacing is
 * recorded. Each move compares the new spacing with the last one, adjusts scale additively, clamps
 * it to at least minScale, and notifies the listener. scale carries over between gestures unless
 * setScale overrides it.
 */
package com.km.autobackgrounderaser.helper;

import android.view.MotionEvent;

public class ScaleDetector {

    private ScaleListener listener;
    private int firstPointerId, secondPointerId;
    /**
     * minScale is the lower bound applied after every move; there is no upper bound.
     */
    private float scale = 1.0f, lastDistance = 0.0f, distance = 0.0f,
            minScale = 0.3f;
    private float firstStartX;
    private float firstStartY;
    private float secondStartX;
    private float secondStartY;
    private int pointerCount = 0;
    private float ratio;

    public ScaleDetector(ScaleListener listener) {
        this.listener = listener;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    public float getScaleFactor() {
        return scale;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        pointerCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstPointerId = ev.getPointerId(ev.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                secondPointerId = ev.getPointerId(ev.getActionIndex());
                firstStartX = ev.getX(ev.findPointerIndex(firstPointerId));
                firstStartY = ev.getY(ev.findPointerIndex(firstPointerId));
                secondStartX = ev.getX(ev.findPointerIndex(secondPointerId));
                secondStartY = ev.getY(ev.findPointerIndex(secondPointerId));
                // Both distance and lastDistance start as the initial spacing, so the first move
                // is compared against the gesture's start.
                distance = (float) Math.sqrt(Math.pow(Math.abs(firstStartX
                        - secondStartX), 2)
                        + Math.pow(Math.abs(firstStartY - secondStartY), 2));
                lastDistance = (float) Math.sqrt(Math.pow(Math.abs(firstStartX
                        - secondStartX), 2)
                        + Math.pow(Math.abs(firstStartY - secondStartY), 2));

                break;
            case MotionEvent.ACTION_MOVE:
                if (firstPointerId != -1 && secondPointerId != -1 && pointerCount > 1) {
                    float firstEventX = ev.getX(ev.findPointerIndex(firstPointerId));
                    float firstEventY = ev.getY(ev.findPointerIndex(firstPointerId));
                    float secondEventX = ev.getX(ev.findPointerIndex(secondPointerId));
                    float secondEventY = ev.getY(ev.findPointerIndex(secondPointerId));
                    distance = (float) Math.sqrt(Math.pow(Math.abs(firstEventX
                            - secondEventX), 2)
                            + Math.pow(Math.abs(firstEventY - secondEventY), 2));
                    // Growth adds distance/lastDistance - 1 and shrinking subtracts
                    // lastDistance/distance - 1, so equal ratios cancel, e.g. spacing 100 to 120
                    // takes scale from 1.0 to 1.2, and 120 back to 100 returns it to 1.0.
                    if (lastDistance < distance) {
                        ratio = distance / lastDistance;
                        scale += ratio - 1;
                        lastDistance = distance;
                    } else if (lastDistance > distance) {
                        ratio = lastDistance / distance;
                        scale -= ratio - 1;
                        lastDistance = distance;
                    }
                    // Clamps after every move, e.g. a scale that would reach 0.1 is held at 0.3.
                    scale = scale >= minScale ? scale : minScale;
                    if (listener != null) listener.onScaleChanged(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                secondPointerId = -1;
                // Spacing is reset whenever a finger lifts, so the next two-finger gesture
                // measures from its own start.
                lastDistance = 0.0f;
                distance = 0.0f;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                lastDistance = 0.0f;
                distance = 0.0f;
                break;
        }
        return true;
    }

    /**
     * The value is stored unclamped; the minScale limit applies only on the next move.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public interface ScaleListener {
        void onScaleChanged(ScaleDetector detector);
    }
}
