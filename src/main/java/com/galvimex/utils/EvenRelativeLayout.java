/*
 * Paints its own background with one of two colour resources, chosen by the flag the caller passes
 * to setEven.
 */
package com.galvimex.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A list row whose background alternates: even rows take the even colour.
 */
public class EvenRelativeLayout extends RelativeLayout {

    public EvenRelativeLayout(Context context) {
        super(context);
    }

    public EvenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEven(boolean even) {
        // ContextCompat.getColor resolves the colour on old and new API levels alike.
        setBackgroundColor(ContextCompat.getColor(getContext(), even ? R.color.row_even : R.color.row_odd));
    }
}
