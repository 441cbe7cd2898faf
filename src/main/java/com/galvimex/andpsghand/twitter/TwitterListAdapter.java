/*
 * Adapter for the Twitter list, built on a loader-row adapter: each row is a TwitterFeedView, rows
 * are reused through a tagged holder, and the feed view's retweet, reply, favorite and more
 * buttons are routed to the TwitterAdapterInterface given at construction, which TwitterFragment
 * fills with itself.
 */
package com.galvimex.andpsghand.twitter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.view.TwitterFeedView;
import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

public class TwitterListAdapter extends ListAdapterWithLoader<TwitterUpdate> {

	private static final String HTTP = "http";

	protected static final String AROBASE = "@";

	private static final String TAG = TwitterListAdapter.class.getSimpleName();

	protected String mRetweetedByString;

	protected boolean mSingleTweet;
	protected TwitterAdapterInterface mInterface;

	private Context mContext;

	public TwitterListAdapter(Context context, int loaderResource, TwitterAdapterInterface anInterface) {
		super(context, loaderResource);
		mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);
		mContext = context;
		mInterface = anInterface;
	}

	@Override
	public int getItemCount() {
		// With mSingleTweet true both counts report 1 whatever the data size, so 20 loaded updates
		// still show as a single row.
		return (mSingleTweet) ? 1 : super.getCount();
	}

	@Override
	public int getCount() {
		return (mSingleTweet) ? 1 : super.getCount();
	}

	/**
	 * Matches by id rather than identity and removes only the first match; the break after
	 * removing avoids iterating a list that has just changed. The list is redrawn even when
	 * nothing matched.
	 */
	public void remove(TwitterUpdate update) {
		for (TwitterUpdate it : mData) {
			if (update.id == it.id) {
				mData.remove(it);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	protected View doGetView(int type, int position, View convertView,
			ViewGroup parent) {
		TwitterUpdate update = getItem(position);

		ViewHolder holder;
		// A new row is inflated and gets the shared button listener once; recycled rows take their
		// holder from the tag and only rebind the update.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_twitter, parent, false);
			holder = new ViewHolder();
			holder.feedView = (TwitterFeedView) convertView.findViewById(R.id.feed);
			holder.feedView.setOnButtonClickListener(mListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.feedView.setTwitterFeed(update);

		return convertView;
	}

	private class ViewHolder {
		TwitterFeedView feedView;
	}

	/**
	 * One listener serves every row and dispatches on the clicked view's id; any other id is
	 * ignored.
	 */
	private TwitterFeedView.OnButtonClickListener mListener = new TwitterFeedView.OnButtonClickListener() {
		@Override
		public void onClick(int feedid, View view, TwitterUpdate twitterUpdate) {
			switch (view.getId()) {
				case R.id.retweet_btn:
					mInterface.onRetweetClicked(twitterUpdate);
					break;
				case R.id.answer_btn:
					mInterface.onReplyClicked(twitterUpdate);
					break;
				case R.id.favorite_btn:
					mInterface.onFavoriteClicked(twitterUpdate);
					break;
				case R.id.more_btn:
					mInterface.onMoreClicked(twitterUpdate);
					break;
				default:
					break;
			}
		}
	};
}
