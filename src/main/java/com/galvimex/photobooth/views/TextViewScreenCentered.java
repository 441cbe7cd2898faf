/*
 * A TextView that reads the screen width from ViewScreenCenteredHelper when it is built and again
 * after each configuration change. It passes that width to the helper's onMeasure after the normal
 * measure pass.
 */
package com.galvimex.photobooth.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvimex.photobooth.ViewScreenCenteredHelper;

public class TextViewScreenCentered extends TextView {

    /**
     * Refreshed in onConfigurationChanged so that after a rotation the next measure uses the new
     * screen width.
     */
    private int mWidth;

    public TextViewScreenCentered(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TextViewScreenCentered(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewScreenCentered(Context context) {
        super(context);
        init();
    }

    private void init() {
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The standard measure runs first, so the helper works on a view whose measured size is
        // already set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewScreenCenteredHelper.onMeasure(this, mWidth);
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mWidth = ViewScreenCenteredHelper.getScreenWidth(getContext());
    }

}
