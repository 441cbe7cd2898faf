/*
 * Backs a list of image files on storage, decoding each file into a bitmap the first time its row
 * is drawn. Decoded bitmaps are cached per position behind weak references, so the garbage
 * collector can reclaim them and a later getView decodes the file again. setData swaps the files
 * and empties that cache.
 */
package com.galvimex.photobooth.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvimex.photobooth.R;

import java.io.File;
import java.lang.ref.WeakReference;

public class PhotoBoothLocalImagesAdapter extends BaseAdapter {

    private File[] mData;
    /**
     * Keyed by list position, not by file.
     */
    private SparseArray<WeakReference<Bitmap>> mBitmaps;

    public PhotoBoothLocalImagesAdapter(File[] mData) {
        super();
        this.mData = mData;
        mBitmaps = new SparseArray<WeakReference<Bitmap>>();
    }

    public View doGetView(int position, View inflatedView, ViewGroup parent,
            File item) {
        // Decode when nothing is cached or the reference was cleared; decodeFile reads the
        // full-size image on the calling thread and returns null for an undecodable file, which
        // leaves the image blank and retries on the next draw.
        if (mBitmaps.get(position) == null || mBitmaps.get(position).get() == null) {
            final Bitmap bitmap = BitmapFactory.decodeFile(item.getPath());
            mBitmaps.put(position, new WeakReference<Bitmap>(bitmap));
        }
        ImageView image = (ImageView)inflatedView.findViewById(R.id.image);
        image.setImageBitmap(mBitmaps.get(position).get());
        return inflatedView;
    }

    public int getLayoutId() {
        return R.layout.item_image;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null && mData.length > position ? mData[position] : null;
    }

    /**
     * Replaces the file array and redraws; null empties the list. The bitmaps of the old files go.
     */
    public void setData(File[] mData) {
        this.mData = mData;
        // Positions are the cache keys, so without this a new file at an old position would show
        // the old bitmap.
        mBitmaps.clear();
        notifyDataSetChanged();
    }

    public File[] getData() {
        return mData;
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

        final File item = (File)getItem(position);

        return doGetView(position, view, parent, item);
    }
}
