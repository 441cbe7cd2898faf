/*
 * Adapts a list of PsgNews items into alternating news rows for a ListView, reusing inflated rows
 * through a ViewHolder. Items enter only through addAll, which skips null entries, and leave
 * through clear; both call notifyDataSetChanged so the list redraws. getView picks a builder from
 * getItemViewType, and doGetView builds news rows, placing the image and date on the left for even
 * positions and on the right for odd ones. Dates are formatted with one shared SimpleDateFormat,
 * and images load through the Picasso instance obtained in the constructor.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.helpers.FormatHelper;
import com.galvimex.andpsghand.utils.Utils;
import com.galvimex.asyncimageview.AsyncImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    public static final String TAG = NewsListAdapter.class.getSimpleName();

    /**
     * Backing list, empty at construction and grown only through addAll; getCount returns its
     * size, so its length is the number of rows.
     */
    protected List<PsgNews> mData;
    public static final int LOADER_TYPE = 1;
    public static final int NO_RESULTS_TYPE = 2;

    protected LayoutInflater mInflater;
    protected int noResultsResource;
    /**
     * Decides which extra view type getItemViewType reports for the index one past the last item;
     * public, so callers set it directly.
     */
    public boolean mNoResults;
    public static final int OBJECT_TYPE = 0;
    /**
     * Three view types in all: OBJECT_TYPE (0), LOADER_TYPE (1) and NO_RESULTS_TYPE (2).
     */
    public static final int NUMBER_OF_TYPES = OBJECT_TYPE + 3;
    private SimpleDateFormat sdf;

    private Context mContext;

    private Picasso mPicasso;

    /**
     * Maximum number of summary characters passed to Html.fromHtml in doGetView.
     */
    private final int LIMIT_TEXT = 135;

    public NewsListAdapter(Context context, int noResultsResource) {
        mData = new ArrayList<PsgNews>();
        mContext = context;
        this.noResultsResource = noResultsResource;

        // The pattern gives a two-digit day, the full month name and a four-digit year, with month
        // names in the locale FormatHelper supplies.
        sdf = new SimpleDateFormat("dd MMMM yyyy", FormatHelper.getLocale());
        mPicasso = Utils.getPicasso(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Indices inside the list are news rows; only index mData.size() maps to an extra type,
        // chosen by mNoResults. With three items, index 3 gives LOADER_TYPE while mNoResults is
        // false and NO_RESULTS_TYPE once it is true.
        return (position == mData.size() ? (mNoResults ? NO_RESULTS_TYPE : LOADER_TYPE) : OBJECT_TYPE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        int type = getItemViewType(position);

        switch (type) {
            case LOADER_TYPE:
                ret = getLoaderView(position, convertView, parent);
                break;
            case NO_RESULTS_TYPE:
                ret = getNoResultsView(position, convertView, parent);
                break;
            default:
                ret = doGetView(type, position, convertView, parent);
        }

        return ret;
    }

    /**
     * Builds the view of a news item; called from {@link #getView(int, View, android.view.ViewGroup)}.
     */
    public View doGetView(int type, int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in a ViewHolder stored as its tag; recycled rows read that tag
        // back instead of searching the hierarchy again.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, null);
            holder = new ViewHolder();
            holder.imageLeft = (AsyncImageView) view.findViewById(R.id.imageLeft);
            holder.imageRight = (AsyncImageView) view.findViewById(R.id.imageRight);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.left = (RelativeLayout) view.findViewById(R.id.left);
            holder.right = (RelativeLayout) view.findViewById(R.id.right);
            holder.leftDate = (TextView) view.findViewById(R.id.leftDate);
            holder.rightDate = (TextView) view.findViewById(R.id.rightDate);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Populate the view.
        PsgNews item = (PsgNews) getItem(position);
        if (item != null) {
            // Both sides are hidden first because a recycled row may still show the side set for
            // its previous position.
            holder.left.setVisibility(View.GONE);
            holder.right.setVisibility(View.GONE);

            // A news item without a date shows none, as in the carousel.
            String date_str = item.date == null ? "" : sdf.format(item.date);
            // The request is built once per bind but only loaded into the visible side's image.
            // When the item has no image URL, there is none.
            final RequestCreator creator = TextUtils.isEmpty(item.imgUrl) ? null
                    : mPicasso.load(item.imgUrl).placeholder(R.drawable.bg_img).fit().centerCrop();
            // Even positions fill the left block and odd positions the right, so position 4 shows
            // its image and date on the left and position 5 on the right. Without an image URL the
            // side stays hidden, so that row shows no date either.
            if (position % 2 == 0) {
                if (!TextUtils.isEmpty(item.imgUrl)) {
                    holder.left.setVisibility(View.VISIBLE);
                    holder.leftDate.setText(date_str.toUpperCase());
                    // creator is non-null here because this branch requires a non-empty imgUrl.
                    creator.into(holder.imageLeft);
                } else
                    holder.left.setVisibility(View.GONE);

            } else {
                if (!TextUtils.isEmpty(item.imgUrl)) {
                    holder.right.setVisibility(View.VISIBLE);
                    creator.into(holder.imageRight);
                    holder.rightDate.setText(date_str.toUpperCase());
                } else
                    holder.right.setVisibility(View.GONE);
            }


            // Uppercased with the default locale.
            holder.title.setText(item.title.toUpperCase());

            // Summaries longer than LIMIT_TEXT are cut before HTML parsing, so a 200-character
            // summary passes only its first 135 characters. A null summary sets empty text so a
            // recycled row does not keep the previous one.
            if (!TextUtils.isEmpty(item.summary) && item.summary.length() > LIMIT_TEXT)
                holder.content.setText(Html.fromHtml(item.summary.substring(0, LIMIT_TEXT)));
            else if (item.summary != null)
                holder.content.setText(Html.fromHtml(item.summary));
            else
                holder.content.setText("");
        }

        return view;
    }

    public View getLoaderView(int position, View convertView, ViewGroup parent) {
        // A new loader row is inflated on every call; convertView is not reused here.
        View ret = mInflater.inflate(R.layout.list_item_loader, parent, false);

        return ret;
    }

    public View getNoResultsView(int position, View convertView, ViewGroup parent) {
        // The no-results row reuses convertView when one is given and inflates noResultsResource
        // only otherwise.
        View ret = convertView;

        if (ret == null) {
            ret = mInflater.inflate(noResultsResource, parent, false);
        }

        return ret;
    }

    /**
     * A null list is ignored without a refresh; null entries are skipped so only non-null items
     * are stored.
     */
    public void addAll(List<PsgNews> items) {
        if (items != null) {
            for (PsgNews item : items) {
                if (item != null)
                    mData.add(item);
            }
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it only show after
     * notifyDataSetChanged.
     */
    public List<PsgNews> getData() {
        return mData;
    }

    private static class ViewHolder {
        public ImageView imageLeft;
        public ImageView imageRight;
        public TextView title;
        public TextView content;
        public TextView leftDate;
        public TextView rightDate;
        public RelativeLayout left;
        public RelativeLayout right;
    }
}
