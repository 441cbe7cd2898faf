/*
 * Lists share targets. Each cell fills its icon and label from the ResolveInfo at that position,
 * through the PackageManager it was given. The list is kept by reference, so its order and size
 * are the adapter's.
 */
package com.galvimex.photobooth.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.photobooth.R;

import java.util.List;

/**
 * The apps a photo can be shared with: each cell shows the app's icon and name, in the order of
 * the list it was given.
 */
public class PhotoBoothShareAdapter extends BaseAdapter {

    private final PackageManager mPackageManager;
    /**
     * Stored as given, so a change to this list shows once notifyDataSetChanged is called.
     */
    private final List<ResolveInfo> mInfos;

    public PhotoBoothShareAdapter(PackageManager packageManager, List<ResolveInfo> infos) {
        mPackageManager = packageManager;
        mInfos = infos;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public ResolveInfo getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is. A new one is inflated against the parent but not
        // attached, as an AdapterView requires.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_target, parent, false);
        ResolveInfo info = getItem(position);
        ((ImageView) cell.findViewById(R.id.share_icon)).setImageDrawable(info.loadIcon(mPackageManager));
        ((TextView) cell.findViewById(R.id.share_label)).setText(info.loadLabel(mPackageManager));
        return cell;
    }
}
