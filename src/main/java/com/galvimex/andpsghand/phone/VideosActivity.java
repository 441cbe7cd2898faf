/*
 * Shows a paged list of DailyMotionVideo items in a VideosListView. The list view asks for pages
 * through loadItems, which passes them to the base class's loadRequest; results come back through
 * the request callbacks and are handed to the list view. A swipe clears the list and starts again
 * from page 0. Tapping a video starts the intent from IntentActionHelper, with the video's link as
 * the URL_EXTRA extra.
 */
package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListViewLoader;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.VideosListAdapter;
import com.galvimex.andpsghand.bo.DailyMotionVideo;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.view.VideosListView;

import java.util.List;

public class VideosActivity extends NetcoDataActivityWithDrawer implements ListViewLoader, AdapterView.OnItemClickListener {

	private static final String TAG = VideosActivity.class.getSimpleName();

	private SwipeRefreshLayout mRefreshLayout;

	private VideosListView mListview;

	private VideosListAdapter mAdapter;


	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
		// The spinner is stopped for any finished request, before the worker type is checked; only
		// GET_VIDEOS_DAILY results are used.
		mRefreshLayout.setRefreshing(false);
		switch (workerType) {
			case GET_VIDEOS_DAILY:
				List<DailyMotionVideo> mVideosDaily = payload.getParcelableArrayList("result");
				// On a null or empty result the no-results view is installed as the list's empty
				// view, but the result is still passed on so the list view ends its load.
				if (mVideosDaily == null || mVideosDaily.size() == 0) {
					setNoResults();
				}
				mListview.onRequestFinished(mVideosDaily);
				break;
		}
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
		mRefreshLayout.setRefreshing(false);
		setNoResults();
		// Ends the load, as an empty result does, so the list's empty view can show.
		mListview.onRequestFinished(null);
		Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mListview = (VideosListView) findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The adapter is emptied, paging switched on again and the page reset to 0 before
				// reloading, so a refresh starts from the first page.
				mAdapter.removeAll();
				mListview.reset();
				mListview.setPage(0);
				mListview.reload();
			}
		});
		mAdapter = new VideosListAdapter(this, R.layout.list_item_loader);
		mListview.initListView(mAdapter, this, this);
		// The spinner shows from the start, and the success or error callback turns it off.
		mRefreshLayout.setRefreshing(true);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_videos_list;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DailyMotionVideo video = mAdapter.getItem(position);
		// A null item at the tapped position is ignored, so no activity is started.
		if (video != null) {
			Intent i = IntentActionHelper.getDailyMotionVideoActionIntent(this);
			i.putExtra("URL_EXTRA", video.link);
			startActivity(i);
		}
	}

	@Override
	public void loadItems(DataService.WORKER_TYPE type, Bundle bundle) {
		// Page requests from the list view go to the base loader; the results arrive in
		// onRequestFinishedSuccess or onRequestFinishedError.
		loadRequest(type, bundle);
	}

	@Override
	public int getRibbonMenuId() {
		return R.id.ribbon_menu_videos;
	}

	public void setNoResults() {
		// The list then shows textNoResults whenever its adapter holds no items.
		mListview.setEmptyView(findViewById(R.id.textNoResults));
	}
}
