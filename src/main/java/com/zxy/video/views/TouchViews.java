/*
 * Passes each touch to a pinch detector and to a tap and long-press detector, then follows a
 * one-finger drag itself. A drag stays unclassified until it covers one step. It then locks to
 * horizontal, left or right for the rest of the gesture, and each further step makes one listener
 * call and moves the reference point. A pinch sets zoom mode, which blocks drags and long press
 * until the next touch down.
 */
package com.zxy.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.zxy.video.impl.TouchListenerImpl;

/**
 * Root of the player controls. Touches that no control takes become TouchListenerImpl gestures:
 * vertical drags on the left and right half, horizontal drags (one call per step), long press,
 * double tap and pinch.
 */
public class TouchViews extends RelativeLayout {
    private static final int NONE = 0, LEFT = 1, RIGHT = 2, HORIZONTAL = 3, ZOOM = 4;
    private TouchListenerImpl listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final float step;
    private int mode;
    private float lastX, lastY, scale;
    private boolean toRight, quit;

    public TouchViews(Context context) {
        this(context, null);
    }

    public TouchViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One step is 12 dp, for example 36 px at density 3.
        step = 12 * context.getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.doubleTip();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mode != NONE) return;
                if (e.getX() > getWidth() / 2f) {
                    listener.rightLongPress();
                } else {
                    listener.leftLongPress();
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mode = ZOOM;
                scale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the factors over the whole pinch, so the result compares the final
                // spread with the start.
                scale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Only the direction counts: a pinch that ends wider than it began zooms in, and a
                // narrower one zooms out.
                listener.zoomScreen(scale > 1f);
            }
        });
    }

    public void setListener(TouchListenerImpl listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the touch falls back to RelativeLayout handling, because the detector
        // callbacks call the listener directly.
        if (listener == null) return super.onTouchEvent(event);
        // The detectors see the event before the mode switch, so onScaleBegin can set ZOOM before
        // onMove runs.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                quit = false;
                lastX = event.getX();
                lastY = event.getY();
                listener.gestureStart();
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A seek is committed only on a real lift after a horizontal drag that did not
                // leave the player; a cancel just ends the gesture.
                if (mode == HORIZONTAL && !quit && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    listener.horizontalScrolled(toRight);
                }
                listener.gestureEnd();
                break;
            default:
                break;
        }
        return true;
    }

    private void onMove(MotionEvent event) {
        // A second finger stops drag handling and leaves the event to the pinch detector.
        if (mode == ZOOM || event.getPointerCount() > 1) return;
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        if (mode == NONE) {
            // Example with a 36 px step: dx 40 and dy 20 choose horizontal, while dx 10 and dy 40
            // choose vertical.
            if (Math.abs(dx) >= step && Math.abs(dx) > Math.abs(dy)) {
                mode = HORIZONTAL;
            } else if (Math.abs(dy) >= step) {
                // lastX still holds the touch-down x, so the side comes from where the drag
                // started.
                mode = lastX > getWidth() / 2f ? RIGHT : LEFT;
            }
        }
        if (mode == HORIZONTAL) {
            if (!quit && (event.getY() < 0 || event.getY() > getHeight())) {
                // Leaving the player drops the seek.
                quit = true;
                listener.horizontalScrollQuit();
            }
            if (!quit && Math.abs(dx) >= step) {
                // Direction is taken per step, so reversing mid-drag flips toRight and the release
                // reports the last step's direction.
                toRight = dx > 0;
                listener.horizontalScroll(toRight);
                lastX = event.getX();
            }
        } else if ((mode == LEFT || mode == RIGHT) && Math.abs(dy) >= step) {
            if (mode == LEFT) {
                // A negative dy means the finger moved up, so an upward step passes true.
                listener.leftVerticalScroll(dy < 0);
            } else {
                listener.rightVerticalScroll(dy < 0);
            }
            lastY = event.getY();
        }
    }
}
