/*
 * An ImageView that overlays a crop rectangle the user can resize from two corner grips or drag as
 * a whole, and can rotate the drawn image in 90-degree steps. onMeasure creates the rectangle as a
 * centred square and re-centres it on every measure pass. Touch only changes the rectangle after
 * setCropMode has been called. Grip and move flags persist until the finger lifts. getBitmap hides
 * the overlay, captures the view's drawing cache and cuts it to the rectangle, so the result
 * includes any rotation applied in onDraw.
 */
package com.galvimex.photobooth.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.galvimex.photobooth.R;

public class CropableImageView extends ImageView {

    /**
     * Crop rectangle in view pixels; created by the first onMeasure and read by onDraw, touch
     * handling and getBitmap.
     */
    private Rect mCropRect;
    private Paint mPaint;
    /**
     * mGripSize is the half-width of the touch zone around each grip corner; mMinWidth is the
     * smallest width or height a grip drag may leave.
     */
    public float mGripSize, mMinWidth, mStrokeWidth;
    private Point mTouchPoint;
    /**
     * Drawable height divided by width, set in setImageBitmap and used by onLayout to size the
     * view.
     */
    public float ratio;
    private Bitmap mCropArrow2;
    /**
     * While true, onDraw skips the outline and arrows so they stay out of the captured drawing
     * cache.
     */
    private boolean hideCrop = false;

    /**
     * Sets hideCrop before taking the drawing cache so a cache built here has no overlay. The cut
     * is clamped to the cache size on the right and bottom: with a 1080-wide cache, left 100 and
     * right 1100, the width is 1080 - 100 = 980.
     */
    public Bitmap getBitmap() {
        hideCrop = true;
        invalidate();
        setDrawingCacheEnabled(true);
        Bitmap bmp = getDrawingCache();
        if (mCropRect != null) {
            bmp = Bitmap.createBitmap(bmp, mCropRect.left, mCropRect.top, Math.min(bmp.getWidth(), mCropRect.right) - mCropRect.left, Math.min(bmp.getHeight(),
                    mCropRect.bottom) - mCropRect.top);
            hideCrop = false;
        } else {
            hideCrop = false;
        }
        return bmp;
    }

