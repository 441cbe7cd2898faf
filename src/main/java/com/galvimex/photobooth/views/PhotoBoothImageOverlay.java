/*
 * A plain mutable record of one overlay image: its bitmap and resource id, position, size, ratio,
 * angle, scale and transform matrix, with no behaviour of its own.
 */
package com.galvimex.photobooth.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.galvimex.photobooth.utils.Vector2D;

public class PhotoBoothImageOverlay {
    public Vector2D mPosition = new Vector2D(0, 0);
    public int width = 0;
    public int height = 0;
    public float mRatio = 1.0f;
    public float mAngle = 0.0f;
    /**
     * matrix and bitmap start as null until some caller assigns them.
     */
    public Matrix matrix;
    public Bitmap bitmap;
    public float currentScale = 1.0f;
    public int resourceId;
}
