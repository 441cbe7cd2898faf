/*
 * Mutable holder for one captured picture: its raw bytes, filter and adjustment values, preview
 * aspect ratio, a 16-element orientation array and capture time.
 */
package com.galvimex.photobooth.instacam;

import android.app.Dialog;

public class InstaCamData {

    public byte[] mImageData;
    public int mFilter;
    public float mContrast, mBrightness, mSaturation, mCornerRadius;
    public final float[] mAspectRatioPreview = new float[2];
    public final float[] mOrientationM = new float[16];
    public int mOrientationDevice;
    public long mImageTime;
    public Dialog mImageProgress;
}
