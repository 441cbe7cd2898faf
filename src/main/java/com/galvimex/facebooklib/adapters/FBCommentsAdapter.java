/*
 * Binds each Comment to a recycled list row showing the author's picture, name, text, like count,
 * formatted time, and like and delete buttons. When a row is first inflated, the one listener
 * passed in is attached to both of its buttons. Every bind then re-tags both buttons with the
 * row's Comment, so the listener can tell which comment was pressed.
 */
package com.galvimex.facebooklib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.facebooklib.R;
import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.facebooklib.bo.Comment;

public class FBCommentsAdapter extends ListAdapterWithLoader<Comment> {

    protected static final String HTTP_GRAPH_FACEBOOK_COM_PICTURE = "http://graph.facebook.com/%s/picture";

    /**
     * One listener serves the like and delete buttons of every row, so it has to tell them apart
     * by view and read the Comment from the view's tag.
     */
    protected View.OnClickListener mOnClickListener;

    /**
     * This is a suffix appended straight after the number: like_count 3 gives "3" followed by this
     * string.
     */
    protected String mLikes;

    public FBCommentsAdapter(Context context, View.OnClickListener onClickListener) {
        super(context, R.layout.list_item_loader);
        mLikes = context.getString(R.string.number_likes);
        mOnClickListener = onClickListener;
    }

    public FBCommentsAdapter(Context context, int loaderLayoutId, View.OnClickListener onClickListener) {
        super(context, loaderLayoutId);
        mLikes = context.getString(R.string.number_likes);
        mOnClickListener = onClickListener;
    }

    @Override
    protected View doGetView(int type, int position, View convertView, ViewGroup parent) {
        // Listeners are set only on inflation, because a recycled view already carries them.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_facebook_comment, parent, false);
            Button likeButton = (Button) convertView.findViewById(R.id.like_button);
            likeButton.setOnClickListener(mOnClickListener);
            Button deleteButton = (Button) convertView.findViewById(R.id.delete_button);
            deleteButton.setOnClickListener(mOnClickListener);
        }
        final Comment comment = getItem(position);
        Button likeButton = (Button) convertView.findViewById(R.id.like_button);
        // The tag is reset on every bind because a recycled row would otherwise still point at the
        // comment it showed before.
        likeButton.setTag(comment);
        Button deleteButton = (Button) convertView.findViewById(R.id.delete_button);
        deleteButton.setTag(comment);
        final AsyncImageView userPicture = (AsyncImageView) convertView.findViewById(R.id.picture);
        userPicture.setUrl(String.format(HTTP_GRAPH_FACEBOOK_COM_PICTURE, comment.userId));
        TextView userName = (TextView) convertView.findViewById(R.id.name);
        userName.setText(comment.userName);
        TextView userComment = (TextView) convertView.findViewById(R.id.message);
        userComment.setText(comment.message);
        TextView likes = (TextView) convertView.findViewById(R.id.likes);
        likes.setText(comment.like_count + mLikes);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        date.setText(comment.getTime());
        // Both branches set the label, because a recycled row keeps the label from its previous
        // comment.
        if (comment.user_likes) {
            likeButton.setText(R.string.unlike);
        } else {
            likeButton.setText(R.string.like);
        }
        if (comment.can_remove) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the button's space in the row.
            deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

}
