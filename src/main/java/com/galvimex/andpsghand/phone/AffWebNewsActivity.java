/*
 * Shows news articles passed in the starting intent as swipeable pages, with the current article's
 * image and date in a collapsing header above the pager. onCreate reads the start index and the
 * list, fills the pager and header, and installs the listeners. A page change pauses the attached
 * WebViews, swaps the header content, re-expands the app bar and resumes them. The options menu
 * closes the screen, cycles a text size across the attached pages, or shares the current article.
 * The app bar's scroll offset decides whether the toolbar logo shows, and tapping the logo returns
 * to the home screen.
 */
package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityNoActionBar;
import com.galvimex.andpsghand.adapter.WebNewsAdapter;
import com.galvimex.andpsghand.adapter.WebNewsContentAdapter;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.fragment.WebNewsFragment;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.utils.DateUtils;
import com.galvimex.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AffWebNewsActivity extends NetcoDataActivityNoActionBar {
    private static final String TAG = AffWebNewsActivity.class.getSimpleName();

    /**
     * Keys for the start index and the parcelable list of PsgNews that onCreate reads.
     */
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_NEWS = "news";

    /**
     * Together these give five sizes: each default plus 0, 4, 8, 12 or 16.
     */
    private static final int MAX_CLICK = 4;
    private static final int FONT_INCREMENT = 4;

    /**
     * Static, so the step count outlives one activity instance: after the screen is reopened, the
     * next tap continues from the stored step instead of starting again at step 1.
     */
    private static int nbClickFont = 0;
    private static final String NEWS_DETAILS = "NewsDetails";
    private static final String LINE_SEPARATOR = "line.separator";
    private ViewPager mPager;
    private WebNewsAdapter mAdapter;

    private ImageView mLogoImage;
    private ImageView mImage;
    private TextView mNewsDate;
    private AppBarLayout mAppBarLayout;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Both are derived in onCreate and serve as step 0 for setFontTextSize.
     */
    private int mDefaultTextSize;
    private int mDefaultTitleSize;

    private ArrayList<PsgNews> mComments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The index defaults to 0 when absent. The list extra must be present and the index must
        // fall inside it, since mComments.get(index) below fails otherwise.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        mComments = getIntent().getParcelableArrayListExtra(EXTRA_NEWS);

        mPager = findViewById(R.id.viewPager);
        mAdapter = new WebNewsAdapter(getSupportFragmentManager(), this, mComments);
        mPager.setAdapter(mAdapter);
        // Called after setAdapter, so the pager opens on the chosen article rather than the first.
        mPager.setCurrentItem(index);

        // In scaled pixels, the unit of the sizes that the font menu sets.
        mDefaultTextSize = (int) (getResources().getDimension(R.dimen.web_text_size) / getResources().getDisplayMetrics().scaledDensity);
        mDefaultTitleSize = (int) (getResources().getDimension(R.dimen.default_title_size) / getResources().getDisplayMetrics().scaledDensity);

        mImage = findViewById(R.id.image);
        mNewsDate = findViewById(R.id.news_date);

        mLogoImage = findViewById(R.id.action_bar_logo);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);

        // The page listener is only added further down, so the header for the start page is filled
        // here directly.
        String currentDate = DateUtils.fromDateToStr(DateUtils.newsFormat, mComments.get(index).date);

        Picasso.with(this).
                load(mComments.get(index).imgUrl).
                placeholder(R.drawable.bg_img_large).
                into(mImage);
        mNewsDate.setText(currentDate);

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");
        // With both titles blank and the expanded title transparent, the header shows only the
        // image and the date.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pausing before the header swap and resuming after it sends each attached page's
                // WebView through onPause and then onResume on every page change.
                pauseVideo(mPager);
                String currentDate = DateUtils.fromDateToStr(DateUtils.newsFormat, mComments.get(position).date);
                // Reset to the placeholder first, so the previous article's image does not stay
                // visible while the new one loads.
                mImage.setImageResource(R.drawable.bg_img_large);
                mNewsDate.setText(currentDate);
                Picasso.with(AffWebNewsActivity.this).
                        load(mComments.get(position).imgUrl).
                        placeholder(R.drawable.bg_img_large).
                        into(mImage);

                // Expanding brings the new article's image and date into view, and the offset
                // listener below then hides the logo.
                mAppBarLayout.setExpanded(true);
                resumeVideo(mPager);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // An offset of 0 means fully expanded, and an offset whose size reaches
                // getTotalScrollRange means fully collapsed; any offset in between changes
                // nothing, so the logo keeps its last state. E.g. with a range of 300 px, 0 hides
                // it, -300 shows it and -150 leaves it as it was.
                if (verticalOffset == 0) {
                    hideLogo(mLogoImage);

                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    showLogo(mLogoImage);

                }
            }
        });

        mLogoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeIntent = IntentActionHelper.getHomeActionIntent(AffWebNewsActivity.this);
                // setFlags replaces any flags the helper set. FLAG_ACTIVITY_CLEAR_TOP finishes the
                // activities above the home activity when it is already in the task.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_webnews;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.news_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home and text-size cases break out to the super call and return its value; only the
        // share case returns true directly, even when nothing was shared.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_size:
                setFontTextSize();
                break;
            case R.id.menu_share:
                // Sharing only happens when the list exists and the pager's current index lies
                // inside it.
                if (item.getItemId() == R.id.menu_share && mComments != null && mPager != null && mPager.getCurrentItem() < mComments.size()) {
                    PsgNews comment = mComments.get(mPager.getCurrentItem());
                    String contentToShare = prepareContent(comment);

                    Intent shareIntent = Utils.getShareIntent(contentToShare, comment.title, getString(R.string.share_this_article));
                    startActivity(shareIntent);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workertype, Bundle resultData) {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workertype, Bundle resultData) {

    }

    private void setFontTextSize() {
        // The step goes 1, 2, 3, 4 and back to 0 on the fifth tap, and step × FONT_INCREMENT is
        // added to both defaults; e.g. with a 14 sp default, the body goes 18, 22, 26, 30, then
        // 14.
        nbClickFont++;
        if (nbClickFont > MAX_CLICK) {
            nbClickFont = 0;
        }
        int webTextSize = mDefaultTextSize + nbClickFont * FONT_INCREMENT;
        int titleTextSize = mDefaultTitleSize + nbClickFont * FONT_INCREMENT;
        zoomTextOnAllViewPagerChild(mPager, webTextSize, titleTextSize);
    }

    private void zoomTextOnAllViewPagerChild(final ViewPager viewPager, int webTextSize, int titleTextSize) {
        // Only pages attached as ViewPager children at this moment are resized; a page attached
        // later is not touched by this call. Each of the three views is looked up per page and
        // skipped when absent.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            TextView titleControl = mPager.getChildAt(i).findViewById(R.id.title);
            if (titleControl != null) {
                titleControl.setTextSize(titleTextSize);
            }
            WebView newsContent = mPager.getChildAt(i).findViewById(R.id.content);
            TextView webContent = mPager.getChildAt(i).findViewById(R.id.summary);
            if (newsContent != null) {
                setTextSize(newsContent, webTextSize);
            }
            if (webContent != null) {
                webContent.setTextSize(webTextSize);
            }
        }
    }

    /**
     * A WebView has no setTextSize, so the size goes through the default font size in its
     * WebSettings.
     */
    public void setTextSize(WebView wv, int newSize) {
        WebSettings s = wv.getSettings();
        s.setDefaultFontSize(newSize);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // An exception raised while dispatching the touch is swallowed, and the event is reported
        // as not handled instead of ending the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            return false;
        }
    }

    /* Builds the share text: title, link and the Play Store url. */
    @NonNull
    public String prepareContent(PsgNews comment) {
        String contentToShare = "";
        // Html.fromHtml drops the title's markup; a title that is empty after that leaves the text
        // starting with the separators.
        if (!TextUtils.isEmpty(Html.fromHtml(comment.title))) {
            contentToShare = String.valueOf(Html.fromHtml(comment.title));
        }
        StringBuilder builder = new StringBuilder(contentToShare);

        String urlToShare = comment.link;
        // Each pair of line.separator values puts a blank line between the title, the article link
        // and the store link. A null link is appended as the text null by StringBuilder.
        builder.append(System.getProperty(LINE_SEPARATOR)).
                append(System.getProperty(LINE_SEPARATOR)).
                append(urlToShare).
                append(System.getProperty(LINE_SEPARATOR)).
                append(System.getProperty(LINE_SEPARATOR)).
                append(Utils.getUrlPlayStore(this));

        return builder.toString();
    }

    public void hideLogo(ImageView imageView) {
        imageView.setVisibility(View.GONE);
    }

    public void showLogo(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
    }

    /* Stops the WebView's from playing any video while background. */
    public void pauseVideo(ViewPager viewPager) {
        // WebView.onPause exists from Honeycomb on, hence the version check; a page without an
        // R.id.content view is skipped.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            WebView newsContent = mPager.getChildAt(i).findViewById(R.id.content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && newsContent != null) {
                newsContent.onPause();
            }
        }
    }

    /* Resumes the WebView's from where it left from. */
    public void resumeVideo(ViewPager viewPager) {
        // Uses the same version and null checks as pauseVideo, so it resumes exactly the WebViews
        // that pauseVideo paused.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            WebView newsContent = mPager.getChildAt(i).findViewById(R.id.content);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && newsContent != null) {
                newsContent.onResume();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // getRequestedOrientation reports what was requested, not the device's actual orientation,
        // so this branch runs only after a request for landscape. It expects the current page's
        // fragment to be a WebNewsFragment whose RecyclerView adapter is a WebNewsContentAdapter,
        // since both casts throw otherwise. The video view is hidden and portrait is requested,
        // and the activity stays open.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            int mPosition = mPager.getCurrentItem();
            WebNewsFragment currFrg = (WebNewsFragment) mAdapter.getFragment(mPosition);
            WebNewsContentAdapter newsContentAdapter = (WebNewsContentAdapter) currFrg.mRecyclerView.getAdapter();
            newsContentAdapter.hideVideoView();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }
}
