package com.galvimex.photobooth;

import android.graphics.Bitmap;

/**
 * A filter's thumbnail: its name, the photo with the filter applied, and its index in R.array.filters.
 */
public class PhotoBoothFilteredImage {

    public String filter;
    public Bitmap bitmap;
    public int filterPosition;
}
