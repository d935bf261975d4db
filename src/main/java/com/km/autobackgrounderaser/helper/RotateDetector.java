/*
 * Tracks a two-finger twist from MotionEvents and reports its angle. The first finger's pointer id
 * is saved on ACTION_DOWN and the second finger's id on ACTION_POINTER_DOWN, where both start
 * positions are also recorded. Each later move measures the angle between the current
 * first-to-second line and that starting line, stores it in angle, and notifies the listener. The
 * angle is relative to the moment the second finger landed, so each new second finger restarts it
 * from zero.
 */
package com.km.autobackgrounderaser.helper;

import android.view.MotionEvent;

public class RotateDetector {

    private RotateListener listener;
    private int firstPointerId, secondPointerId;
    private float angle;
    private float firstStartX;
    private float firstStartY;
    private float secondStartX;
    private float secondStartY;
    private int pointerCount = 0;

    public RotateDetector(RotateListener listener) {
        this.listener = listener;
        firstPointerId = -1;
        secondPointerId = -1;
    }

    private float calculateAngle(float secondEventX, float secondEventY,
                                 float firstEventX, float firstEventY, float secondStartX, float secondStartY, float firstStartX, float firstStartY) {
        // Subtracts the start line's atan2 from the current line's, converts to degrees, and uses
        // % 360 to keep the result within (-360, 360); the two checks below fold it into [-180,
        // 180], e.g. 270 becomes -90.
        float angle = (float) Math.toDegrees((float) Math.atan2(secondEventY - firstEventY,
                secondEventX - firstEventX) - (float) Math.atan2(secondStartY - firstStartY,
                secondStartX - firstStartX)) % 360.0f;
        if (angle < -180.f) angle += 360.0f;
        if (angle > 180.f) angle -= 360.0f;
        return angle;
    }

    public float getAngle() {
        return angle;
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
                break;
            case MotionEvent.ACTION_MOVE:
                // Updates happen only while both ids are set and at least two pointers are on
                // screen.
                if (firstPointerId != -1 && secondPointerId != -1 && pointerCount > 1) {
                    float firstEventX = ev.getX(ev.findPointerIndex(firstPointerId));
                    float firstEventY = ev.getY(ev.findPointerIndex(firstPointerId));
                    float secondEventX = ev.getX(ev.findPointerIndex(secondPointerId));
                    float secondEventY = ev.getY(ev.findPointerIndex(secondPointerId));
                    angle = calculateAngle(secondEventX,
                            secondEventY,
                            firstEventX,
                            firstEventY,
                            secondStartX,
                            secondStartY,
                            firstStartX,
                            firstStartY);

                    if (listener != null) listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any non-final finger lifting clears the second id, which stops updates until
                // another second finger lands.
                secondPointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                firstPointerId = -1;
                break;
        }
        // Returns true for every event, so a caller can consume the whole gesture stream.
        return true;
    }

    public interface RotateListener {
        void onRotate(RotateDetector detector);
    }
}
