package com.galvimex.photobooth.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the camera's JPEG pictures.
 */
public class ImageUtil {

    /**
     * Subsampled by powers of two while the picture stays at least as large as asked.
     */
    public static Bitmap decodeFile(byte[] jpeg, int requestedWidth, int requestedHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= requestedWidth && options.outHeight / (sample * 2) >= requestedHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
    }
}
