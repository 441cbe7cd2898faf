/*
 * Shows one tweet as a card and reports taps on its four action buttons. The attribute
 * constructors inflate the layout and wire every button to one shared click listener.
 * setTwitterFeed then fills the name, handle, linked text, relative time, button states and an
 * optional photo from a TwitterUpdate. When a button is tapped, the listener turns its view id
 * into one of the public button codes. It hands that code to the registered OnButtonClickListener
 * along with the update shown at that moment.
 */
package com.galvimex.andpsghand.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.utils.Utils;
import com.galvimex.twitternetcolib.bo.MediaEntity;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class TwitterFeedView extends FrameLayout {

	/**
	 * Button codes passed to OnButtonClickListener, looked up from view ids through sIdMap.
	 */
	public static final int ANSWER = 0;
	public static final int RETWEET = 1;
	public static final int FAVORITE = 2;
	public static final int MORE = 3;
	
	public static interface OnButtonClickListener {
		public void onClick(int button, View view, TwitterUpdate twitterFeed);
	}
	
	private OnButtonClickListener mListener;
	private View mAnswer;
	private View mRetweet;
	private View mFavorite;
	private View mMore;
	private TextView mName;
	private TextView mAccountName;
	private TextView mTime;
	private TextView mText;
	private ImageView mImage;
	private ImageView mLogo;
	private TwitterUpdate mUpdate;
	private View.OnClickListener mClickListener;
	/**
	 * Maps each action button's view id to its button code; it is filled once in the static block
	 * and only read afterwards.
	 */
	private static final Map<Integer, Integer> sIdMap = new HashMap<Integer, Integer>();
	static {
		sIdMap.put(R.id.answer_btn, ANSWER);
		sIdMap.put(R.id.retweet_btn, RETWEET);
		sIdMap.put(R.id.favorite_btn, FAVORITE);
		sIdMap.put(R.id.more_btn, MORE);
	}

	public TwitterFeedView(Context context) {
		super(context);
	}

	public TwitterFeedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFields();
	}

	public TwitterFeedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFields();
	}
	
	public void initFields() {
		mClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is dropped when no listener is set. Only the four buttons below get
				// this listener, and all four ids are in sIdMap, so the lookup finds a code before
				// it is unboxed to int.
				if (mListener != null)
					mListener.onClick(sIdMap.get(v.getId()), v, mUpdate);
			}
		};
		// Inflating with this as the root attaches the layout's children under this FrameLayout,
		// so the findViewById calls below must come after it.
		LayoutInflater.from(getContext()).inflate(R.layout.view_twitter, this);
		mLogo = (ImageView) findViewById(R.id.logo);
		mImage = (ImageView) findViewById(R.id.media_image);
		mName = (TextView) findViewById(R.id.name);
		mAccountName = (TextView) findViewById(R.id.account_name);
		mTime = (TextView) findViewById(R.id.time);
		mText = (TextView) findViewById(R.id.text);
		mAnswer = findViewById(R.id.answer_btn);
		mAnswer.setOnClickListener(mClickListener);
		mRetweet = findViewById(R.id.retweet_btn);
		mRetweet.setOnClickListener(mClickListener);
		mFavorite = findViewById(R.id.favorite_btn);
		mFavorite.setOnClickListener(mClickListener);
		mMore = findViewById(R.id.more_btn);
		mMore.setOnClickListener(mClickListener);
	}

	/**
	 * Needs initFields to have run, since every child view reference comes from it. Rows can be
	 * reused, so each call resets the button states and image visibility instead of relying on an
	 * earlier call.
	 */
	public void setTwitterFeed(TwitterUpdate update) {
		mUpdate = update;
		// Every "_normal" substring is removed from the profile image URL before Picasso loads it
		// asynchronously into the logo view.
		Picasso.with(getContext()).load(update.user.profile_image_url.replaceAll("_normal", "")).into(mLogo);
		mName.setText(update.user.name);
		mAccountName.setText("@" + update.user.screen_name);
		mText.setText(TwitterHelper.addLinks(update.text, getContext()));
		mTime.setText(Utils.timeAgo(update.created_at));
		// Once a tweet is retweeted, the retweet button is disabled; the favorite button stays
		// enabled.
		mRetweet.setEnabled(!update.retweeted);
		// setActivated exists only from API 11 (Honeycomb), so older devices show no activated
		// state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mRetweet.setActivated(update.retweeted);
			mFavorite.setActivated(update.favorited);
		}
		// The image stays GONE unless a photo entity is found. Only the first entity whose type
		// equals "photo", in any case, is loaded. For example, with [video, photo, photo] the
		// second entity is shown and the loop stops.
		int mediaVisibility = View.GONE;
		if (update.media_entities != null) {
			for (MediaEntity media : update.media_entities) {
				if (TwitterHelper.PHOTO.equalsIgnoreCase(media.type)) {
					mediaVisibility = View.VISIBLE;
					Picasso.with(getContext()).load(media.media_url).into(mImage);
					break;
				}
			}
		}
		mImage.setVisibility(mediaVisibility);
	}

	/**
	 * Passing null makes later button taps do nothing.
	 */
	public void setOnButtonClickListener(OnButtonClickListener listener) {
		mListener = listener;
	}
}
