/*
 * Sends every touch to a GestureDetector, whose onFling takes the axis with the larger movement.
 * It calls one hook only when both distance and speed pass 100. The four hooks return false unless
 * a subclass overrides them, and that result becomes the fling's result.
 */
package com.evrodex.hiiimusicplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling into onSwipeLeft, onSwipeRight, onSwipeTop or onSwipeBottom, by its main
 * direction. Each returns whether it handled the swipe.
 */
public class SwipeTouchListener implements View.OnTouchListener {
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    /**
     * This constructor takes no Context.
     */
    @SuppressWarnings("deprecation")
    private final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down makes onTouch return true for it, so the view keeps getting the
            // rest of the gesture and a fling can be seen.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With no start event there is no distance to measure.
            if (e1 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // diffX -150 and diffY 40 take the horizontal branch, and with enough speed call
            // onSwipeLeft. Equal movement goes to the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    return diffX > 0 ? onSwipeRight() : onSwipeLeft();
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                return diffY > 0 ? onSwipeBottom() : onSwipeTop();
            }
            return false;
        }
    });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
