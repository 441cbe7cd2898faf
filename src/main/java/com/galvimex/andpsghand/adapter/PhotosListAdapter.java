/*
 * Binds an album's photos into rows, each showing the picture loaded from its img URL and its
 * title. getView sends every position to doGetView with OBJECT_TYPE, and getCount counts only the
 * data, so every position has a data item behind it.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterWithLoader;
import com.galvimex.andpsghand.bo.ItemPhotos;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.asyncimageview.AsyncImageView;

/**
 * Photo rows of an album: the picture and its title.
 */
public class PhotosListAdapter extends ListAdapterWithLoader<ItemPhotos> {

    /**
     * Kept for inflating rows; the constructor also hands it to the loader base class.
     */
    private Context mContext;

    public PhotosListAdapter(Context context, int loaderResourceId) {
        super(context, loaderResourceId);
        mContext = context;
    }

    /**
     * The album's photos are all there: no loader row follows them.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return doGetView(OBJECT_TYPE, position, convertView, parent);
    }

    @Override
    protected View doGetView(int type, int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and both views are bound again below so it shows the
        // current item.
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the root's layout
            // attributes, and the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_list, parent, false);
        }
        ItemPhotos item = getItem(position);
        ((AsyncImageView) convertView.findViewById(R.id.photoImage)).setUrl(item.img);
        ((TextCustomFontView) convertView.findViewById(R.id.photo_title)).setText(item.title);
        return convertView;
    }
}
