package com.galvimex.photobooth;

import android.content.Context;
import android.view.View;

/**
 * Centres a view's content on the screen rather than on its parent: the view is shifted by the
 * distance between its centre and the screen's.
 */
public class ViewScreenCenteredHelper {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Called after the view is measured; it takes effect once the view is placed.
     */
    public static void onMeasure(final View view, final int screenWidth) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                float centre = location[0] - view.getTranslationX() + view.getWidth() / 2f;
                view.setTranslationX(screenWidth / 2f - centre);
            }
        });
    }
}
