/*
 * Shows a paged list of photo albums: each request asks the data service for one page, and the
 * result either replaces the shown list (page 1) or is appended to it. Pull-to-refresh asks for
 * page 1 and the endless scroll listener asks for later pages, both through refresh. refresh
 * records the page in the intent's extras, where the result handler reads it back. Tapping an
 * album opens the photos screen for it.
 */
package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.foxykeep.datadroid.helpers.Util;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.EndlessScrollListener;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.AlbumsListAdapter;
import com.galvimex.andpsghand.bo.ItemAlbums;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.IntentActionHelper;

import java.util.ArrayList;

public class AlbumsActivity extends NetcoDataActivityWithDrawer {

    private ArrayList<ItemAlbums> mItems;

    private AlbumsListAdapter mAdapter;

    private ListView mListview;

    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workertype, Bundle resultData) {
        // The spinner stops whichever worker finished; only GET_ALBUMS results are used.
        mRefreshLayout.setRefreshing(false);
        switch (workertype) {
            case GET_ALBUMS:
                mItems = resultData.getParcelableArrayList("result");

                if (mAdapter == null) {
                    mAdapter = new AlbumsListAdapter(mItems, this);
                } else if (getIntent().getExtras().getInt("page") == 1) {
                    mAdapter.setItems(mItems);
                } else {
                    mAdapter.addItems(mItems);
                }

                Util.switchViewSwitcher(this);
                break;
        }

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workertype, Bundle resultData) {
        mRefreshLayout.setRefreshing(false);
        Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
        Util.setNoResults(this);
    }


    public void refresh(int page) {
        // Intent.getExtras returns a copy, so putExtras is what stores the page in the intent for
        // onRequestFinishedSuccess. The same bundle, with any other extras the intent already
        // held, is then sent with the request.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("page", page);
        getIntent().putExtras(bundle);
        loadRequest(DataService.WORKER_TYPE.GET_ALBUMS, bundle);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_albums_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListview = (ListView) findViewById(R.id.listview);

        mAdapter = new AlbumsListAdapter(new ArrayList<ItemAlbums>(), this);
        mListview.setAdapter(mAdapter);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(1);
            }
        });
        // The spinner is started by hand for the first load, since no swipe triggered it. The
        // scroll listener below asks for that first page as soon as the list is shown.
        mRefreshLayout.setRefreshing(true);

        mListview.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                refresh(page);
            }

        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = IntentActionHelper.getPhotosActionIntent(AlbumsActivity.this);
                // The album at the tapped position is passed to the photos screen as an extra
                // under PhotosActivity.GET_ALBUM.
                intent.putExtra(PhotosActivity.GET_ALBUM, (ItemAlbums) mListview.getItemAtPosition(arg2));
                startActivity(intent);
            }
        });
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_photos_photos;
    }
}
