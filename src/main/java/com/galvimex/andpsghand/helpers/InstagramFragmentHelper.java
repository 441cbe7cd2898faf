/*
 * Handles a tap on a feed list: it takes the adapter item at the tapped position, reads its link
 * and opens InstagramDetailsActivity with that link under the URL key.
 */
package com.galvimex.andpsghand.helpers;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;

import com.galvimex.andpsghand.bo.InstagramFeed;
import com.galvimex.andpsghand.phone.InstagramDetailsActivity;

public class InstagramFragmentHelper {

    private static final String TAG = InstagramPrefsHelper.class.getSimpleName();

    public static final String TWEET = "TWEET";
    public static final String URL = "url";

    /**
     * The adapter must hold InstagramFeed items or the cast throws; a null item starts nothing.
     */
    public static void onItemClick(int position, AbsListView abslistview, FragmentActivity activity) {
        InstagramFeed newFeed = (InstagramFeed) (abslistview.getAdapter()).getItem(position);
        if (newFeed != null) {
            Intent intentUrl = new Intent(activity, InstagramDetailsActivity.class);
            // CLEAR_TOP means that if a details screen is already in the task, the activities
            // above it close instead of another copy stacking up.
            intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentUrl.putExtra(URL, newFeed.link);
            activity.startActivity(intentUrl);
        }
    }

}
