/*
 * Draws a background image that can be turned in 90-degree steps, a stack of bitmap overlays above
 * it, and an optional border bitmap stretched over the view. The overlay list is drawn in order,
 * so its last element sits on top. Touch handling hit-tests the list from the end, then either
 * moves or pinches the top overlay or swaps the touched one to the end. onDraw rebuilds each
 * overlay's matrix every frame, and hit-testing inverts that same matrix, so hits follow what was
 * last drawn.
 */
package com.galvimex.photobooth.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvimex.photobooth.utils.TouchManager;
import com.galvimex.photobooth.utils.Vector2D;

import java.util.ArrayList;
import java.util.Collections;

public class StackImageView extends ImageView implements
		View.OnTouchListener {
	private Paint mPaint;
	private ArrayList<PhotoBoothImageOverlay> mImages;
	private PhotoBoothImageOverlay mCurrentImage;
	private TouchManager touchManager = new TouchManager(2);
	/**
	 * Rotation in degrees, applied only to the background; rotate keeps adding 90 without
	 * wrapping, which canvas.rotate accepts.
	 */
	private int mAngle = 0;

	public StackImageView(Context context) {
		super(context);
		init();
	}

	public StackImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StackImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mImages = new ArrayList<PhotoBoothImageOverlay>();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setOnTouchListener(this);
	}

	private Bitmap mBorder;
	private Rect mBorderSrc;
	private Rect mBorderDest;

	public void addBorder(int resId) {
		mBorder = BitmapFactory.decodeResource(getResources(), resId);
		mBorderSrc = new Rect(0, 0, mBorder.getWidth(), mBorder.getHeight());
		// The destination rectangle is the view size at the time of this call and is not
		// recomputed if the view is resized later.
		mBorderDest = new Rect(0, 0, getWidth(), getHeight());
		invalidate();
	}

	public void removeBorder() {
		mBorder = null;
		invalidate();
	}

	public void rotate() {
		mAngle += 90;
		invalidate();
	}

	public synchronized void addImage(int resId) {
		PhotoBoothImageOverlay mCurrentImage = new PhotoBoothImageOverlay();
		mCurrentImage.bitmap = BitmapFactory.decodeResource(
				getResources(), resId);
		mCurrentImage.resourceId = resId;
		mCurrentImage.matrix = new Matrix();
		mCurrentImage.width = mCurrentImage.bitmap.getWidth();
		mCurrentImage.height = mCurrentImage.bitmap.getHeight();
		// Position and scale read the view's size at the moment of the call, so the overlay starts
		// centred and fitted to the view as it is then.
		mCurrentImage.mPosition.set(getWidth() / 2, getHeight() / 2);
		mCurrentImage.currentScale = getImageScale(mCurrentImage.bitmap.getHeight(), mCurrentImage.bitmap.getWidth());
		mImages.add(mCurrentImage);
		invalidate();
	}

	/**
	 * Should only scale image if it is bigger than the screen
	 */
	private float getImageScale(int imageHeight, int imageWidth) {
		// Fits the whole image inside the view and keeps its aspect ratio. For a 1000x800 view and
		// a 2000x400 image, hScale is 2 and wScale is 0.5, so the scale is 0.5. An image no larger
		// than the view on either side keeps 1.
		float newScale = 1f;
		if (imageHeight > getHeight() || imageWidth > getWidth()) {
			float hScale = (float) getHeight() / (float) imageHeight;
			float wScale = (float) getWidth() / (float) imageWidth;
			newScale = Math.min(hScale, wScale);
		}
		return newScale;
	}

	public synchronized void removeImage(int resId) {
		if (mImages == null || mImages.size() == 0) {
			return;
		}
		PhotoBoothImageOverlay imageToRemove = null;
		// Only the first overlay with this resource id is removed; duplicates from repeated
		// addImage calls stay.
		for (PhotoBoothImageOverlay image : mImages) {
			if (image.resourceId == resId) {
				imageToRemove = image;
				break;
			}
		}
		if (imageToRemove != null) {
			mImages.remove(imageToRemove);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The save/restore pair limits the rotation to the ImageView's own drawing, so overlays
		// and border are not rotated.
		canvas.save();
		canvas.rotate(mAngle, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		canvas.restore();
		if (mImages != null && mImages.size() != 0) {
			for (PhotoBoothImageOverlay image : mImages) {
				image.matrix.reset();
				// Centres the bitmap on the origin, rotates it (the stored angle is in radians)
				// and scales it about that centre, then moves the centre to mPosition. For
				// example, an unrotated 200x100 bitmap at scale 0.5 placed at (500,400) spans x
				// 450 to 550 and y 375 to 425.
				image.matrix.postTranslate(-image.width / 2f, -image.height / 2f);
				image.matrix.postRotate(getDegreesFromRadians(image.mAngle));
				image.matrix.postScale(image.currentScale, image.currentScale);
				image.matrix.postTranslate(image.mPosition.getX(), image.mPosition.getY());
				canvas.drawBitmap(image.bitmap, image.matrix, mPaint);
			}
		}
		if (mBorder != null) {
			canvas.drawBitmap(mBorder, mBorderSrc, mBorderDest, mPaint);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	private static float getDegreesFromRadians(float angle) {
		return (float) (angle * 180.0 / Math.PI);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// squaring not only our view but the layout that is holding it
		if (getMeasuredHeight() >= getMeasuredWidth()) {
			getLayoutParams().height = getMeasuredWidth();
		} else {
			getLayoutParams().width = getMeasuredHeight();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			touchManager.update(event);
			// With one finger, a touch on the top overlay drags it by the pointer's move delta. A
			// touch on a lower overlay only swaps it to the top, so it starts moving on later
			// events.
			if (touchManager.getPressCount() == 1) {
				if (mImages != null && mImages.size() != 0) {
					// only move the top image
					int selectedElement = getCurrentImagePosition(touchManager
							.getPoint(0));

					if (selectedElement == (mImages.size() - 1)) {
						mImages.get(selectedElement).mPosition.add(touchManager
								.moveDelta(0));
					} else {
						Collections.swap(mImages, selectedElement,
								mImages.size() - 1);
					}
				}

			} else if (touchManager.getPressCount() == 2) {

				// With two fingers, the top overlay is scaled by the ratio of the finger
				// distances; 100 to 150 pixels gives x1.5. The zero check avoids dividing by a
				// previous distance of zero.
				Vector2D currVect = touchManager.getVector(0, 1);
				Vector2D prevVec = touchManager.getPreviousVector(0, 1);
				final float currVectLength = currVect.getLength();
				final float prevVecLength = prevVec.getLength();
				// The overlay under the first finger, not at the vector between the two.
				final int selectedElement = getCurrentImagePosition(touchManager.getPoint(0));

				if (selectedElement == (mImages.size() - 1)) {
					if (prevVecLength != 0) {
						mImages.get(selectedElement).currentScale *= currVectLength
								/ prevVecLength;
					}
				} else {
					Collections.swap(mImages, selectedElement,
							mImages.size() - 1);
				}

				mImages.get(selectedElement).mAngle -= Vector2D.getSignedAngleBetween(
						currVect, prevVec);

			}

			invalidate();
		} catch (Exception e) {
			Log.w("FotoFanStackImageView", "onTouch : " + e);
		}

		// Returning true keeps the rest of the gesture coming to this listener; exceptions above
		// are only logged.
		return true;
	}

	private int getCurrentImagePosition(Vector2D currPos) {
		// Scans from the last overlay down, so the topmost hit wins. With no hit it returns the
		// top index, which is -1 for an empty list.
		int selectedElement = -1;
		int i = mImages.size() - 1;

		for (i = mImages.size() - 1; i >= 0; i--) {
			if (isIntersection(currPos, mImages.get(i))) {
				selectedElement = i;
				break;
			}
		}

		if (selectedElement == -1) {
			selectedElement = mImages.size() - 1;
		}
		return selectedElement;
	}

	public boolean isIntersection(Vector2D position,
			PhotoBoothImageOverlay fotoFanImageOverlay) {
		// The point taken back into the overlay's own frame, so that its rotation counts too.
		Matrix inverse = new Matrix();
		// Uses the matrix from the latest onDraw, so the test matches the screen. The point is
		// mapped into bitmap pixels and checked against the unscaled width and height.
		fotoFanImageOverlay.matrix.invert(inverse);
		float[] point = {position.getX(), position.getY()};
		inverse.mapPoints(point);

		return point[0] >= 0 && point[0] <= fotoFanImageOverlay.width
				&& point[1] >= 0
				&& point[1] <= fotoFanImageOverlay.height;
	}

}
