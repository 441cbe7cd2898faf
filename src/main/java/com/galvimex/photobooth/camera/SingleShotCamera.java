/*
 * Takes a single still shot through a CameraPreview. takePicture is gated by a busy flag and by
 * the preview's freeze flag. The picture callback turns the captured bytes into a bitmap sized to
 * the preview, lays it over the camera view and hands it to the preview's image handler.
 * setCameraParams must run first, since it creates both the preview and the callback and stores
 * the context the callback needs for the window manager and the ImageView. Failures reach the
 * handler as error messages rather than as exceptions.
 */
package com.galvimex.photobooth.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

class SingleShotCamera {

	private Context mContext;

	CameraPreview cameraPreview;

	private SingleShotActivityImpl mSingleShotActivityImpl = null;
	
	public void setCameraParams(Context context, FrameLayout cameraView) {
		
		cameraPreview = new CameraPreview(context, cameraView);
		
		mSingleShotActivityImpl = new SingleShotActivityImpl();
		
		mContext = context;
	}

	public void takePicture() {
		// Null until setCameraParams runs, so a request made earlier is silently ignored.
		if (mSingleShotActivityImpl != null) {
			mSingleShotActivityImpl.takePicture();
		}
	}

	public void updateCameraDisplayOrientation(int rotation) {
		cameraPreview.setCameraDisplayOrientation(rotation);
	}

	public void saveBitmap(Camera camera) {
		Camera.Size size = camera.getParameters().getPictureSize();
		int w = size.width;
		int h = size.height;
		int screenshotSize = w * h;
		ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
		bb.order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
		int b[] = new int[screenshotSize];
		bb.asIntBuffer().get(b);

		/*
		 * remember, that OpenGL bitmap is incompatible with Android bitmap and
		 * so, some corrections need.
		 */

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(b, screenshotSize - w, -w, 0, 0, w, h); // unflip it down

		short[] sBuffer = new short[screenshotSize];
		ShortBuffer sb = ShortBuffer.wrap(sBuffer);
		bitmap.copyPixelsToBuffer(sb);

		// Making created bitmap (from OpenGL points) compatible with
		// Android bitmap
		for (int i = 0; i < screenshotSize; ++i) {
			short v = sBuffer[i];
			sBuffer[i] = (short) (((v & 0x1f) << 11) | (v & 0x07e0) | ((v & 0xf800) >> 11));
		}
		sb.rewind();
		bitmap.copyPixelsFromBuffer(sb);
	}

	/**
	 * Acts both as the capture gate and as the Camera.PictureCallback that receives the shot.
	 */
	private class SingleShotActivityImpl implements Camera.PictureCallback {

		/**
		 * True from the moment a capture is requested until onPictureTaken runs.
		 */
		private boolean cameraBusy = false;

		public void takePicture() {

			// If another picture is currently processed, do not allow another one to be taken
			if (!cameraBusy && !cameraPreview.freezePreview) {
				cameraBusy = true;
				cameraPreview.takePicture(this);
				// Nothing in this class clears freezePreview, so once a shot is taken, further
				// requests are refused with the frozen-preview error.
				cameraPreview.freezePreview = true;
			}

			else if (cameraBusy) {
				// The busy check comes before the frozen check, so when both hold, only the busy
				// message is sent.
				cameraPreview.mCameraImageHandler.requestImageError("Camera is busy");
			}

			else if (cameraPreview.freezePreview) {
				cameraPreview.mCameraImageHandler.requestImageError("Unable to take pictures when the preview is frozen");
			}
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// Cleared before the try block, so a failure below does not leave the camera marked
			// busy.
			cameraBusy = false;

			try {
				// The preview is stopped only on API levels above GINGERBREAD_MR1.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					camera.stopPreview();
				}
				int w = cameraPreview.mPreviewWidth;
				int h = cameraPreview.mPreviewHeight;

				WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				int rotation = display.getRotation();
				cameraPreview.imageRotation = rotation;

				Bitmap bmp = ImageUtil.decodeFile(data, w, h);

				// For example, a 720x1280 preview is portrait; a decoded 1280x720 bitmap is
				// landscape, so the orientations differ and the bitmap is turned 90 degrees. When
				// both share an orientation, the angle is 0.
				boolean dispIsPortrait = w < h;
				boolean bmpIsPortrait = bmp.getWidth() < bmp.getHeight();
				int angle = dispIsPortrait != bmpIsPortrait ? 90 : 0;

				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				
				// Forces the exact preview size with no filtering, so the aspect ratio changes if
				// it differs from the rotated bitmap's.
				bmp = Bitmap.createScaledBitmap(bmp, w, h, false);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				
				final ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
				imageView.setImageBitmap(bmp);
				
				// The captured frame is added on top of the camera view, covering the live
				// preview.
				cameraPreview.mCameraView.addView(imageView);
				
				imageView.bringToFront();

				cameraPreview.mCameraImageHandler.requestImageReceived(bmp);
			} catch (Exception e) {
				// Any exception in the steps above is logged and turned into a single error
				// message for the handler.
				Log.e("SingleShotCamera", "Cannot get camera picture", e);
				cameraPreview.mCameraImageHandler.requestImageError("Cannot get camera picture");
			}
		}
	}
}
