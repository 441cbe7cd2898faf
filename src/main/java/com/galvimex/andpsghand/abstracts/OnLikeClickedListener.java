/*
 * Callback for a like action on one Instagram feed item.
 */
package com.galvimex.andpsghand.abstracts;

import com.galvimex.andpsghand.bo.InstagramFeed;

public interface OnLikeClickedListener {
    public void onLikeClicked(InstagramFeed instagramFeed);
}
