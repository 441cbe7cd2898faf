/*
 * Backs a single-selection list of filters from a plain String array, where position 0 serves as
 * the fallback selection. getView reuses the recycled row or inflates the filter layout, then
 * doGetView marks the row checked when its position equals checkedPos; the filter string itself is
 * never drawn.
 */
package com.galvimex.photobooth.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.photobooth.R;
import com.galvimex.utils.CheckableRelativeLayout;

public class PhotoBoothFiltersAdapter extends BaseAdapter {

    private String[] filters;
    /**
     * Starts at 0, so the first filter is checked before any tap.
     */
    private int checkedPos = 0;

    public PhotoBoothFiltersAdapter(String[] mData) {
        super();
        filters = mData;
    }

    /**
     * A new position is selected and true returned; picking the selected one falls back to 0 and
     * returns false, e.g. with 3 checked, setChecked(3) leaves 0 checked.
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
    public int getCount() {
        return filters != null ? filters.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null for a null array or a position past the end.
        return filters != null && filters.length > position ? filters[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            view = layoutInflater.inflate(getLayoutId(), null, false);
        } else {
            view = convertView;
        }

        final String item = (String)getItem(position);

        return doGetView(position, view, parent, item);
    }

    public View doGetView(int position, View inflatedView, ViewGroup parent,
            String item) {
        CheckableRelativeLayout layout = (CheckableRelativeLayout)inflatedView;
        layout.setChecked(checkedPos == position);
        return inflatedView;
    }

    public int getLayoutId() {
        return R.layout.item_filter;
    }

}
