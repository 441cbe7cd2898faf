/*
 * Binds a list of ItemAlbums to rows that show a locale-formatted date, a title and an image
 * loaded through Picasso. It builds on ListAdapterGene, reading the mItems list and mActivity from
 * it. getView hands each row to getItemView, which reuses recycled rows through a ViewHolder kept
 * in the row's tag. setItems swaps the whole list and addItems appends to it, and both ask the
 * list view to redraw.
 */
package com.galvimex.andpsghand.adapter;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterGene;
import com.galvimex.andpsghand.bo.ItemAlbums;
import com.galvimex.andpsghand.utils.Utils;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class AlbumsListAdapter extends ListAdapterGene<ItemAlbums> {

    private Picasso mPicasso;

    public AlbumsListAdapter(List<ItemAlbums> items, Activity activity) {
        super(items, activity);
        // One Picasso instance is fetched at construction and reused for every row's image
        // request.
        mPicasso = Utils.getPicasso(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    private View getItemView(int position, View convertView) {
        final ItemAlbums item = mItems.get(position);
        final ViewHolder holder;
        // Only a freshly inflated row looks up its child views. A recycled row gets them back from
        // the tag set below, so the tag must be in place before the row is ever recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_albums, null);
            holder = new ViewHolder();
            holder.date = (TextCustomFontView) convertView.findViewById(R.id.date);
            holder.title = (TextCustomFontView) convertView.findViewById(R.id.title);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The date is formatted with the device's short date pattern, so the same date may read
        // day-first or month-first depending on the user's settings.
        final String dat = DateFormat.getDateFormat(mActivity).format(item.date);
        holder.date.setText(dat);
        holder.title.setText((item.title != null ? item.title : ""));
        // Picasso replaces any earlier pending request for the same ImageView, so a recycled row
        // shows bg_img and then this item's image, not the previous item's. fit and centerCrop
        // size the image to the view's measured bounds.
        RequestCreator creator = mPicasso.load(item.img).placeholder(R.drawable.bg_img).fit().centerCrop();
        creator.into(holder.logo);
        return convertView;
    }

    /**
     * Replaces the list, and the list view shows it.
     */
    public void setItems(List<ItemAlbums> items) {
        mItems = null;
        mItems = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ItemAlbums> items) {
        // A null list is replaced by an empty ArrayList before appending. A list passed to the
        // constructor or to setItems is appended to in place, so it must support addAll.
        if (mItems == null) {
            mItems = new ArrayList<ItemAlbums>();
        }
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    protected static class ViewHolder {
        public TextCustomFontView date;
        public TextCustomFontView title;
        public ImageView logo;
    }
}
