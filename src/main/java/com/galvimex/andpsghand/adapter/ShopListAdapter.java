/*
 * Shows ItemShop entries as shop rows with title, description, price and logo, reading items and
 * the activity from ListAdapterGene's mItems and mActivity. getView hands each position to
 * getItemView, which inflates item_shop only when no recycled row is given and caches its child
 * views in a ViewHolder stored as the row's tag.
 */
package com.galvimex.andpsghand.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListAdapterGene;
import com.galvimex.andpsghand.bo.ItemShop;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;
import com.galvimex.utils.FullWidthAsyncImageView;

import java.util.List;

public class ShopListAdapter extends ListAdapterGene<ItemShop> {

    public ShopListAdapter(List<ItemShop> items, Activity activity) {
        super(items, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    private View getItemView(int position, View convertView) {
        final ItemShop tempItem = mItems.get(position);

        ViewHolder viewHolder;
        // Recycled rows skip inflation and lookups and take their child views from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shop, null);

            viewHolder = new ViewHolder();
            viewHolder.isTitle = (TextCustomFontView) convertView.findViewById(R.id.is_title);
            viewHolder.isDescription = (TextCustomFontView) convertView.findViewById(
                    R.id.is_description);
            viewHolder.isPrix = (TextCustomFontView) convertView.findViewById(R.id.is_prix);

            viewHolder.logo = (FullWidthAsyncImageView) convertView.findViewById(R.id.logo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // String concatenation turns each field into text whatever its declared type.
        viewHolder.isTitle.setText("" + tempItem.title);
        viewHolder.isDescription.setText("" + tempItem.desc);
        // The stored price is shown with ",00" appended and the euro string resource after it, so
        // a price of 25 becomes "25,00" followed by that string.
        viewHolder.isPrix.setText(tempItem.price + ",00" + mActivity.getResources().getString(R.string.euro));
        // The logo view receives the image address as text through setUrl.
        viewHolder.logo.setUrl("" + tempItem.img);
        return convertView;
    }

    protected static class ViewHolder {
        public FullWidthAsyncImageView logo;
        public TextCustomFontView isTitle;
        public TextCustomFontView isDescription;
        public TextCustomFontView isPrix;
    }
}
