/*
 * Backs a multi-selection grid of drawable images, where any number of positions can be checked at
 * once. Thumbnails load through Picasso, scaled to fit inside each ImageView without cropping, and
 * checked rows show the activated marker.
 */
package com.galvimex.photobooth.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.photobooth.R;
import com.galvimex.utils.CheckableRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoBoothImagesAdapter extends ArrayListAdapter<Integer> {

    /**
     * Each position appears at most once, since setChecked only adds a position it does not
     * already contain.
     */
    private ArrayList<Integer> mCheckedPositions = new ArrayList<Integer>();

    public PhotoBoothImagesAdapter(Context context, ArrayList<Integer> mData) {
        super(mData);
    }

    public boolean setChecked(int pos) {
        boolean checked;
        if (!mCheckedPositions.contains(pos)) {
            checked = true;
            mCheckedPositions.add(pos);
        } else {
            checked = false;
            // Boxed so that the object overload of remove runs; remove with an int would drop the
            // element at that index instead.
            mCheckedPositions.remove(Integer.valueOf(pos));
        }
        notifyDataSetChanged();
        return checked;
    }

    @Override
    public View doGetView(int position, View inflatedView, ViewGroup parent,
            Integer item) {
        ImageView image = (ImageView)inflatedView.findViewById(R.id.image);
        Picasso.with(image.getContext()).load(item.intValue()).fit().centerInside().into(image);
        CheckableRelativeLayout layout = (CheckableRelativeLayout)inflatedView;
        layout.setChecked(mCheckedPositions.contains(position));
        inflatedView.findViewById(R.id.activated).setVisibility(
                mCheckedPositions.contains(position) ? View.VISIBLE : View.INVISIBLE);
        return inflatedView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image;
    }

}
