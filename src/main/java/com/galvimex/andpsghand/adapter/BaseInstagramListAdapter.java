/*
 * Shows Instagram feed entries in a list, each row with the photo, the poster's names and avatar,
 * a relative time, the caption, tags, and like and comment counts. Localized count words are read
 * once in the constructor. Rows keep a ViewHolder in their tag that also records the row's current
 * position. The adapter itself listens for clicks on each likes view, maps the click back to the
 * entry through that position and hands the entry to the OnLikeClickedListener. The data is one
 * ArrayList created in the constructor and changed in place by addItems, addAllFirst and
 * replaceElements.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.foxykeep.datadroid.helpers.TimeAgoHelper;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.OnLikeClickedListener;
import com.galvimex.andpsghand.bo.InstagramFeed;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class BaseInstagramListAdapter extends BaseAdapter implements View.OnClickListener {

    private final OnLikeClickedListener likeListener;
    protected List<InstagramFeed> mDataSet;

    private String mHasLiked;
    private String mAnd;
    private String mOthers;
    private String mOther;

    /**
     * These are suffixes appended straight after a count, for example 1 gives "1" + mLikeString
     * and 5 gives "5" + mLikesString. Any space between number and word must therefore come from
     * the string resources.
     */
    private String mLikeString;
    private String mLikesString;
    private String mCommentString;
    private String mCommentsString;

    public BaseInstagramListAdapter(Context context, OnLikeClickedListener likeListener) {
        this.likeListener = likeListener;
        mDataSet = new ArrayList<InstagramFeed>();
        mHasLiked = context.getString(R.string.instragram_have_liked);
        mAnd = context.getString(R.string.instagram_and);
        mOthers = context.getString(R.string.instagram_others);
        mOther = context.getString(R.string.instagram_other);

        mLikeString = context.getString(R.string.instagram_like);
        mLikesString = context.getString(R.string.instagram_likes);
        mCommentString = context.getString(R.string.instagram_comment);
        mCommentsString = context.getString(R.string.instagram_comments);
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public InstagramFeed getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InstagramFeed update = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instagram_feed, null);
            holder = new ViewHolder();

            holder.image = (AsyncImageView) convertView.findViewById(R.id.image);
            holder.accountName = (TextView) convertView.findViewById(R.id.accountName);
            holder.accountNameComplete = (TextView) convertView.findViewById(R.id.accountNameComplete);
            holder.caption = (TextView) convertView.findViewById(R.id.caption);
            holder.avatar = (AsyncImageView) convertView.findViewById(R.id.avatar);
            holder.time = (TextView) convertView.findViewById(R.id.timeAgo);
            holder.tags = (TextView) convertView.findViewById(R.id.tags);
            holder.likes = (CheckedTextView) convertView.findViewById(R.id.likes);
            holder.comments = (TextView) convertView.findViewById(R.id.comments);

            // The listener is attached once, when the row is inflated. It finds the item at click
            // time through holder.position rather than a captured index, so a recycled row still
            // reports the entry it currently shows.
            holder.likes.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is updated on every bind, so onClick resolves to the entry now shown and not the
        // one the row was first built for.
        holder.position = position;

        holder.image.setUrl(update.standard_resolution.url);
        holder.accountName.setText(update.user.username);
        holder.accountNameComplete.setText(update.user.full_name);
        holder.avatar.setUrl(update.user.profile_picture);
        holder.time.setText(TimeAgoHelper.inWordsSec(parent.getContext(), update.created_time));

        holder.caption.setText(update.caption);

        // A zero or negative count hides the likes view with GONE, so it takes no space. Exactly 1
        // uses the singular suffix and any larger number uses the plural. Comments follow the same
        // rule below.
        if (update.likesCount > 0) {
            if (update.likesCount == 1) {
                holder.likes.setText(update.likesCount + mLikeString);
            } else {
                holder.likes.setText(update.likesCount + mLikesString);
            }
            holder.likes.setVisibility(View.VISIBLE);
        } else {
            holder.likes.setVisibility(View.GONE);
        }

        if (update.commentsCount > 0) {
            if (update.commentsCount == 1) {
                holder.comments.setText(update.commentsCount + mCommentString);
            } else {
                holder.comments.setText(update.commentsCount + mCommentsString);
            }
            holder.comments.setVisibility(View.VISIBLE);
        } else {
            holder.comments.setVisibility(View.GONE);
        }

        // Tags use INVISIBLE rather than GONE, so the tags line keeps its space in the layout even
        // with no tags. Its old text stays from an earlier binding but cannot be seen.
        if (update.tags == null || update.tags.size() == 0) {
            holder.tags.setVisibility(View.INVISIBLE);
        } else {
            holder.tags.setText(update.getTags());
            holder.tags.setVisibility(View.VISIBLE);

        }

        // The checked state mirrors whether the current user has liked the entry. It is reset on
        // every bind, so a recycled row never keeps another entry's state.
        holder.likes.setChecked(update.user_has_liked);

        return convertView;
    }

    private class ViewHolder {
        int position;
        AsyncImageView image;
        TextView accountName;
        TextView accountNameComplete;
        TextView caption;
        AsyncImageView avatar;
        TextView time;
        TextView tags;
        CheckedTextView likes;
        TextView comments;
    }

    @Override
    public void onClick(View view) {
        // The holder is read from the clicked view's direct parent, so the likes view must be a
        // direct child of the row root for the tag lookup to find it. A null tag makes the click
        // do nothing.
        ViewHolder holder = (ViewHolder) ((View) view.getParent()).getTag();
        if (holder != null) {
            switch (view.getId()) {
            case R.id.likes:
                likeListener.onLikeClicked(getItem(holder.position));
                break;
            }
        }
    }

    /**
     * A null list is ignored. Unlike addAllFirst, this sends no change notification, so the list
     * view shows the new entries only after the next notifyDataSetChanged.
     */
    public void addItems(List<InstagramFeed> resultFeeds) {
        if (resultFeeds != null) {
            mDataSet.addAll(resultFeeds);
        }
    }

    /**
     * New entries go in front of the existing ones, keeping their given order: [c, d] added to [a,
     * b] gives [c, d, a, b]. A null argument throws NullPointerException from ArrayList.addAll.
     */
    public void addAllFirst(ArrayList<InstagramFeed> resultFeeds) {
        mDataSet.addAll(0, resultFeeds);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so references from getDataSet stay valid.
     * Observers are not notified.
     */
    public void replaceElements(List<InstagramFeed> newElements) {
        mDataSet.clear();
        mDataSet.addAll(newElements);
    }

    /**
     * This returns the live list, not a copy. Changes made through it bypass the adapter and need
     * a notifyDataSetChanged before they appear.
     */
    public List<InstagramFeed> getDataSet() {
        return mDataSet;
    }
}
