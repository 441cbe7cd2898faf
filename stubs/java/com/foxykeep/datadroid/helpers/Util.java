package com.foxykeep.datadroid.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.foxykeep.datadroid.R;

/**
 * Stand-in for the datadroid fork's Util: the loader and "no results" states of a screen built on
 * the library's viewSwitcher and layout_loader.
 */
public final class Util {

    private Util() {
    }

    /**
     * Shows the content, the second child of the viewSwitcher.
     */
    public static void switchViewSwitcher(Activity activity) {
        ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).setDisplayedChild(1);
    }

    public static void setNoResults(Activity activity) {
        setNoResults(activity.getWindow().getDecorView());
    }

    /**
     * The loader stops and says that there is nothing to show.
     */
    public static void setNoResults(View root) {
        root.findViewById(R.id.loader_progress).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.loader_text)).setText(R.string.progress_no_results);
    }
}
