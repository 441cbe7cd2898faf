/*
 * Shows a page's posts in a paged list under a header holding the page's name, counts, cover and
 * logo. The page name comes from the layout attribute read in onInflate. As the list's loader,
 * loadItems adds that name and, after the first page, the next-page URL from the last response,
 * then issues the request. A GET_PAGE_INFO result updates the header and hands its posts to the
 * list, an error hands the list null, and tapping a post forwards it to the host activity.
 */
package com.galvimex.facebooklib.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.facebooklib.R;
import com.galvimex.facebooklib.abstracts.FacebookDataFragment;
import com.galvimex.facebooklib.abstracts.ListViewLoader;
import com.galvimex.facebooklib.abstracts.OnClickPostListener;
import com.galvimex.facebooklib.adapters.FBPostsAdapter;
import com.galvimex.facebooklib.bo.Post;
import com.galvimex.facebooklib.data.FacebookDataService;
import com.galvimex.facebooklib.views.PageListView;

import java.util.ArrayList;

public class FacebookPageFragment extends FacebookDataFragment implements ListViewLoader, AdapterView.OnItemClickListener {

	/**
	 * Next-page URL from the most recent GET_PAGE_INFO response; it is null until one arrives and
	 * again after reset.
	 */
	protected String nextUrl;
	protected FBPostsAdapter mAdapter;
	protected PageListView mListView;
	protected View mHeader;
	protected String mPageName;
	protected boolean mHeaderInit = false;

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);

		TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.FacebookFragment);
		mPageName = a.getString(R.styleable.FacebookFragment_page_name);
		a.recycle();

	}

	/**
	 * Returns the fragment to its pre-load state: it clears the paging URL, hides the header and
	 * empties the list and adapter. Each view is null-checked because this may run before
	 * onViewCreated.
	 */
	public void reset() {
		nextUrl = null;
		if (mHeader != null) {
			mHeader.setVisibility(View.GONE);
		}
		if (mListView != null) {
			mListView.reset();
		}
		if (mAdapter != null) {
			mAdapter.reset(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fgt_facebook, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListView = (PageListView) view.findViewById(R.id.list);
		// The header is inflated without a parent and added to the list before initListView is
		// called. It stays hidden until page data fills it.
		mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.facebook_header, null, false);
		mListView.addHeaderView(mHeader);
		mAdapter = new FBPostsAdapter(getActivity());
		mHeader.setVisibility(View.GONE);
		mListView.initListView(mAdapter, this, this);
	}

	public void refresh() {

	}

	@Override
	public void onRequestFinishedSuccess(FacebookDataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
			case GET_PAGE_INFO:
				String name = payload.getString("name");
				String cover = payload.getString("cover");
				String logo = payload.getString("picUrl");
				nextUrl = payload.getString("next");
				int likes = payload.getInt("likes");
				int were_here_count = payload.getInt("were_here_count");
				int talking_about_count = payload.getInt("talking_about_count");
				ArrayList<Post> posts = payload.getParcelableArrayList("result");
				// The count line joins the three numbers, e.g. 120 likes, 5 talking and 3 here
				// gives "120 likes, 5 talking about this, 3 were here".
				if (!mHeaderInit) {
					/** Header init */
					((TextView) mHeader.findViewById(R.id.name)).setText(name);
					((TextView) mHeader.findViewById(R.id.likes)).setText(likes + " likes" + ", " + talking_about_count
							+ " talking about this" + ", " + were_here_count + " were here");
					((AsyncImageView) mHeader.findViewById(R.id.cover)).setUrl(cover);
					((AsyncImageView) mHeader.findViewById(R.id.logo)).setUrl(logo);
					mHeader.setVisibility(View.VISIBLE);
				} else {
					mHeaderInit = true;
				}
				mListView.onRequestFinished(posts, mAdapter);
			break;
			default:
			break;
		}
	}

	@Override
	public void onRequestFinishedError(FacebookDataService.WORKER_TYPE workerType, Bundle payload) {
		switch (workerType) {
			case GET_PAGE_INFO:
				mListView.onRequestFinished(null, mAdapter);
			break;
			default:
			break;
		}
	}

	public void loadItems(FacebookDataService.WORKER_TYPE workerType, Bundle bundle) {
		int page = bundle.getInt("page");
		// Page 0 carries no URL, so the first request goes by page name alone. Later pages pass
		// nextUrl, e.g. page 2 uses the next link from page 1's response.
		if (page != 0) {
			bundle.putString("URL", nextUrl);
		}
		bundle.putString("pageName", mPageName);
		loadRequest(workerType, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Positions count the header rows first, so with one header, position 3 maps to adapter
		// item 2. Taps on the header are ignored.
		if (position >= mListView.getHeaderViewsCount()) {
			Post post = mAdapter.getItem(position - mListView.getHeaderViewsCount());
			if (getActivity() instanceof OnClickPostListener) {
				((OnClickPostListener) getActivity()).onClickPost(post);
			}
		}
	}
}
