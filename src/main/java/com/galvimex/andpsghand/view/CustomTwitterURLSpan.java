package com.galvimex.andpsghand.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link in a tweet's text: a tap opens its address in the browser.
 */
public class CustomTwitterURLSpan extends URLSpan {

    private final Context mContext;

    public CustomTwitterURLSpan(String url, Context context) {
        super(url);
        mContext = context;
    }

    @Override
    public void onClick(View widget) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getURL())));
    }
}
