/*
 * Backs a single-selection list of border thumbnails, each item an Android drawable resource id.
 * setChecked records the selected position and forces a redraw, and doGetView draws every visible
 * row from that one field, so the checked state and the activated marker follow it.
 */
package com.galvimex.photobooth.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.photobooth.R;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class PhotoBoothBorderAdapter extends ArrayListAdapter<Integer> {

    /**
     * -1 means no border is selected.
     */
    private int checkedPos = -1;

    public PhotoBoothBorderAdapter(ArrayList<Integer> mData) {
        super(mData);
    }

    /**
     * Toggles: a new position becomes the only selection and returns true; tapping the selected
     * one clears it to -1 and returns false.
     */
    public boolean setChecked(int pos) {
        boolean checked;
        if (checkedPos != pos) {
            checked = true;
            checkedPos = pos;
        } else {
            checked = false;
            checkedPos = -1;
        }
        notifyDataSetChanged();
        return checked;
    }

    @Override
    public View doGetView(int position, View inflatedView, ViewGroup parent,
            Integer item) {
        ImageView image = (ImageView)inflatedView.findViewById(R.id.image);
        image.setImageResource(item.intValue());
        CheckableRelativeLayout layout = (CheckableRelativeLayout)inflatedView;
        layout.setChecked(checkedPos == position);
        inflatedView.findViewById(R.id.activated).setVisibility(
                checkedPos == position ? View.VISIBLE : View.INVISIBLE);
        return inflatedView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_image;
    }

}
