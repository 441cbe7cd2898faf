/*
 * Fetches a page's profile fields and a batch of its posts in one Graph request, then flattens the
 * reply into the result bundle. getGraphParams builds a nested fields expression whose posts
 * window is either the first limit posts or, when a paging URL is supplied, the posts before that
 * URL's until value. parseResponse copies the counters, cover and picture URL, keeps the next
 * paging URL, and filters the posts into a list of Post objects under "result".
 */
package com.galvimex.facebooklib.workers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.facebooklib.abstracts.BaseFacebookWorker;
import com.galvimex.facebooklib.bo.Post;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPageWorker extends BaseFacebookWorker {

    public GetPageWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseResponse(Response response, Bundle resultData) {
        final GraphObject object = response.getGraphObject();

        if (object != null) {
            final JSONObject json = object.getInnerJSONObject();

            // These reads and casts sit outside the try, so a ClassCastException here is not
            // caught by this method.
            resultData.putString("name", (String) object.getProperty("name"));
            resultData.putString("cover", DataUtil.manageString((JSONObject) object.getProperty("cover"), "source"));
            resultData.putInt("likes", DataUtil.manageInt(json, "likes"));
            resultData.putInt("were_here_count", DataUtil.manageInt(json, "were_here_count"));
            resultData.putInt("talking_about_count", DataUtil.manageInt(json, "talking_about_count"));
            // The picture URL sits three levels deep, at picture.data.url, matching the
            // picture.type(large) field asked for in getGraphParams.
            resultData.putString("picUrl", DataUtil.manageString(json, "picture", "data", "url"));

            final JSONObject posts = (JSONObject) object.getProperty("posts");
            // A later request can pass this URL back under "URL"; getGraphParams then takes its
            // until parameter to fetch the next batch.
            resultData.putString("next", DataUtil.manageString(posts, "paging", "next"));
            try {
                // A page with no visible posts has no posts object: its list is empty.
                final JSONArray jsonArray = posts == null ? new JSONArray() : posts.getJSONArray("data");
                final ArrayList<Post> list = new ArrayList<Post>();

                Post item = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each post is parsed in its own try, so one malformed post is skipped and the
                    // rest still load.
                    try {
                        item = new Post(jsonArray.getJSONObject(i));
                        // Kept: status posts with a non-empty message, every photo and video, and
                        // links with a non-empty icon; any other type is dropped.
                        if((item.type.equals("status") && (!TextUtils.isEmpty(item.message))) || item.type.equals("photo") || item.type.equals("video") || (item.type.equals("link") && (!TextUtils.isEmpty(item.icon)))) {
                            list.add(item);
                        }
                    } catch (JSONException e) {
                    }
                }

                // An empty list is still stored when no post passes the filter.
                resultData.putParcelableArrayList("result", list);

                return resultData;

            } catch (JSONException e) {
            }
        }
        // Reached when there is no graph object or when the posts object has no data array.
        return null;
    }
    
    @Override
    public String getGraphPath(Bundle bundle) {
        return bundle.getString("pageName");
    }

    @Override
    public Bundle getGraphParams(Bundle bundle) {
        final Bundle params = new Bundle();
        
        // TextUtils.isEmpty treats null and "" alike, so the first-batch branch runs when no URL
        // is given.
        if (!TextUtils.isEmpty(bundle.getString("URL"))) {
            String url = bundle.getString("URL");
            Uri uri = Uri.parse(url);
            // Only until is taken from the paging URL, and limit comes from the bundle instead.
            // Example: a URL ending in until=123 with limit 10 gives posts.until(123).limit(10).
            // If the URL has no until, String.format writes posts.until(null).
            String until = uri.getQueryParameter("until");
            params.putString("fields", String.format("id,name,category,talking_about_count,were_here_count,cover,picture.type(large),likes,posts.until(%s).limit(%s).fields(id,message,picture,caption,name,icon,type,status_type,created_time,likes.limit(25).summary(true),comments.limit(25).summary(true),shares,link,from)", until, bundle.getInt("limit")));
        } else {
            // Bundle.getInt gives 0 for a missing "limit", which yields posts.limit(0).
            params.putString("fields", String.format("id,name,category,talking_about_count,were_here_count,cover,picture.type(large),likes,posts.limit(%s).fields(id,message,picture,caption,name,icon,type,status_type,created_time,likes.limit(25).summary(true),comments.limit(25).summary(true),shares,link,from)", bundle.getInt("limit")));
        }
        // The locale is the device's language code, such as "en", while the detail workers send a
        // fixed "de".
        params.putString("locale", Locale.getDefault().getLanguage());       
        
        return params;
    }
}
