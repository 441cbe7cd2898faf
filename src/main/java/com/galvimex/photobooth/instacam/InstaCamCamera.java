/*
 * Wraps the platform Camera for the photo booth. onResume opens the first camera facing the chosen
 * side, records its orientation in the shared data and, once a SurfaceTexture is known, starts the
 * preview on it; onPause stops and releases the camera. The texture is kept across pauses, so it
 * does not matter whether setPreviewTexture or onResume comes first. takePicture chains the focus,
 * shutter and picture callbacks to the observer.
 */
package com.galvimex.photobooth.instacam;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * The photo booth's camera: the front or back one, opened while resumed, its preview drawn on a
 * SurfaceTexture; a picture is focused then taken, its JPEG handed to the observer.
 */
public class InstaCamCamera {

    public interface Observer {
        void onAutoFocus(boolean success);

        void onPictureTaken(byte[] data);

        void onShutter();
    }

    private Camera mCamera;
    private boolean mCameraFront;
    private InstaCamData mSharedData;
    private SurfaceTexture mTexture;

    public void setSharedData(InstaCamData sharedData) {
        mSharedData = sharedData;
    }

    public boolean isCameraFront() {
        return mCameraFront;
    }

    /**
     * Reopens the camera on the other side when it is open.
     */
    public void setCameraFront(boolean front) {
        mCameraFront = front;
        // While the camera is closed only the side is stored, and the next onResume uses it.
        if (mCamera != null) {
            onPause();
            onResume();
        }
    }

    public void onResume() {
        int facing = mCameraFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first match because mCamera is then set. If a camera is already
        // open the loop does not run at all. If no camera faces that way, mCamera stays null and
        // the calls that use it do nothing.
        for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                mCamera = Camera.open(id);
                if (mSharedData != null) {
                    mSharedData.mOrientationDevice = info.orientation;
                }
            }
        }
        if (mCamera != null && mTexture != null) {
            try {
                setPreviewTexture(mTexture);
                startPreview();
            } catch (IOException e) {
                // A preview that cannot be attached leaves no camera open.
                onPause();
            }
        }
    }

    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void setPreviewTexture(SurfaceTexture texture) throws IOException {
        mTexture = texture;
        if (mCamera != null) {
            mCamera.setPreviewTexture(texture);
        }
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void takePicture(final Observer observer) {
        if (mCamera == null) {
            return;
        }
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                observer.onAutoFocus(success);
                // The picture is taken whether focusing succeeded or not, and no raw callback is
                // passed. After it the platform stops the preview, so startPreview must be called
                // to show it again.
                camera.takePicture(new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {
                        observer.onShutter();
                    }
                }, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera taken) {
                        observer.onPictureTaken(data);
                    }
                });
            }
        });
    }
}
