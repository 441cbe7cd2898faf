package com.galvimex.andpsghand.view.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each asset font once and keeps it for every view that asks for it again.
 */
public class TypeFaceProvider {

    private static final HashMap<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    public static synchronized Typeface getTypeFace(Context context, String asset) {
        Typeface typeface = TYPEFACES.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            TYPEFACES.put(asset, typeface);
        }
        return typeface;
    }
}
