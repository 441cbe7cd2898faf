/*
 * Variant of TwitterFragment that uses the account name as a search query, shows it as the title,
 * and always loads GET_TWEETS_FOR_HASHTAG, whatever worker type the list asks for.
 */
package com.galvimex.andpsghand.twitter;

import android.os.Bundle;

import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;

public class TwitterHashTagFragment extends TwitterFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle = mTwitterName;
	}

	@Override
	public void loadItems(WORKER_TYPE type, Bundle params) {
		params.putString("query", mTwitterName);
		loadRequest(WORKER_TYPE.GET_TWEETS_FOR_HASHTAG, params);
		setLoading(true);
	}

	@Override
	public void onRequestFinishedError(WORKER_TYPE worker, Bundle bd) {
		super.onRequestFinishedError(worker, bd);
	}

}
