/*
 * Shows the photos of one album passed in the GET_ALBUM extra as a list titled with the album
 * name. Everything needed comes from the intent, so no data request is made and both request
 * callbacks do nothing. Tapping a photo opens PhotoDetailsActivity on the adapter's list at that
 * position.
 */
package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithUp;
import com.galvimex.andpsghand.adapter.PhotosListAdapter;
import com.galvimex.andpsghand.bo.ItemAlbums;
import com.galvimex.andpsghand.bo.ItemPhotos;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.view.PhotosListView;
import com.galvimex.andpsghand.view.utils.TextCustomFontView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotosActivity extends NetcoDataActivityWithUp implements AdapterView.OnItemClickListener {
    public final static String TAG = PhotosActivity.class.getSimpleName();
    /**
     * Extra key under which the caller puts the album as a Parcelable.
     */
    public static String GET_ALBUM = "get_album";
    private TextCustomFontView mPageTitle;
    private PhotosListView mListview;
    private ItemAlbums mAlbum;
    private List<ItemPhotos> mItems = new ArrayList<>();
    private PhotosListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPageTitle = (TextCustomFontView) findViewById(R.id.videos__page_title);
        mListview = (PhotosListView) findViewById(R.id.listview);
        mAdapter = new PhotosListAdapter(this, R.layout.list_item_loader);

        mListview.setOnItemClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getParcelableExtra(GET_ALBUM) != null) {
                mAlbum = intent.getParcelableExtra(GET_ALBUM);
            }
        }
        // Without an album the adapter is never attached, so the list stays empty and the title
        // stays unchanged.
        if (mAlbum != null) {
            mPageTitle.setText(mAlbum.title.toUpperCase(Locale.getDefault()));
            mItems = mAlbum.getItems();
            mAdapter.addAll(mItems);
            mListview.setAdapter(mAdapter);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_photos_list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is passed straight through as the index into the adapter's list.
        PhotoDetailsActivity.launch(this, mAdapter.getData(), position);
    }
}
