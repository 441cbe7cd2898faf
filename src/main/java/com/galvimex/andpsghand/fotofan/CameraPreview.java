/*
 * Shows a live camera preview inside a host FrameLayout and captures one still image at a time.
 * The constructor tells the handler whether switching cameras is possible. onResume waits for the
 * host to be laid out, then init opens a camera, puts this view into the host, and picks the
 * preview size, picture size and display orientation. surfaceChanged starts the preview, while
 * onPause, onFinish and surfaceDestroyed release the camera. takePicture freezes further captures
 * until restartPreview runs, and onPictureTaken scales down, mirrors and rotates the JPEG before
 * handing it to the handler. mDegrees and mResult are computed for the display and reused for the
 * captured image.
 */
package com.galvimex.andpsghand.fotofan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;

import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback, AutoFocusCallback, PictureCallback {

	// Debug
	private static final String TAG = CameraPreview.class.getSimpleName();

	/**
	 * Selects the facing that findCamera looks for. The constructor keeps it true only when a
	 * front camera exists.
	 */
	private boolean mIsFront = true;

	/**
	 * Index of the open camera, or NO_CAMERA_FOUND (-1). The orientation code and onPictureTaken
	 * read it.
	 */
	public int mCameraId = -1;

	private Camera mCamera;
	private Camera.PreviewCallback mPreviewCallback = null;
	private CameraImageHandler mCameraImageHandler;

	private SurfaceHolder mHolder;
	private CameraInfo mCameraInfo;

	private boolean mInitialized = false;

	/**
	 * When true, onResume does nothing and surfaceChanged does not start the preview.
	 * restartPreview clears it.
	 */
	public boolean stoppedByUser = false;

	protected Context mContext;

	private static final int CAMERAS_COUNT = 2;
	private static final int NO_CAMERA_FOUND = -1;

	protected FrameLayout mCameraView;

	public int mDegrees;
	/**
	 * Clockwise angle passed to setDisplayOrientation. onPictureTaken adds it to mDegrees to
	 * rotate the still.
	 */
	public int mResult;
	public int mRotation;

	public int mPreviewWidth, mPreviewHeight;

	private Parameters mParameters;

	/**
	 * Long edge divided by short edge of the chosen preview size, set in setCameraDefaultParams
	 * and used by onMeasure.
	 */
	private double mAspectRatio;

	/**
	 * Set by a capture request and cleared only by restartPreview. While it is set, takePicture()
	 * starts no new capture.
	 */
	public boolean mFreezePreview = false;

	/**
	 * True from the moment a capture starts until onPictureTaken runs.
	 */
	private boolean cameraBusy = false;

	public CameraPreview(Context context, FrameLayout targetView,
			CameraImageHandler imageHandler_, int rotation_) {
		super(context);
		mRotation = rotation_;
		mCameraImageHandler = imageHandler_;
		// With two or more cameras, the switch control is enabled.
		if (Camera.getNumberOfCameras() >= CAMERAS_COUNT) {
			mCameraImageHandler.enableSwitchCamera(true);
		} else {
			mCameraImageHandler.enableSwitchCamera(false);
		}
		// mIsFront is still true at this point, so this checks for a front camera and otherwise
		// falls back to the back one.
		if (findCamera() != NO_CAMERA_FOUND) {
			mIsFront = true;
		} else {
			mIsFront = false;
		}
		// The layout editor gets no holder setup and no host view.
		if (!isInEditMode()) {
			mContext = context;
			mCameraView = targetView;

			mHolder = getHolder();
			mHolder.addCallback(this);
			// deprecated setting, but required on Android versions prior to
			// 3.0
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			mHolder.setFormat(PixelFormat.TRANSLUCENT);
		}
	}

	public void onResume() {
		if (!stoppedByUser) {
			if (!mInitialized) {
				// On the first resume the host has no size until layout, so init waits for one
				// global layout pass. The listener removes itself, so it runs only once.
				ViewTreeObserver vto = mCameraView.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mCameraView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int width = mCameraView.getMeasuredWidth();
						int height = mCameraView.getMeasuredHeight();
						android.view.ViewGroup.LayoutParams p = mCameraView
								.getLayoutParams();
						// Copies the measured pixel size into the layout params. init's check for
						// a size above 0 then passes, and setCameraDefaultParams gets real pixels
						// rather than MATCH_PARENT (-1) or WRAP_CONTENT (-2).
						p.height = height;
						p.width = width;
						mCameraView.setLayoutParams(p);
						if (init()) {
							mInitialized = true;
							mCameraImageHandler.doEnableButton(true);
						}
					}
				});
			} else {
				int width = mCameraView.getMeasuredWidth();
				int height = mCameraView.getMeasuredHeight();
				android.view.ViewGroup.LayoutParams p = mCameraView
						.getLayoutParams();
				p.height = height;
				p.width = width;
				mCameraView.setLayoutParams(p);
				if (init()) {
					mCameraImageHandler.doEnableButton(true);
				}
			}
		}
	}

	public void onFinish() {
		try {
			// Detaches from surface callbacks first, so surfaceChanged can no longer start a
			// preview on a camera that is being released.
			getHolder().removeCallback(this);
			stopCameraView();
		} catch (Exception ex) {
			Log.e("CameraPreview", "onFinish", ex);
		}
	}

	public void onPause() {
		stopCameraView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int previewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int previewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// set preview size on screen
		int hPadding = getPaddingLeft() + getPaddingRight();
		int vPadding = getPaddingTop() + getPaddingBottom();
		previewWidth -= hPadding;
		previewHeight -= vPadding;
		// Always false, so the view height is always treated as the long side.
		boolean widthLonger = false;
		int longSide = (widthLonger ? previewWidth : previewHeight);
		int shortSide = (widthLonger ? previewHeight : previewWidth);
		// Example: a 1080x2000 area with a ratio of 1.333 gives 2000 > 1440, so shortSide becomes
		// 1500 and the preview is 1500x2000, wider than the space offered.
		if (longSide > shortSide * mAspectRatio) {
			shortSide = (int) ((double) longSide / mAspectRatio);
		} else {
			Log.d("CameraPreview", "longSide<shortSide*aspectratio");
		}
		if (widthLonger) {
			previewWidth = longSide;
			previewHeight = shortSide;
		} else {
			previewWidth = shortSide;
			previewHeight = longSide;
		}
		mPreviewWidth = previewWidth;
		mPreviewHeight = previewHeight;

		// account for padding
		previewWidth += hPadding;
		previewHeight += vPadding;
		// Exact specs force the superclass to take the padded preview size.
		int width = MeasureSpec.makeMeasureSpec(previewWidth,
				MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(previewHeight,
				MeasureSpec.EXACTLY);
		// measured at the preview's size, with no new layout asked from the measure pass
		super.onMeasure(width, height);
	}

	public boolean init() {
		// If a camera is already open, mCameraId stays -1 and init returns false. restartPreview
		// nulls mCamera before calling this.
		mCameraId = NO_CAMERA_FOUND;
		boolean result = false;
		if (mCamera == null) {
			mCameraId = getCameraInstance();
		}
		if (mCameraId >= 0) {
			ViewGroup.LayoutParams p = mCameraView.getLayoutParams();
			// Requires the pixel size that onResume copied into the host's layout params.
			if (p.width > 0 && p.height > 0) {
				initCameraView();
				try {

					// An exception from sizing or orientation is logged and init returns false,
					// with the camera left open.
					setCameraDefaultParams();

					setCameraDisplayOrientation();
					result = true;
				} catch (Exception e) {
					Log.e(TAG, "init", e);
				}
			} else {
				Log.e(TAG, "Error creating the camera preview");
			}
		}
		return result;
	}

	private void initCameraView() {
		ViewGroup.LayoutParams params = mCameraView.getLayoutParams();
		if (params.height > 0 && params.width > 0) {
			// Afterwards the host holds only this view.
			mCameraView.removeAllViews();
			mCameraView.addView(this);
		}
	}

	private void stopCameraView() {
		if (mCamera != null) {
			releaseCamera();
		}
		if (!stoppedByUser) {
			mCameraView.removeView(mCameraView);
		}
	}

	public void restartPreview() {
		mFreezePreview = false;
		mHolder.addCallback(this);
		stoppedByUser = false;
		if (mCamera != null) {
			mCamera.release();
		}
		mCamera = null;
		// With mCamera null, init opens a camera of the facing currently in mIsFront.
		if (init()) {
			Log.d(TAG, "doEnableButton restartPreview cp true");
			mCameraImageHandler.doEnableButton(true);
		}
	}

	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private int getCameraInstance() {
		if (mCamera == null) {
			mCameraId = NO_CAMERA_FOUND;
			try {
				mCameraId = findCamera();
			} catch (Exception ex) {
				Log.e(TAG, "findCamera", ex);
				return NO_CAMERA_FOUND;
			}
			if (mCameraId >= 0) {
				try {
					mCamera = Camera.open(mCameraId);
				} catch (Exception ex) {
					Log.e(TAG, "Error opening camera of the device : "
							+ mCameraId, ex);
					// fall back to the first camera
					try {
						if (mCamera != null) {
							mCamera.release();
						}
						// init stores the returned 0 in mCameraId, so later orientation and
						// capture code use camera 0.
						mCamera = Camera.open(0);
						if (mCamera != null) {
							return 0;
						} else {
							return NO_CAMERA_FOUND;
						}
					} catch (Exception e) {
						Log.e(TAG, "Error try release camera of the device "
								+ mCameraId, ex);
						return NO_CAMERA_FOUND;
					}
				}
			} else {
				Log.e("CameraPreview", "No back-facing camera available");
			}
			if (mCamera != null) {
				return mCameraId;
			} else {
				return NO_CAMERA_FOUND;
			}
		} else {
			// Releases the open camera and calls itself again, which then takes the branch for a
			// null camera.
			releaseCamera();
			return getCameraInstance();
		}

	}

	private int findCamera() {
		int cameraFacing = mIsFront ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;

		final int camerasCount = Camera.getNumberOfCameras();
		// Scans from the highest index down, so the highest matching index wins. For example, with
		// back cameras at 0 and 2, it returns 2. mCameraInfo keeps the info of the last camera
		// checked, which isCameraFront reads.
		for (int i = camerasCount; i > 0; --i) {
			mCameraInfo = new Camera.CameraInfo();
			int index = i - 1;
			Camera.getCameraInfo(index, mCameraInfo);
			if (mCameraInfo.facing == cameraFacing) {
				return index;
			}
		}
		return NO_CAMERA_FOUND;
	}

	public boolean takePicture(final PictureCallback picCallback) {
		boolean result = false;
		if (mCamera != null) {
			result = true;
			// Null shutter and raw callbacks mean only the JPEG reaches picCallback.
			mCamera.takePicture(null, null, picCallback);
		}
		return result;
	}

	private Size getBestPreviewSize(List<Size> supportedPreviewSizes,
			int width, int height) {

		Size result = null;
		for (final Size size : supportedPreviewSizes) {
			// Keeps the largest-area size that fits both bounds, with no swap of width and height,
			// and returns null if none fits. Example: bounds of 1080x1920 with sizes 1920x1080,
			// 1280x720 and 640x480 yield 640x480.
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					final int resultArea = result.width * result.height;
					final int newArea = size.width * size.height;
					if (newArea > resultArea)
						result = size;
				}
			}
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private boolean setCameraDefaultParams() {
		boolean result = false;
		if (mCamera == null) {
			// With no open camera, it calls init instead, and init opens one and then comes back
			// here.
			if (init()) {
				mCameraImageHandler.doEnableButton(true);
			}
		} else {
			mParameters = mCamera.getParameters();
			if (mParameters != null) {
				mPreviewWidth = mCameraView.getLayoutParams().width;
				mPreviewHeight = mCameraView.getLayoutParams().height;

				Size optimalPreviewSize = getBestPreviewSize(
						mParameters.getSupportedPreviewSizes(), mPreviewWidth,
						mPreviewHeight);

				// If no size fits, optimalPreviewSize is null and this line throws. init catches
				// that and returns false.
				mParameters.setPreviewSize(optimalPreviewSize.width,
						optimalPreviewSize.height);

				float longEdge = Math.max(optimalPreviewSize.width,
						optimalPreviewSize.height);
				float shortEdge = Math.min(optimalPreviewSize.width,
						optimalPreviewSize.height);

				List<Size> picSizes = mParameters.getSupportedPictureSizes();
				int size = picSizes != null ? picSizes.size() : 0;
				// Picks the first picture size, in list order, that is narrower than the view and
				// also stores that size in mPreviewWidth and mPreviewHeight. Example: width 1080
				// with 4000x3000, 1920x1080 and 1024x768 picks 1024x768. If none is narrower, the
				// camera's default picture size stays.
				for (int i = 0; i < size; i++) {
					Size pictureSize = picSizes.get(i);
					if (mPreviewWidth > pictureSize.width) {
						mPreviewWidth = pictureSize.width;
						mPreviewHeight = pictureSize.height;
						mParameters.setPictureSize(pictureSize.width,
								pictureSize.height);
						break;
					}
				}
				// Example: a 640x480 preview gives 1.333.
				mAspectRatio = longEdge / shortEdge;
				mCamera.setParameters(mParameters);
				result = true;
			}
		}
		return result;
	}

	public boolean isCameraFront() {
		return mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT;
	}

	public int setCameraDisplayOrientation() {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		// Any value other than the four rotation constants leaves mDegrees unchanged.
		switch (mRotation) {
		case Surface.ROTATION_0:
			mDegrees = 0;
			break;
		case Surface.ROTATION_90:
			mDegrees = 90;
			break;
		case Surface.ROTATION_180:
			mDegrees = 180;
			break;
		case Surface.ROTATION_270:
			mDegrees = 270;
			break;
		}

		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// Front example: sensor 270 and display 0 give 270, and the mirror step turns that
			// into 90. Back example: sensor 90 and display 90 give 0.
			mResult = (info.orientation + mDegrees) % 360;
			mResult = (360 - mResult) % 360; // compensate the mirror
		} else { // back-facing
			mResult = (info.orientation - mDegrees + 360) % 360;
		}

		mCamera.setDisplayOrientation(mResult);
		return mResult;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public void surfaceCreated(SurfaceHolder holder) {

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (!stoppedByUser) {
			// The preview starts here rather than in surfaceCreated, once the surface has a size.
			onSurfaceChanged();
		}
	}

	private void onSurfaceChanged() {
		// stop preview before making changes
		if (mCamera != null) {
			if (mHolder.getSurface() != null) {
				try {
					mCamera.stopPreview();
				} catch (Exception e) {
					// ignore: tried to stop a non-existent preview
				}

				// start preview with new settings
				try {
					// mPreviewCallback is never assigned in this class, so this passes null.
					mCamera.setPreviewCallback(mPreviewCallback);
					mCamera.setPreviewDisplay(mHolder);
					mCamera.startPreview();
				} catch (Exception e) {
					Log.d(TAG, "Error starting camera preview: "
							+ e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}

	public void switchCamera(boolean isFront_) {
		// If no camera has the new facing, init fails and doEnableButton is not called.
		mIsFront = isFront_;
		this.restartPreview();
	}

	public void takePicture() {
		if (!cameraBusy) {
			if (!mFreezePreview) {
				// Busy only while a picture is on its way: with no camera open, none is.
				cameraBusy = takePicture(this);
				// Set even when no camera is open, so later captures wait for restartPreview.
				mFreezePreview = true;
			}
		}
		// The button is re-enabled whether or not a capture started.
		mCameraImageHandler.doEnableButton(true);
	}

	public boolean isCameraBusy() {
		return cameraBusy;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// Cleared first, so a failed decode below does not leave the camera marked as busy.
		cameraBusy = false;
		try {
			camera.stopPreview();
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			int _w = bounds.outWidth;
			int _h = bounds.outHeight;
			// Example: 4000x3000 gives 12,000,000 / 1,024,000 = 11, so the sample size is 4 and
			// the bitmap is 1000x750. 2592x1944 gives 4, so the sample size is 2. 2048x1536 gives
			// 3 and is decoded at full size.
			int fullResolution = _w * _h / 1024000;
			if (fullResolution > 4) {
				bounds.inSampleSize = 4;
			} else if (fullResolution > 3) {
				bounds.inSampleSize = 2;
			}
			bounds.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length,
					bounds);
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(this.mCameraId, info);

			// Example: a back camera with sensor 90 and display 0 has mResult 90, so the still is
			// rotated 90 degrees.
			int pictureRotation = (mResult + mDegrees) % 360;
			Matrix m = new Matrix();
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				// mirror horizontally for the front camera
				Matrix mm = new Matrix();
				// Scales x by -1, so the front camera's image is flipped left to right before it
				// is rotated.
				mm.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
				m.postConcat(mm);
			}
			if (pictureRotation != 0) {
				m.postRotate(pictureRotation);
			}
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m,
					true);

			mCameraImageHandler.requestImageReceived(bm);
		} catch (Exception ex) {
			Log.e("SingleShotCamera", "Cannot get camera picture", ex);
		}
	}
}
