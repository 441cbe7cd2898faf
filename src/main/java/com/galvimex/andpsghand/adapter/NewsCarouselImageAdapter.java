/*
 * Feeds a ViewPager carousel of news items. Each page shows the item's image through Picasso, an
 * upper-cased title in a font loaded from the app's assets, and a date. Tapping a page starts the
 * news detail screen with the tapped index and the whole news list. setData swaps the list and
 * notifies the pager.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.utils.Utils;
import com.galvimex.asyncimageview.AsyncImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsCarouselImageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<PsgNews> mNews;
    /**
     * The pattern is fixed, so the day and month always take two digits separated by slashes,
     * regardless of locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
    private Picasso mPicasso;
    private Typeface mFont;

    public NewsCarouselImageAdapter(Context context, ArrayList<PsgNews> news) {
        this.mContext = context;
        // A null list leaves mNews null, and getCount then reports zero pages.
        if (news != null) {
            this.mNews = news;
        }
        // The font is loaded from assets once per adapter and shared by every page title.
        mFont = Typeface.createFromAsset(mContext.getAssets(), "PSG-Regular.otf");
        mPicasso = getPicasso();
    }

    public void setData(ArrayList<PsgNews> news) {
        this.mNews = news;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are built again after setData, so none keeps the old list's content.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == ((View) object);
    }

    /**
     * This removes the page view that instantiateItem added, since the key object is that same
     * view.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_news_home, null, false);
        // This guards against a position past the end of the list. In that case the page stays
        // empty but still responds to taps.
        if (mNews != null && position < mNews.size()) {
            PsgNews current = mNews.get(position);
            AsyncImageView image = (AsyncImageView) view.findViewById(R.id.image);
            // Without an image URL no request is made, and the view keeps whatever the layout
            // gives it.
            if (current.imgUrl != null) {
                RequestCreator creator = mPicasso.load(current.imgUrl).placeholder(R.drawable.bg_img_large).fit().centerCrop();
                creator.into(image);
            }
            TextView title = (TextView) view.findViewById(R.id.news_title);
            title.setTypeface(mFont);
            // title must be non-null. It is upper-cased with the default locale.
            title.setText(current.title.toUpperCase());
            TextView date = (TextView) view.findViewById(R.id.news_date);
            Date dateToShow = current.date;
            if (dateToShow != null) {
                date.setText(sdf.format(dateToShow));
            }
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = IntentActionHelper.getNewsDetailActionIntent(mContext);
                // position is captured when the page is built, while mNews is read when the tap
                // happens.
                intent.putExtra("index", position);
                intent.putExtra("news", mNews);
                mContext.startActivity(intent);
            }
        });
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    public Picasso getPicasso() {
        // The application's one Picasso, with DownloaderWithHeader, whatever adapter asks.
        return Utils.getPicasso(mContext);
    }
}
