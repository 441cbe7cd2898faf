package com.galvimex.twitternetcolib.abstracts;

import android.os.Bundle;

import com.galvimex.twitternetcolib.data.TwitterService;

/**
 * Called by TwitterListView with a WORKER_TYPE and the paging bundle to fetch more tweets.
 */
public interface ListViewLoader {

    void loadItems(TwitterService.WORKER_TYPE request, Bundle params);
}
