/*
 * Binds each Post to a recycled list row showing an optional picture, name, message, caption, a
 * likes/shares/comments summary, formatted time and type icon.
 */
package com.galvimex.facebooklib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.facebooklib.R;
import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.facebooklib.bo.Post;

public class FBPostsAdapter extends ListAdapterWithLoader<Post> {

    public FBPostsAdapter(Context context) {
        super(context, R.layout.list_item_loader);
    }

    @Override
    protected View doGetView(int type, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_facebook_post, parent, false);
        }
        // Post.getLikes returns null when likes, shares and comment list are all zero.
        Post post = getItem(position);
        // Both branches set visibility, because a recycled row may still show the previous post's
        // picture.
        if (post.picture != null) {
            ((AsyncImageView) convertView.findViewById(R.id.picture)).setUrl(post.picture);
            convertView.findViewById(R.id.picture).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.picture).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(post.name);
        ((TextView) convertView.findViewById(R.id.message)).setText(post.message);
        ((TextView) convertView.findViewById(R.id.caption)).setText(post.caption);
        ((TextView) convertView.findViewById(R.id.likes)).setText(post.getLikes(convertView.getContext()));
        ((TextView) convertView.findViewById(R.id.date)).setText(post.getTime());
        ((AsyncImageView) convertView.findViewById(R.id.imageType)).setUrl(post.icon);
        return convertView;
    }

}
