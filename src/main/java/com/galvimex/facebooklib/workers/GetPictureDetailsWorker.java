/*
 * Loads a photo's details together with one window of its comments, counted back from the end of
 * the comment list, and returns the comments as Comment objects under "result" in reversed order.
 * The caller must pass the total count under "comments" as well as offset and limit, so
 * getGraphParams can place the window. parseResponse returns null if the reply has no comments
 * data or if any comment fails to parse.
 */
package com.galvimex.facebooklib.workers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.galvimex.facebooklib.abstracts.BaseFacebookWorker;
import com.galvimex.facebooklib.bo.Comment;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPictureDetailsWorker extends BaseFacebookWorker {

    public GetPictureDetailsWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseResponse(Response response, Bundle resultData) {
        final GraphObject object = response.getGraphObject();

        if (object != null) {
            try {
                final JSONObject jsonObject = object.getInnerJSONObject();
                // getJSONObject throws when the reply has no comments object; the catch then makes
                // the method return null.
                JSONArray jsonArray = jsonObject.getJSONObject("comments").getJSONArray("data");

                final ArrayList<Comment> results = new ArrayList<Comment>();
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        results.add(new Comment(jsonArray.getJSONObject(i)));
                    }
                }
                // Reversing puts the last comment of the window first in the list.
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

    /**
     * The window counts back from the end of the comment list, as the status and video workers
     * do. Example: comments 50, offset 0, limit 20 gives offset(30).limit(20). With comments 25
     * and offset 20, it gives offset(0).limit(5).
     */
    @Override
    public Bundle getGraphParams(Bundle bundle) {
        final Bundle params = new Bundle();

        final int totalComments = bundle.getInt("comments");
        final int offset = bundle.getInt("offset");
        final int limit = bundle.getInt("limit");
        // Both logged values are the ones passed to offset() and limit() below, each under a tag
        // that spells out its formula.
        Log.d("Math.max(totalComments - offset - limit, 0)", String.valueOf(Math.max(totalComments - offset - limit, 0)));
        Log.d("Math.min(limit, totalComments - offset)", String.valueOf(Math.min(limit, totalComments - offset)));
        params.putString("fields", String.format("created_time,id,picture,name,updated_time,comments.offset(%d).limit(%d).fields(can_remove,created_time,from,id,like_count,user_likes,message),source",
                Math.max(totalComments - offset - limit, 0),
                Math.min(limit, totalComments - offset)));
        // The locale is fixed to "de" rather than taken from the device.
        params.putString("locale", "de");

        return params;
    }

}
