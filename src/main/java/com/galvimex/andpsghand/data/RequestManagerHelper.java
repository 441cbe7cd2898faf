/*
 * Shared Bundle key names and small factory methods that pack paging, filter and id parameters
 * into request Bundles.
 */
package com.galvimex.andpsghand.data;

import android.os.Bundle;

import com.galvimex.andpsghand.bo.PsgNews;

public class RequestManagerHelper {

    public static final String RECEIVER_RESULT = "result";
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";
    /**
     * Keys are matched exactly, case included, so FILTER is "Filter" with a capital F and must be
     * read back with this constant rather than a retyped literal.
     */
    public static final String FILTER = "Filter";
    public static final String CLIENT_ID = "client_id";
    public static final String TYPE_2 = "type";
    public static final String ID = "id";
    public static final String NEWS = "news";
    public static final String MATCH = "match";
    public static final String PREV = "prev";
    public static final String NEXT = "next";
    public static final String NEXT_MAX_ID = "next_max_id";
    public static final String INDEX = "index";
    public static final String INDEXES = "indexes";
    public static final String NEWS_ITEM = "news_item";

    public static final String NEXT_URL = "next_url";

    public static final String IS_INTER_SEASON = "is_inter_season";
    public static final String INTER_SEASON_IMG = "inter_season_img";
    public static final String INTER_SEASON_LINK = "inter_season_link";

    private static final String FILTER_ALL = "all";
    public static final String SAISONS = "saison";
    public static final String C_SAISONS = "c_saison";
    public static final String BASE_URL = "http://club.example";
    public static final int FIRST_PAGE = 1;
    public static final int ZERO_PAGE = 0;

    /**
     * Builds a default list request: besides page and limit it always sets FILTER to "all" and
     * TYPE_2 to the ordinal of PsgNews.TYPE.DEFAULT; for example getPageBundle(FIRST_PAGE, 20)
     * yields page 1, limit 20, Filter "all".
     */
    public static Bundle getPageBundle(int page, int limit) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        bundle.putString(FILTER, FILTER_ALL);
        bundle.putInt(TYPE_2, PsgNews.TYPE.DEFAULT.ordinal());
        return bundle;
    }

    /**
     * The album id is stored as a long under ID, so readers must use getLong; getInt would not
     * return it.
     */
    public static Bundle getPhotosBundle(long albumid, int page, int limit) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        bundle.putLong(ID, albumid);
        return bundle;
    }

    /**
     * Unlike getPageBundle, this sets no FILTER entry and takes the type ordinal from the caller.
     */
    public static Bundle getFilterNewsBundle(int page, int limit, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, limit);
        bundle.putInt(TYPE_2, type);
        return bundle;
    }
}
