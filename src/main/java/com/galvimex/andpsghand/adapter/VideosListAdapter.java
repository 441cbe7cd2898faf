/*
 * Lists DailyMotionVideo items as rows with a thumbnail and title, inflating mLayoutID, which is
 * item_video_list unless setCustomLayout replaces it. getView sends every position straight to
 * doGetView with type 0 and getCount returns mData.size(), so every row comes from an item in
 * mData. Recycled rows keep their child views in a VideosViewHolder tag.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterWithLoader;
import com.galvimex.andpsghand.bo.DailyMotionVideo;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.asyncimageview.AsyncImageView;
import com.squareup.picasso.Picasso;

public class VideosListAdapter extends ListAdapterWithLoader<DailyMotionVideo> {

    private Context mContext;

    private int mLayoutID = R.layout.item_video_list;

    private String noResultMessage;

    public VideosListAdapter(Context context, int loaderResourceId) {
        super(context, loaderResourceId);

        mContext = context;
    }

    /**
     * Only rows inflated after this call use the new layout; recycled rows keep the layout they
     * were built from.
     */
    public void setCustomLayout(int layoutId) {
        mLayoutID = layoutId;
    }

    
    
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return doGetView(0, position, convertView, parent);
    }

    @Override
    protected View doGetView(int type, int position, View convertView, ViewGroup parent) {
        // A holder is built on every call but kept only when a new row is inflated; recycled rows
        // use the holder from their tag.
        VideosViewHolder viewHolder = new VideosViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutID, null);
            viewHolder.pic = (AsyncImageView) convertView.findViewById(R.id.videoImage);
            viewHolder.title = (TextCustomFontView) convertView.findViewById(R.id.videos_title);
            viewHolder.duration = (TextCustomFontView) convertView.findViewById(R.id.videos_duration);
            viewHolder.totalviews = (TextCustomFontView) convertView.findViewById(R.id.videos_views);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideosViewHolder) convertView.getTag();
        }

        DailyMotionVideo item = getItem(position);
        // Picasso scales the thumbnail to the image view's size and center-crops it to fill the
        // view.
        Picasso.with(mContext).load(item.img).fit().centerCrop()
                .into(viewHolder.pic);

        viewHolder.title.setText(item.title);

        return convertView;
    }

    static class VideosViewHolder {
        TextCustomFontView duration;
        TextCustomFontView totalviews;
        TextCustomFontView title;
        AsyncImageView pic;
    }
}
