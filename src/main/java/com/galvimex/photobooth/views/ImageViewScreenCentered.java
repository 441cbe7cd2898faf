/*
 * An ImageView that caches the screen width from ViewScreenCenteredHelper when it is built and
 * again on every configuration change. After normal measuring, it passes itself and that width to
 * the helper's onMeasure. It adds no other behaviour to ImageView.
 */
package com.galvimex.photobooth.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvimex.photobooth.ViewScreenCenteredHelper;

public class ImageViewScreenCentered extends ImageView {

    private int mWidth;

    private void init() {
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

    public ImageViewScreenCentered(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImageViewScreenCentered(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewScreenCentered(Context context) {
        super(context);
        init();
    }

    /**
     * WrongCall is suppressed because the helper's method named onMeasure is called directly here.
     */
    @SuppressLint("WrongCall")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewScreenCenteredHelper.onMeasure(this, mWidth);
    }

    /**
     * The screen width can change with rotation, so the cached value is refreshed before the next
     * measure.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

}
