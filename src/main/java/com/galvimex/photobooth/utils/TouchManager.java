package com.galvimex.photobooth.utils;

import android.view.MotionEvent;

/**
 * The fingers on the screen, up to a number: where each is now and was at the previous event.
 */
public class TouchManager {

    private final Vector2D[] mPoints;
    private final Vector2D[] mPreviousPoints;
    private int mPressCount;

    public TouchManager(int maxPointers) {
        mPoints = new Vector2D[maxPointers];
        mPreviousPoints = new Vector2D[maxPointers];
    }

    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        boolean lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        mPressCount = lifted ? 0 : Math.min(event.getPointerCount(), mPoints.length);
        for (int i = 0; i < mPoints.length; i++) {
            if (i < mPressCount) {
                // a new finger, or one that comes back, starts where it is
                boolean fresh = mPoints[i] == null || action == MotionEvent.ACTION_DOWN
                        || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP;
                Vector2D now = new Vector2D(event.getX(i), event.getY(i));
                mPreviousPoints[i] = fresh ? now : mPoints[i];
                mPoints[i] = now;
            } else {
                mPoints[i] = null;
                mPreviousPoints[i] = null;
            }
        }
    }

    public int getPressCount() {
        return mPressCount;
    }

    public Vector2D getPoint(int index) {
        return mPoints[index];
    }

    /**
     * How far finger index moved since the previous event.
     */
    public Vector2D moveDelta(int index) {
        return new Vector2D(mPoints[index].getX() - mPreviousPoints[index].getX(),
                mPoints[index].getY() - mPreviousPoints[index].getY());
    }

    /**
     * From finger a to finger b, now.
     */
    public Vector2D getVector(int a, int b) {
        return new Vector2D(mPoints[b].getX() - mPoints[a].getX(), mPoints[b].getY() - mPoints[a].getY());
    }

    public Vector2D getPreviousVector(int a, int b) {
        return new Vector2D(mPreviousPoints[b].getX() - mPreviousPoints[a].getX(),
                mPreviousPoints[b].getY() - mPreviousPoints[a].getY());
    }
}
