/*
 * Backs a single-selection strip of filtered previews, each item carrying the bitmap to show.
 * setChecked moves the selection and redraws; doGetView shows each item's bitmap and turns on the
 * checked state and activated marker only at checkedPos.
 */
package com.galvimex.photobooth.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.foxykeep.datadroid.adapter.ArrayListAdapter;
import com.galvimex.photobooth.PhotoBoothFilteredImage;
import com.galvimex.photobooth.R;
import com.galvimex.utils.CheckableRelativeLayout;

import java.util.ArrayList;

public class PhotoBoothFiltersImageAdapter extends ArrayListAdapter<PhotoBoothFilteredImage> {

    private int checkedPos = 0;

    public PhotoBoothFiltersImageAdapter(ArrayList<PhotoBoothFilteredImage> mData) {
        super(mData);
    }

    /**
     * A new position is selected and true returned; picking the selected one reverts to 0, the
     * first preview, and returns false.
     */
    public boolean setChecked(int pos) {
        boolean checked;
        if (checkedPos != pos) {
            checked = true;
            checkedPos = pos;
        } else {
            checked = false;
            checkedPos = 0;
        }
        notifyDataSetChanged();
        return checked;
    }

    @Override
    public View doGetView(int position, View inflatedView, ViewGroup parent,
            PhotoBoothFilteredImage item) {
        ImageView image = (ImageView)inflatedView.findViewById(R.id.image);
        image.setImageBitmap(item.bitmap);
        CheckableRelativeLayout layout = (CheckableRelativeLayout)inflatedView;
        layout.setChecked(checkedPos == position);
        inflatedView.findViewById(R.id.activated).setVisibility(
                checkedPos == position ? View.VISIBLE : View.INVISIBLE);
        return inflatedView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter;
    }

}
