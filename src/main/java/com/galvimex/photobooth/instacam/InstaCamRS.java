/*
 * Applies one of eight colour filters by reading a bitmap's pixels into an int array, mapping each
 * through filter and writing them back; the bitmap must be mutable for setPixels. Alpha is kept,
 * and each channel is clamped to 0–255.
 */
package com.galvimex.photobooth.instacam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The photo booth's filters, applied in place to a bitmap's pixels; the index is the filter's in
 * R.array.filters: original, black and white, sepia, negative, bright, contrast, cold, warm.
 */
public class InstaCamRS {

    /**
     * The context is not used.
     */
    public InstaCamRS(Context context) {
    }

    public void applyFilter(Bitmap bitmap, int filterIndex) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filter(pixels[i], filterIndex);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    static int filter(int pixel, int filterIndex) {
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        // A weighted grey: for example, r=200, g=100, b=50 gives (6000+5900+550)/100 = 124, and
        // sepia then yields 164, 144, 104.
        int grey = (r * 30 + g * 59 + b * 11) / 100;
        switch (filterIndex) {
            case 1:
                return rgb(pixel, grey, grey, grey);
            case 2:
                return rgb(pixel, grey + 40, grey + 20, grey - 20);
            case 3:
                return rgb(pixel, 255 - r, 255 - g, 255 - b);
            case 4:
                return rgb(pixel, r + 40, g + 40, b + 40);
            case 5:
                // Stretches each channel away from 128 by 1.5: 200 becomes 236, while 20 becomes
                // -34 and is clamped to 0.
                return rgb(pixel, (r - 128) * 3 / 2 + 128, (g - 128) * 3 / 2 + 128, (b - 128) * 3 / 2 + 128);
            case 6:
                return rgb(pixel, r - 20, g, b + 30);
            case 7:
                return rgb(pixel, r + 30, g + 10, b - 20);
            // Index 0 and any unknown index return the pixel unchanged.
            default:
                return pixel;
        }
    }

    private static int rgb(int pixel, int r, int g, int b) {
        return Color.argb(Color.alpha(pixel), clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
