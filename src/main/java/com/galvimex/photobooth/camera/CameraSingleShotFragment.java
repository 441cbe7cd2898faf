/*
 * Wraps a SingleShotCamera in a support Fragment and forwards setup, handler wiring, camera
 * switching, capture and preview lifecycle calls to it and its CameraPreview. setCameraParams must
 * run while the fragment is attached and before it resumes, because onResume, onPause and every
 * other method except takePicture use singleShotCamera without a null check.
 */
package com.galvimex.photobooth.camera;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

public class CameraSingleShotFragment extends Fragment {

	private SingleShotCamera singleShotCamera;

	public void setCameraParams(Context context, FrameLayout cameraView) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		singleShotCamera = new SingleShotCamera();
		singleShotCamera.setCameraParams(context, cameraView);
		singleShotCamera.cameraPreview.activateAutoFocusOnTouch(); // Enable touch to focus
	}

	public void setImageHandler(CameraImageHandler cameraImageHandler) {
		singleShotCamera.cameraPreview.setImageHandler(cameraImageHandler);
	}

	public void switchCamera() {
		// Inverts the current facing and then restarts the preview, so the new facing takes
		// effect.
		boolean isCameraFront = !singleShotCamera.cameraPreview.isCameraFront();
		singleShotCamera.cameraPreview.setIsFront(isCameraFront);
		restartPreview();
	}

	public void takePicture() {
		if (singleShotCamera != null)
			singleShotCamera.takePicture();
	}

	public void restartPreview() {
		singleShotCamera.cameraPreview.restartPreview();
	}

	@Override
	public void onResume() {
		Log.d("CameraSingleShot", "onResume()");

		super.onResume();

		// The preview resumes only after the fragment has resumed, and in onPause it pauses before
		// the fragment does.
		singleShotCamera.cameraPreview.onResume();
	}

	@Override
	public void onPause() {
		Log.d("CameraSingleShot", "onPause()");

		singleShotCamera.cameraPreview.onPause();

		super.onPause();
	}

	public void finishCameraPreview() {
		singleShotCamera.cameraPreview.onFinish();
	}

}
