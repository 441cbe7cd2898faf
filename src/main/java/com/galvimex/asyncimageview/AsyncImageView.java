/*
 * An ImageView whose picture comes from a URL through Picasso, with an optional default drawable
 * used as the placeholder and for an empty URL. setUrl and setPaused share mUrl and mPaused: a URL
 * set while paused is only stored, and unpausing loads the latest one.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * An ImageView that loads its picture from a URL (attribute or setUrl), showing defaultSrc until
 * it arrives. While paused (a list being flung) it keeps the URL and loads it when resumed.
 */
public class AsyncImageView extends ImageView {

    private String mUrl;
    private Drawable mDefault;
    private boolean mPaused;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView, defStyle, 0);
        mDefault = a.getDrawable(R.styleable.AsyncImageView_defaultSrc);
        String url = a.getString(R.styleable.AsyncImageView_url);
        // The attributes are copied out before recycling. setUrl then loads at once, since a new
        // view is not paused.
        a.recycle();
        setUrl(url);
    }

    public void setUrl(String url) {
        mUrl = url;
        if (!mPaused) {
            load();
        }
    }

    /**
     * Pausing cancels nothing already requested; it only holds back later setUrl calls.
     */
    public void setPaused(boolean paused) {
        mPaused = paused;
        if (!paused) {
            load();
        }
    }

    private void load() {
        Picasso picasso = Picasso.with(getContext());
        // A null or empty URL cancels any pending request for this view so a late result cannot
        // replace the default, which may be null and clear the image.
        if (TextUtils.isEmpty(mUrl)) {
            picasso.cancelRequest(this);
            setImageDrawable(mDefault);
            return;
        }
        RequestCreator request = picasso.load(mUrl);
        if (mDefault != null) {
            request.placeholder(mDefault);
        }
        request.into(this);
    }
}
