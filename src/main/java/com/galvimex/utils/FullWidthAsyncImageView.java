/*
 * Once a drawable is loaded, takes the full width the parent offers and a height scaled by the
 * drawable's own aspect ratio. Until then it measures like a normal image view.
 */
package com.galvimex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galvimex.asyncimageview.AsyncImageView;

/**
 * An AsyncImageView as wide as it is allowed, its height following the picture's proportions.
 */
public class FullWidthAsyncImageView extends AsyncImageView {

    public FullWidthAsyncImageView(Context context) {
        super(context);
    }

    public FullWidthAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A missing drawable, or one without an intrinsic width, would divide by zero, so the
        // default measure is used.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1080 and a 400x300 picture give 1080*300/400 = 810; integer division
        // drops any remainder.
        setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
}
