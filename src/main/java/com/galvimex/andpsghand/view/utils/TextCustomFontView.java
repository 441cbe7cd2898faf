/*
 * A TextView that sets its typeface from the font asset named in its XML attribute, or
 * PSG-Regular.otf when none is given. Font loading goes through TypeFaceProvider.
 */
package com.galvimex.andpsghand.view.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.galvimex.andpsghand.R;

public class TextCustomFontView extends TextView {

    private static final String TAG = "TextViewPlus";
    private static final String DEFAULT_FONT = "PSG-Regular.otf";

    /**
     * Without attributes no custom font is applied, so the view keeps the default typeface.
     */
    public TextCustomFontView(Context context) {
        super(context);
    }

    public TextCustomFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextCustomFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        TypedArray arr = ctx.obtainStyledAttributes(attrs, R.styleable.TextCustomFontView, 0, 0);
        // Index 0 is the first attribute in the TextCustomFontView styleable; it is null when the
        // layout does not set it.
        String customFont = arr.getString(0);

        if (customFont == null) {
            customFont = DEFAULT_FONT;
        }

        setCustomFont(ctx, customFont);

        // The TypedArray is recycled only after the font name has been read from it.
        arr.recycle();
    }

    /**
     * Returns false and logs the error when the lookup or setTypeface throws; the view then keeps
     * its current typeface.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        boolean result = false;
        try {
            Typeface tf = TypeFaceProvider.getTypeFace(ctx, asset);
            setTypeface(tf);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
        }

        return result;
    }
}
