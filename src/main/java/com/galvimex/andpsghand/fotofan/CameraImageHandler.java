package com.galvimex.andpsghand.fotofan;

import android.graphics.Bitmap;

/**
 * Callbacks the camera preview uses to deliver a captured bitmap and to enable or disable the
 * camera-switch and capture controls.
 */
public interface CameraImageHandler
{
    public void 	requestImageReceived(Bitmap image);
    public void     enableSwitchCamera(boolean isEnable);
    public void     doEnableButton(boolean isenab);
}