    public CropableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CropableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropableImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Loads the outline colour, stroke width, grip size and minimum size from resources, and
     * decodes the arrow bitmap drawn at both grip corners.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.crop_color));
        mStrokeWidth = getContext().getResources().getDimension(R.dimen.crop_stroke_width);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mGripSize = getContext().getResources().getDimension(R.dimen.crop_grip_size);
        mMinWidth = getContext().getResources().getDimension(R.dimen.crop_min_width);
        mCropArrow2 = BitmapFactory.decodeResource(getResources(), R.drawable.crop_arrow2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Centres a square whose side is the smaller dimension. For a 1080x1920 view, dim is 1080,
        // giving left 0, top 420, right 1080 and bottom 1500.
        if (mCropRect == null) {
            int dim = Math.min(getMeasuredWidth(), getMeasuredHeight());
            int cropLeft = (getMeasuredWidth() - dim) / 2;
            int cropTop = (getMeasuredHeight() - dim) / 2;
            int cropRight = dim + (getMeasuredWidth() - dim) / 2;
            int cropLBottom = dim + (getMeasuredHeight() - dim) / 2;

            mCropRect = new Rect(cropLeft, cropTop, cropRight, cropLBottom);
        } else {
            // The same centring runs on every later measure pass, so a crop the user has set is
            // reset whenever the view is measured again.
            int dim = Math.min(getMeasuredWidth(), getMeasuredHeight());
            int cropLeft = (getMeasuredWidth() - dim) / 2;
            int cropTop = (getMeasuredHeight() - dim) / 2;
            int cropRight = dim + (getMeasuredWidth() - dim) / 2;
            int cropLBottom = dim + (getMeasuredHeight() - dim) / 2;

            mCropRect.right = cropRight;
            mCropRect.bottom = cropLBottom;
            mCropRect.left = cropLeft;
            mCropRect.top = cropTop;
        }

    }

    /**
     * Enables both the outline drawing and touch handling; nothing in this class turns it off
     * again.
     */
    public void setCropMode() {
        mCropMode = true;
        invalidate();
    }

    /**
     * Rotation in degrees, growing or shrinking by 90 with no wrap. It is applied only to the
     * image in onDraw, not to mCropRect.
     */
    private int mAngle = 0;

    public void rotate() {
        mAngle += 90;
        invalidate();
    }

    public void rotateLeft() {
        mAngle -= 90;
        invalidate();
    }

    /**
     * Width per unit of height used by the grip drags. A value of 1 keeps the rectangle square,
     * and nothing in this class changes it.
     */
    private double mRatio = 1.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore limit the rotation to the image, so the outline and arrows below are
        // drawn unrotated.
        canvas.save();
        canvas.rotate(mAngle, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
        if (!hideCrop) {
            if (mCropRect != null && mCropMode) {
                canvas.drawRect(mCropRect, mPaint);
            }
            // Arrows are centred on the upper-left and lower-right corners, marking the two grips.
            // They are drawn whenever hideCrop is false, but the outline appears only in crop
            // mode.
            canvas.drawBitmap(mCropArrow2, mCropRect.left - mCropArrow2.getWidth() / 2, mCropRect.top - mCropArrow2.getHeight() / 2, mPaint);
            canvas.drawBitmap(mCropArrow2, mCropRect.right - mCropArrow2.getWidth() / 2, mCropRect.bottom - mCropArrow2.getHeight() / 2, mPaint);
        }
    }

    private boolean mCropMode = false;
    private boolean mGripUpperLeft = false;
    private boolean mGripDownRight = false;
    private boolean mMoving = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view consumes the whole gesture. Regions are tested in order
        // (upper-left grip, then lower-right grip, then interior), and a flag set by an earlier
        // move keeps the same mode even if the finger leaves that region.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // the next drag anchors where it starts
                mTouchPoint = null;
                mMoving = false;
                mGripUpperLeft = false;
                mGripDownRight = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only single-finger moves act; multi-touch moves are ignored.
                if (event.getPointerCount() == 1 && mCropMode) {
                    float posX = event.getX();
                    float posY = event.getY();

                    // Upper-left grip: resize keeping the bottom-right corner fixed
                    if (mGripUpperLeft || (posX > mCropRect.left - mGripSize && posX < mCropRect.left + mGripSize && posY > mCropRect.top - mGripSize && posY < mCropRect.top + mGripSize)) {
                        mGripUpperLeft = true;

                        // Rejects a move that would leave the width or height below mMinWidth,
                        // returning without redrawing.
                        if (mCropRect.right - (int) posX < mMinWidth || mCropRect.bottom - (int) posY < mMinWidth) {
                            return true;
                        }

                        if (posY >= 0) {
                            // The new left is derived from posY, so the size follows the vertical
                            // position and posX only selects the grip. With right 1000, bottom
                            // 1500, posY 600 and mRatio 1, left becomes 1000 - 900 = 100. The
                            // change is kept only if both top and left stay inside the view.
                            int posX1 = (int) (mCropRect.right - mRatio * (mCropRect.bottom - posY));
                            if (posX1 >= 0) {
                                mCropRect.top = (int) posY;
                                mCropRect.left = posX1;
                            }
                        }

                        invalidate();
                    // Bottom-right grip: resize keeping the upper-left corner fixed
                    } else if (mGripDownRight || (posX > mCropRect.right - mGripSize && posX < mCropRect.right + mGripSize && posY > mCropRect.bottom - mGripSize && posY < mCropRect.bottom + mGripSize)) {
                        mGripDownRight = true;
                        if ((int) (posX) - mCropRect.left < mMinWidth || (int) (posY) - mCropRect.top < mMinWidth) {
                            return true;
                        }

                        if (posY <= getHeight()) {
                            // Mirrors the upper-left case from the fixed top-left corner. With
                            // left 100, top 420, posY 1300 and mRatio 1, right becomes 100 + 880 =
                            // 980. The change applies only while the bottom and right stay within
                            // the view.
                            int posX1 = (int) (mCropRect.left + mRatio * (posY - mCropRect.top));
                            if (posX1 <= getWidth()) {
                                mCropRect.bottom = (int) posY;
                                mCropRect.right = posX1;
                            }
                        }

                        invalidate();
                    // Inside the rectangle: drag it within the view bounds
                    } else if (mMoving || (posX > mCropRect.left && posX < mCropRect.right && posY > mCropRect.top && posY < mCropRect.bottom)) {
                        mMoving = true;
                        // The first move inside the rectangle only records an anchor; later moves
                        // shift it by the difference. Each axis is checked on its own, so a shift
                        // blocked at one edge still moves along the other axis. The anchor is
                        // updated even when a shift is rejected.
                        if (mTouchPoint == null) {
                            mTouchPoint = new Point((int) posX, (int) posY);
                        } else {

                            int addX = (int) posX - mTouchPoint.x;
                            if (mCropRect.left + addX >= 0 && mCropRect.right + addX <= getWidth()) {
                                mCropRect.left += addX;
                                mCropRect.right += addX;
                                invalidate();
                            }

                            int addY = (int) posY - mTouchPoint.y;
                            if (mCropRect.top + addY >= 0 && mCropRect.bottom + addY <= getHeight()) {
                                mCropRect.top += addY;
                                mCropRect.bottom += addY;
                                invalidate();
                            }

                            mTouchPoint.x = (int) posX;
                            mTouchPoint.y = (int) posY;
                        }
                    }

                }
                break;
        }

        return true;
    }

    /**
     * Records the image's height-to-width ratio, for example 3000x4000 gives 1.333. If the
     * drawable is null, the previous ratio stays.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Drawable d = getDrawable();
        if (d != null) {
            ratio = (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth();
        }
    }

    /**
     * If the image is relatively taller than the view, it sets the height to width × ratio (a
     * 1000x1000 view with ratio 1.5 gets height 1500); otherwise it sets the width to height ÷
     * ratio. Only the params fields change, so the new size takes effect on a later layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (ratio >= (float) getHeight() / getWidth()) {
            LayoutParams params = getLayoutParams();
            params.height = (int) ((float) getMeasuredWidth() * ratio);
        } else {
            LayoutParams params = getLayoutParams();
            params.width = (int) ((float) getMeasuredHeight() / ratio);
        }
    }
}
