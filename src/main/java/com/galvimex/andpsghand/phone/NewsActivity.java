/*
 * Shows a paged list of news items, either match news or general news depending on the "type"
 * extra, with the newest item drawn as a big header above the list. Pages are loaded through
 * loadRequest, started by the endless scroll listener or by pull-to-refresh, and come back in
 * onRequestFinishedSuccess or onRequestFinishedError. The first non-empty page fills the header
 * and resets the list, and mNews keeps that whole page. Later pages are appended to the adapter.
 * mInitializedHeader decides whether the next result is treated as a first page, and onItemClick
 * depends on the header being item 0 of mNews.
 */
package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.EndlessScrollListener;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.NewsListAdapter;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.FormatHelper;
import com.galvimex.andpsghand.utils.Type;
import com.galvimex.asyncimageview.AsyncImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends NetcoDataActivityWithDrawer implements AdapterView.OnItemClickListener {

    public final static String TAG = NewsActivity.class.getSimpleName();
    /**
     * Index of the header item in a first page, both in the received list and in mNews.
     */
    private static final int HEADER = 0;

    private NewsListAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds the full page the header came from, header item included, so a tap on the header can
     * open it at index 0.
     */
    private ArrayList<PsgNews> mNews;
    private View mHeader;
    /**
     * False until a non-empty page has filled the header; while false, the next successful result
     * replaces the list instead of appending to it.
     */
    private boolean mInitializedHeader;

    private final int START_PAGE = 0;
    private int mNewsType = Type.DEFAULT.ordinal();

    private SwipeRefreshLayout mRefreshLayout;

    private SimpleDateFormat mDataFormat;

    @Override
    protected void onNewIntent(Intent intent) {
        // Kept, so that onStart reads the new type, not the first one.
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing "type" gives -1, which matches neither title case, so the title stays as
            // it was.
            mNewsType = extras.getInt("type", -1);
            if (mNewsType == Type.MATCH.ordinal()) {
                ((TextView) findViewById(R.id.news_page_title)).setText(getString(R.string.menu_actu_match));
            } else if (mNewsType == Type.ACTU.ordinal()) {
                ((TextView) findViewById(R.id.news_page_title)).setText(getString(R.string.menu_actu_news));
            }
            // The next result then rebuilds the header and the list for the new type.
            mInitializedHeader = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Also sets the page title as a side effect.
        mNewsType = getType();
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new NewsListAdapter(this, R.layout.list_item_loader);
        mHeader = getHeader();
        // Hidden until setHeader shows it, so an empty header is never displayed.
        mHeader.setVisibility(View.GONE);
        mListView.addHeaderView(mHeader);

        mNews = new ArrayList<>();

        mListView.setOnScrollListener(new EndlessScrollListener(START_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The current intent's extras are passed, so loadItems adds "type" and "page" to
                // them before the request.
                loadItems(getIntent().getExtras(), page);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mDataFormat = new SimpleDateFormat("dd MMMM yyyy", FormatHelper.getLocale());

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Page 1 again: its result fills the header and replaces the list, and the scroll
                // listener goes on from page 2.
                mInitializedHeader = false;
                loadItems(getIntent().getExtras(), 1);
            }
        });
    }

    /**
     * Gives 0 when the intent has no extras and -1 when the extras have no "type". For MATCH or
     * ACTU it also sets the page title.
     */
    public int getType() {
        int type = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", -1);
            if (type == Type.MATCH.ordinal()) {
                ((TextView) findViewById(R.id.news_page_title)).setText(getString(R.string.menu_actu_match));
            } else if (type == Type.ACTU.ordinal()) {
                ((TextView) findViewById(R.id.news_page_title)).setText(getString(R.string.menu_actu_news));
            }
        }
        return type;
    }


    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

        mRefreshLayout.setRefreshing(false);

        switch (workerType) {

            case GET_NEWS:
                ArrayList<PsgNews> received = payload.getParcelableArrayList("result");
                if (received != null) {
                    // Works on a copy so that removing the header item keeps it at index 0 of
                    // mNews, the header's page, which onItemClick relies on.
                    ArrayList<PsgNews> tempNews = (ArrayList<PsgNews>) received.clone();
                    if (!mInitializedHeader && received.size() > 0) {
                        mInitializedHeader = true;
                        // mNews now refers to the received list, header item included, while the
                        // adapter gets the copy without it.
                        mNews = received;
                        setHeader(mHeader, mNews.get(HEADER));
                        mHeader.invalidate();
                        tempNews.remove(HEADER);
                        if (mAdapter != null) {
                            // Emptied without a notice, so the list never shows empty between the
                            // old pages and this one: with its empty view set, an empty list is
                            // laid out at once and asks for a page before this one is in.
                            mAdapter.getData().clear();
                            mAdapter.addAll(tempNews);
                        }
                    } else {
                        // This branch covers later pages, and also a first page that came back
                        // empty, which leaves the header hidden.
                        if (received.size() <= 0) {
                            setNoResults();
                        }
                        mAdapter.addAll(received);
                    }
                } else {
                    // A null result means there is nothing to add, and the "no results" view is
                    // set.
                    mAdapter.addAll(null);
                    setNoResults();
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Hide loading indicator, show error message etc.

        mRefreshLayout.setRefreshing(false);

        switch (workerType) {

            case GET_NEWS:
                // A failed pull leaves the header and the list as they were, so paging goes on
                // from them.
                mInitializedHeader = !mNews.isEmpty();
                // Nothing is added; the adapter call only goes through its usual update.
                mAdapter.addAll(null);
                setNoResults();
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_news_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final List<PsgNews> news;

        // Position 0 in the ListView is the header view, so item n of the adapter is at list
        // position n + 1. For example, position 3 becomes index 2 in the adapter data.
        if (position > 0) {
            news = mAdapter.getData();
            position--;
        } else if (position == 0) {
            // The header item sits at index 0 of mNews, and position is already 0.
            news = mNews;
        } else {
            news = null;
        }

        Intent intent = new Intent(this, AffWebNewsActivity.class);
        // The receiving screen gets the whole list along with the index of the item tapped.
        intent.putExtra("index", position);
        intent.putExtra("news", (ArrayList<PsgNews>) news);
        startActivity(intent);
    }

    private View getHeader() {
        return LayoutInflater.from(this).inflate(R.layout.header_news_list, null);
    }

    private void setHeader(View header, PsgNews news) {

        TextView title = (TextView) header.findViewById(R.id.news_title);
        AsyncImageView image = (AsyncImageView) header.findViewById(R.id.news_image);
        TextView date = (TextView) header.findViewById(R.id.news_date);

        // Shown even when news is null, in which case the fields keep their layout values.
        header.setVisibility(View.VISIBLE);
        if (news != null) {

            title.setText(news.title.toUpperCase());
            image.setUrl(news.imgUrl);
            // Uses the "dd MMMM yyyy" pattern, with the locale from FormatHelper.
            date.setText(mDataFormat.format(news.date));
        }
    }

    /**
     * Both request callbacks stop the refresh spinner that is started here. The page number is
     * sent as given, so refresh asks for 1 and scrolling asks for whatever the listener computes.
     */
    public void loadItems(Bundle bundle, int page) {

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("type", mNewsType);
        bundle.putInt("page", page);
        loadRequest(DataService.WORKER_TYPE.GET_NEWS, bundle);
    }

    public void setNoResults() {
        // From now on, an empty adapter shows the textNoResults view instead of the list.
        mListView.setEmptyView(findViewById(R.id.textNoResults));
    }

    @Override
    public int getRibbonMenuId() {
        int type = getType();
        // Any type other than ACTU, including 0 and -1, selects the match news menu entry.
        return type == Type.ACTU.ordinal() ? R.id.ribbon_menu_actu : R.id.ribbon_menu_news_match;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Picks up a type changed by onNewIntent before the next load.
        mNewsType = getType();
    }

}
