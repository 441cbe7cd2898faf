/*
 * Loads a video's caption, description, link, source, picture, counts and one window of its
 * comments, counted back from the end of the comment list. The comments come back as Comment
 * objects in reversed order under "result", or null when the reply lacks a comments object or any
 * comment fails to parse.
 */
package com.galvimex.facebooklib.workers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.galvimex.facebooklib.abstracts.BaseFacebookWorker;
import com.galvimex.facebooklib.bo.Comment;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVideoDetailsWorker extends BaseFacebookWorker {

    public GetVideoDetailsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseResponse(Response response, Bundle resultData) {
        final GraphObject object = response.getGraphObject();

        if (object != null) {
            try {
                final JSONObject jsonObject = object.getInnerJSONObject();
                // A reply without a comments object throws here, and the method then returns null
                // rather than an empty list.
                JSONArray jsonArray = jsonObject.getJSONObject("comments").getJSONArray("data");

                final ArrayList<Comment> results = new ArrayList<Comment>();
                if (jsonArray!=null) {
                    for (int i=0; i<jsonArray.length(); i++) {
                        results.add(new Comment(jsonArray.getJSONObject(i)));
                    }
                }
                // After reversal, the last comment of the requested window is first in the list.
                Collections.reverse(results);
                resultData.putParcelableArrayList("result", results);

                return resultData;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public String getGraphPath(Bundle bundle) {
        return bundle.getString("postId");
    }

    @Override
    public Bundle getGraphParams(Bundle bundle) {
        final Bundle params = new Bundle();

        final int totalComments = bundle.getInt("comments");
        final int offset = bundle.getInt("offset");
        final int limit = bundle.getInt("limit");
        // Bundle.getInt gives 0 for a missing key: with no "comments", offset 0 and limit 20 the
        // window is offset(0).limit(0), so no comments are requested.
        params.putString("fields", String.format("caption,created_time,description,id,link,message,name,updated_time,likes,comments.offset(%d).limit(%d).fields(created_time,like_count,user_likes,id,message,can_remove,from),shares,source,picture", 
                Math.max(totalComments - offset - limit, 0),
                Math.min(limit, totalComments - offset)));
        // The locale is hard-coded to "de", as in the other detail workers.
        params.putString("locale", "de");

        return params;
    }

}
