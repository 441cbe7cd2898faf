/*
 * Callback pair receiving either a captured bitmap or an error message.
 */
package com.galvimex.photobooth.camera;

import android.graphics.Bitmap;

public interface CameraImageHandler {
    public void requestImageReceived(Bitmap bmp);

    public void requestImageError(String message);
}
