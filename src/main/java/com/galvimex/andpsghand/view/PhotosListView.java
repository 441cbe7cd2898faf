/*
 * A ListView subclass that adds no behavior of its own: its three constructors only forward to the
 * matching ListView constructors, so it works in code or in layout XML.
 */
package com.galvimex.andpsghand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PhotosListView extends ListView {

    public PhotosListView(Context context) {
        super(context);
    }

    public PhotosListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PhotosListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
