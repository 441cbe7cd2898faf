/*
 * Shows a live camera preview inside a container FrameLayout and owns the open
 * android.hardware.Camera. The host calls onResume, which after the container is laid out fixes
 * its pixel size and runs init: open the front or back camera, add this SurfaceView to the
 * container, choose picture and preview sizes and set display orientation. The surface callback
 * then starts the preview and focusing through onSurfaceChanged. freezeCameraView and
 * restartPreview toggle stoppedByUser, which keeps onResume, surfaceChanged and setPreviewCallback
 * from restarting, while onPause and onFinish release the camera.
 */
package com.galvimex.photobooth.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

class CameraPreview extends SurfaceView implements
        SurfaceHolder.Callback, OnTouchListener, AutoFocusCallback {

    protected Context mContext;

    private SurfaceHolder mHolder;

    /**
     * Info of the last camera findCamera examined, which is the matching one when found; read by
     * isCameraFront and setCameraDisplayOrientation.
     */
    Camera.CameraInfo mCameraInfo;
    private Camera mCamera;
    private Parameters mParameters;
    /**
     * Written by onMeasure as the size without padding, and by setCameraDefaultParams as the
     * container size.
     */
    public int mPreviewWidth;
    public int mPreviewHeight;
    private boolean mIsFront = false;

    private PreviewCallback mPreviewCallback = null;

    /**
     * Set once the first layout-driven init has run, whether or not it succeeded; later onResume
     * calls then run init at once.
     */
    private boolean mInitialized = false;
    public boolean stoppedByUser = false;
    public boolean freezePreview = false;
    protected FrameLayout mCameraView;
    public int imageRotation = 0;

    CameraImageHandler mCameraImageHandler;

    /**
     * Long side over short side of the chosen preview size, e.g. 640x480 gives 1.333; drives
     * onMeasure.
     */
    private double mAspectRatio;

    /**
     * mFocuser - A thread which will periodically invoke the mCamera's auto
     * focus mechanism
     */
    private Thread mFocuser;

    private int displayRotation;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, FrameLayout targetView) {
        super(context);
        // The layout editor has no camera, so the preview is left unwired there.
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        mCameraView = targetView;
        mHolder = getHolder();
        mHolder.addCallback(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before Honeycomb a camera preview surface needs the push-buffers type.
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        mHolder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public void activateAutoFocusOnTouch() {
        mCameraView.setOnTouchListener(this);
    }

    public void setPreviewCallback(PreviewCallback handler) {
        mPreviewCallback = handler;
        // With the preview already running, restart it so the new callback gets attached, which
        // happens in onSurfaceChanged.
        if (mInitialized && !stoppedByUser) {
            onSurfaceChanged();
        }
    }

    public void onResume() {
        if (!stoppedByUser) {
            if (!mInitialized) {
                // First run waits until the container is measured, since init refuses layout
                // params that are not positive pixel sizes.
                ViewTreeObserver vto = mCameraView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Removed first so this runs for a single layout pass.
                        mCameraView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = mCameraView.getMeasuredWidth();
                        int height = mCameraView.getMeasuredHeight();
                        ViewGroup.LayoutParams p = mCameraView.getLayoutParams();
                        // Copy the measured size into the params as fixed pixels; MATCH_PARENT and
                        // WRAP_CONTENT are negative and would fail init's check.
                        p.height = height;
                        p.width = width;
                        mCameraView.setLayoutParams(p);
                        init();
                        mInitialized = true;
                    }
                });
            } else {
                // Later runs read the current measured size right away instead of waiting for
                // layout.
                int width = mCameraView.getMeasuredWidth();
                int height = mCameraView.getMeasuredHeight();
                Log.d("CameraPreview", "Parent height= " + height + " and width=" + width);
                ViewGroup.LayoutParams p = mCameraView.getLayoutParams();
                p.height = height;
                p.width = width;
                mCameraView.setLayoutParams(p);
                init();
            }
        }
    }

    public void onFinish() {
        // Exceptions during teardown are swallowed; the focus thread is stopped before the camera
        // is released.
        try {
            getHolder().removeCallback(this);
            stopFocusing();
            stopCameraView();
        } catch (Exception e) {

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
        // Get the padding of the border background.
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();
        // Resize the preview frame with correct aspect ratio.
        previewWidth -= hPadding;
        previewHeight -= vPadding;
        // Always false, so height is taken as the long side, as in a portrait layout.
        final boolean widthLonger = false;
        final int longSide = (widthLonger ? previewWidth : previewHeight);
        int shortSide = (widthLonger ? previewHeight : previewWidth);
        // A view taller than the preview ratio allows is widened to keep the ratio rather than
        // shortened: 720x1280 with ratio 1.333 gives 1280 > 960, so the width becomes 1280 / 1.333
        // = 960, wider than the space offered.
        if (longSide > shortSide * mAspectRatio) {
            shortSide = (int)((double)longSide / mAspectRatio);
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
        // Stored without padding; the padding is added back for the measured size.
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        previewWidth += hPadding;
        previewHeight += vPadding;
        // Measured at the new preview dimension, with no new layout asked from the measure pass.
        final int width = MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY);
        final int height = MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }

    public boolean init() {
        int dev = -1;
        // A camera is opened only when none is held; with one already open, dev stays -1, nothing
        // is configured and false is returned.
        if (mCamera == null) {
            dev = getCameraInstance();
        }
        boolean initiated = false;
        if (dev >= 0) {
            ViewGroup.LayoutParams p = mCameraView.getLayoutParams();
            // Needs the positive pixel sizes that onResume copies into the params.
            if (p.width > 0 && p.height > 0) {
                // Adding the view lets its surface be created, and surfaceChanged then starts the
                // preview.
                initCameraView();
                try {
                    // Any exception while sizing or rotating is logged and init returns false.
                    setCameraDefaultParams();
                    setDeviceRotation();
                    initiated = true;
                } catch (Exception e) {
                    Log.e("CameraPreview", "init", e);
                    e.printStackTrace();
                }
            } else {
                Log.e("CameraPreview", "Error creating the camera preview");
            }
        }
        return initiated;
    }

    private void initCameraView() {
        ViewGroup.LayoutParams params = mCameraView.getLayoutParams();
        if (params.height > 0 && params.width > 0) {
            // Clear the container first, since adding a view that already has a parent throws.
            mCameraView.removeAllViews();
            mCameraView.addView(this);
        }
    }

    private void stopCameraView() {
        if (mCamera != null) {
            releaseCamera();
        }
        // A frozen view keeps its place in the container; otherwise the next init adds it back.
        if (!stoppedByUser) {
            mCameraView.removeView(this);
        }
    }

    public void freezeCameraView() {
        // Without the callback, surface changes no longer restart the preview; the camera itself
        // stays open.
        mHolder.removeCallback(this);
        stoppedByUser = true;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void restartPreview() {
        freezePreview = false;
        mHolder.addCallback(this);
        stoppedByUser = false;
        // Released and nulled so init opens a fresh camera, since init skips opening while one is
        // held.
        if (mCamera != null) {
            mCamera.release();
        }
        mCamera = null;
        init();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clear the preview callback first, then release and null the camera so the focus loop
            // and init see none.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @TargetApi(9)
    private int getCameraInstance() {
        // Returns the opened camera's id, or -1 when lookup throws, no camera has the wanted
        // facing, or Camera.open throws, leaving mCamera null.
        int dev = -1;
        // With a camera already held, release it and recurse once; the second call finds mCamera
        // null and opens a new one.
        if (mCamera == null) {
            try {
                dev = findCamera();
            } catch (Exception e) {
                Log.e("CameraPreview", "findCamera", e);
                return -1;
            }
            if (dev >= 0) {
                try {
                    mCamera = Camera.open(dev);
                } catch (Exception e) {
                    Log.e("CameraPreview",
                            "Error opening the back-facing camera of the device" , e);
                    dev = -1;
                }
            } else {
                Log.e("CameraPreview", "No back-facing camera available");
            }
        } else {
            releaseCamera();
            dev = getCameraInstance();
        }
        return dev;
    }

    @TargetApi(9)
    private int findCamera() {
        int cameraId = -1;
        int facing = mIsFront ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        int numberOfCameras = Camera.getNumberOfCameras();
        // Stops at the first camera with the wanted facing; with none, cameraId stays -1 and
        // mCameraInfo holds the last camera examined, or stays untouched when there are no
        // cameras.
        for (int i = 0; i < numberOfCameras; i++) {
            mCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, mCameraInfo);
            if (mCameraInfo.facing == facing) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private void stopFocusing() {
        if (mCamera != null) {
            mCamera.cancelAutoFocus();
        }
        // The interrupt ends the focus thread's sleep with InterruptedException, which breaks its
        // loop.
        if (mFocuser != null) {
            mFocuser.interrupt();
        }
    }

    private void startFocusing() {
        try {
            // Start from fixed focus; a failure, such as an unsupported mode, is ignored.
            mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            mCamera.setParameters(mParameters);
        } catch (Exception e) {

        }
        // Now, we should focus the camera...
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            List<String> modes = mParameters.getSupportedFocusModes();
            String mode = null;
            // Take the first mode in CameraConf.autoFocusModes that the camera supports:
            // supporting auto and continuous-video but not continuous-picture gives auto.
            for (int i = 0; i < CameraConf.autoFocusModes.length; i++) {
                if (modes.contains(CameraConf.autoFocusModes[i])) {
                    mode = CameraConf.autoFocusModes[i];
                    break;
                }
            }
            if (mode != null) {
                try {
                    mParameters.setFocusMode(mode);
                    mCamera.setParameters(mParameters);
                } catch (Exception e) {
                    Log.e("CameraPreview", "Exception ocurred changing focus mode:" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Read from the local Parameters object, so this is the mode last set on it even if
            // setParameters threw.
            mode = mParameters.getFocusMode();
            // Continuous modes focus by themselves; only auto and macro get a thread calling
            // autoFocus every focusPeriodMs.
            if (Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)
                    || Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)) {
                // Focus the camera now and given a period length it will
                // attempt to focus repeatedly
                mFocuser = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop ends when the camera is nulled, when autoFocus throws, or when
                        // stopFocusing interrupts the sleep.
                        while (mCamera != null) {
                            try {
                                mCamera.autoFocus(null);
                                Thread.sleep(CameraConf.focusPeriodMs);
                            } catch (RuntimeException ex) {
                                break;
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                });
                mFocuser.start();
            }
        }
    }

    public boolean takePicture(PictureCallback picCallback) {
        // True means a capture was requested and the JPEG arrives later in picCallback; false
        // means no camera is open.
        boolean photoCaptured = false;
        if (mCamera != null) {
            mCamera.takePicture(null, null, picCallback);
            photoCaptured = true;
        }
        return photoCaptured;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Returns the largest-area size whose width and height both fit the bounds, or null when none
     * fits; bounds 720x1280 with sizes 1280x720 and 640x480 give 640x480, since 1280 exceeds 720.
     */
    private Size getBestPreviewSize(List<Size> supportedPreviewSizes, int width, int height) {
        Size s = null;
        for (Size size : supportedPreviewSizes) {
            if (size.width <= width && size.height <= height) {
                if (s == null) {
                    s = size;
                    continue;
                }
                int resultArea = s.width * s.height;
                int newArea = size.width * size.height;

                if (newArea > resultArea) {
                    s = size;
                }
            }
        }
        return s;
    }

    private boolean setCameraDefaultParams() {
        boolean configured = false;
        mParameters = mCamera.getParameters();
        if (mParameters == null) {
            return false;
        }
        mPreviewWidth = mCameraView.getLayoutParams().width;
        mPreviewHeight = mCameraView.getLayoutParams().height;
        // A picture size that the camera supports, the largest within the view; else its own.
        Size pictureSize = getBestPreviewSize(mParameters.getSupportedPictureSizes(), mPreviewWidth, mPreviewHeight);
        if (pictureSize != null) {
            mParameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        Size optimalPreviewSize = getBestPreviewSize(
                mParameters.getSupportedPreviewSizes(), mPreviewWidth, mPreviewHeight);
        mParameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
        // Taken long over short, so the ratio does not depend on which dimension is larger.
        float previewRatio = (float)Math.max(optimalPreviewSize.width, optimalPreviewSize.height)
                / (float)Math.min(optimalPreviewSize.width, optimalPreviewSize.height);
        mAspectRatio = previewRatio;
        List<Integer> pf = mParameters.getSupportedPictureFormats();
        if (pf.contains(ImageFormat.JPEG)) {
            mParameters.setPictureFormat(ImageFormat.JPEG);
        }
        mParameters.setJpegQuality(100);
        Log.d("CameraPreview", "Jpeg quality is :" + mParameters.getJpegQuality());
        // Applied in one call; an exception here propagates to init, which logs it and returns
        // false.
        mCamera.setParameters(mParameters);
        configured = true;
        return configured;
    }

    public boolean isCameraFront() {
        // Reads mCameraInfo as left by the latest findCamera.
        boolean isFront = mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Log.d("CameraPreview", "isCameraFront : " + isFront);
        return isFront;
    }

    public int setCameraDisplayOrientation(int rotation) {
        int result;
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Front camera adds the rotation then mirrors, e.g. sensor 270 at ROTATION_0 gives 270,
        // then 90; a back camera subtracts, e.g. sensor 90 at ROTATION_90 gives 0.
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (mCameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (mCameraInfo.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Maps display rotation through a fixed table and ignores the camera's mounting orientation
     * and facing: ROTATION_0 gives 90, ROTATION_90 and ROTATION_180 give 0, ROTATION_270 gives
     * 180.
     */
    private void setDeviceRotation() {
        WindowManager windowManager = (WindowManager)mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        displayRotation = display.getRotation();
        int cameraRotationOffset = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                cameraRotationOffset = 90;
                break;
            case Surface.ROTATION_90:
                cameraRotationOffset = 0;
                break;
            case Surface.ROTATION_180:
                cameraRotationOffset = 0;
                break;
            case Surface.ROTATION_270:
                cameraRotationOffset = 180;
                break;
        }
        // String.matches needs the whole string to match, case included; one manufacturer and
        // model get 90 subtracted, so ROTATION_0 then gives 0.
        if (android.os.Build.MANUFACTURER.matches("HTC")) {
            if (android.os.Build.MODEL.matches("Nexus One")) {
                cameraRotationOffset -= 90;
            }
        } else if (android.os.Build.MANUFACTURER.matches("Samsung")) {
            if (android.os.Build.MODEL.matches("GT-S5830i")) {
            }
        }
        mCamera.setDisplayOrientation(cameraRotationOffset);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (!stoppedByUser) {
            // If your preview can change or rotate, take care of those events here.
            // Make sure to stop the preview before resizing or reformatting it.
            onSurfaceChanged();
        }
    }

    private void onSurfaceChanged() {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (mCamera == null || mHolder.getSurface() == null) {
            return;
        }
        try {
            // The interrupt ends any running focus thread before startFocusing may create a new
            // one.
            stopFocusing();
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }
        try {
            // The frame callback and display are set before startPreview, and focusing starts only
            // after the preview runs, since autoFocus needs an active preview.
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            startFocusing();
        } catch (Exception e) {
            Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // empty. The preview is started in surfaceChanged.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {

    }

    void setImageHandler(CameraImageHandler imageHandler) {
        mCameraImageHandler = imageHandler;
    }

    public void setIsFront(boolean isFront) {
        // Takes effect at the next camera lookup, e.g. restartPreview, which reopens the camera.
        mIsFront = isFront;

    }
}
