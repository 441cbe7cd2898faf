/*
 * Holds fixed camera settings for the package: sizing values, JPEG options and the autofocus mode
 * order and period.
 */
package com.galvimex.photobooth.camera;

import android.hardware.Camera;

final class CameraConf {

    /**
     * Not final, so package code can change it at run time.
     */
    public static float searchFrameRate = 2.0f;
    public final static boolean cropCameraPreview = true;
    public final static int jpegQuality = 75;
    public static final boolean removeExifData = true;
    public static final boolean useMaxPictureSize = false;
    /**
     * VGA dimensions, with 480 and 240 as the shorter edge of VGA and QVGA.
     */
    public static final int VGA_WIDTH = 640, VGA_HEIGHT = 480;
    public static final int VGA_MIN_EDGE = 480;
    public static final int QVGA_MIN_EDGE = 240;
    /**
     * autoFocusModes - the focus modes to try when enabling, testing in order
     */
    public final static String[] autoFocusModes = {
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_EDOF,
            Camera.Parameters.FOCUS_MODE_FIXED
    };
    /**
     * focusPeriodMs - the time between two auto focus attempts
     */
    public final static int focusPeriodMs = 3000;

}
