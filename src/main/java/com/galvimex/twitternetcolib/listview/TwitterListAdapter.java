/*
 * Turns TwitterUpdate items into tweet rows, with loader and no-results rows left to
 * ListAdapterWithLoader. doGetView shows the original tweet's author, text, time and avatar when
 * an update is a retweet, naming the retweeter on a separate line, and otherwise shows the
 * update's own fields. Click listeners pass the tweet at the position held in the clicked view's
 * tag to the TwitterAdapterInterface. In single-tweet mode the count is fixed at one, and remove
 * drops the first stored item with a matching id.
 */
package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.utils.EvenRelativeLayout;

public class TwitterListAdapter extends ListAdapterWithLoader<TwitterUpdate> {

    private static final String AROBASE = "@";
    /**
     * Format string that takes the retweeter's name, loaded from twitter_item_retweet_par by every
     * constructor.
     */
    protected String mRetweetedByString;
    /**
     * When true, getCount and getItemCount report one row whatever mData holds.
     */
    private boolean mSingleTweet = false;

    /**
     * Receives reply, retweet, favorite and more clicks; set only by the constructors that take an
     * interface.
     */
    protected TwitterAdapterInterface mInterface;

    /**
     * The row's action buttons carry their row's position as tag; each hands that tweet to the
     * adapter's interface.
     */
    protected final View.OnClickListener mOnReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag must be an Integer position, which getItem resolves to the tweet.
            mInterface.onReplyClicked(getItem((Integer) v.getTag()));
        }
    };
    protected final View.OnClickListener mOnRetweetListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mInterface.onRetweetClicked(getItem((Integer) v.getTag()));
        }
    };
    protected final View.OnClickListener mOnFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mInterface.onFavoriteClicked(getItem((Integer) v.getTag()));
        }
    };
    protected final View.OnClickListener mOnMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mInterface.onMoreClicked(getItem((Integer) v.getTag()));
        }
    };

    public TwitterListAdapter(Context context, int loaderResource) {
        super(context, loaderResource);

        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);
    }

    public TwitterListAdapter(Context context, int loaderResource, int noResultsResource) {
        super(context, loaderResource, noResultsResource);
        
        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);
    }

    public TwitterListAdapter(Context context, int loaderResource, boolean singleTweet) {
        super(context, loaderResource);
        
        mRetweetedByString = context.getString(R.string.twitter_item_retweet_par);

        mSingleTweet = singleTweet;
    }

    /**
     * Chains to the two-argument constructor, so the retweet format string is loaded before the
     * interface is stored.
     */
    public TwitterListAdapter(Context context, int loaderResource, TwitterAdapterInterface adapterInterface) {
        this(context, loaderResource);
        mInterface = adapterInterface;
    }

    public TwitterListAdapter(Context context, int loaderResource, boolean singleTweet,
            TwitterAdapterInterface adapterInterface) {
        this(context, loaderResource, singleTweet);
        mInterface = adapterInterface;
    }

    @Override
    public int getItemCount() {
        // Single-tweet mode reports one item; otherwise the base count is used.
        return mSingleTweet ? 1 : super.getCount();
    }

    @Override
    public int getCount() {
        return mSingleTweet ? 1 : super.getCount();
    }

    public void remove(TwitterUpdate item) {
        // Breaking right after the removal matters, because continuing a for-each loop over a list
        // it has just changed throws ConcurrentModificationException. Only the first match is
        // removed, and with no match the list is unchanged but observers are still notified.
        for(TwitterUpdate iterItem : mData) {
            if(item.id == iterItem.id) {
                mData.remove(iterItem);
                break;
            }
        }

        notifyDataSetChanged();
    }

    protected String getTimeString(Context context, long date) {
        // Turns a millisecond timestamp into a relative time phrase; protected so subclasses can
        // format times differently.
        return TimeAgoHelper.inWordsMillis(context, date);
    }

    @Override
    protected View doGetView(int type, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TwitterUpdate update = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_twitter,
                    null);
            holder = new ViewHolder();
            holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.account = (TextView) convertView.findViewById(R.id.account);
            holder.retweetedBy = (TextView) convertView.findViewById(R.id.retweeted_by);
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);
            holder.retweeted = (ImageView) convertView.findViewById(R.id.retweeted);
            holder.favorited = (ImageView) convertView.findViewById(R.id.favorited);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A non-null retweeted_status marks a retweet: the row shows the original tweet's author
        // and content, while update.user is the account that retweeted it.
        if(update.retweeted_status != null) {
            holder.account.setText(AROBASE + update.retweeted_status.user.screen_name);
            holder.text.setText(Html.fromHtml(update.retweeted_status.text));
            String timeStr = getTimeString(parent.getContext(), update.retweeted_status.created_at);
            holder.time.setText(timeStr);
            holder.image.setUrl(update.retweeted_status.user.profile_image_url);

            // title
            if(!TextUtils.isEmpty(update.retweeted_status.user.name))
                holder.title.setText(update.retweeted_status.user.name.toUpperCase());

            /*
             * retweeted by
             */
            holder.retweetedBy.setText(String.format(mRetweetedByString, update.user.name));
            // The retweeted-by line shows only for retweets and the other branch hides it, since
            // rows are recycled between both kinds.
            holder.retweetedBy.setVisibility(View.VISIBLE);

            // photo
            holder.photo.setVisibility(update.retweeted_status.media_entities != null  ? View.VISIBLE : View.GONE);
        }
        else {
            // Plain tweet: every field comes from the update itself.
            holder.account.setText(AROBASE + update.user.screen_name);
            holder.text.setText(Html.fromHtml(update.text));
            String timeStr = getTimeString(parent.getContext(), update.created_at);
            holder.time.setText(timeStr);
            holder.image.setUrl(update.user.profile_image_url);

            // retweeted by
            holder.retweetedBy.setVisibility(View.GONE);

            // title
            if(!TextUtils.isEmpty(update.user.name))
                holder.title.setText(update.user.name.toUpperCase());

            // photo
            holder.photo.setVisibility(update.media_entities != null  ? View.VISIBLE : View.GONE);

        }

        // retweeted
        holder.retweeted.setVisibility(update.isRetweetedByUser() ? View.VISIBLE : View.GONE);

        // favorited
        holder.favorited.setVisibility(update.favorited ? View.VISIBLE : View.GONE);
        
        // colors
        if(convertView instanceof EvenRelativeLayout) {
            ((EvenRelativeLayout)convertView).setEven((position % 2 == 0));
        }
        
        // Only a root view that is an EvenRelativeLayout gets even or odd shading by position
        // parity.
        return convertView;
    }

    private class ViewHolder {
        AsyncImageView image;
        TextView title;
        TextView time;
        TextView text;
        TextView account;
        TextView retweetedBy;
        ImageView photo;
        ImageView retweeted;
        ImageView favorited;
    }
}
