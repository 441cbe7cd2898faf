/*
 * Reads the reply of a comment delete: the top-level "id" goes into the caller's result bundle
 * under "result", and null comes back when the reply has no graph object or reading it throws.
 */
package com.galvimex.facebooklib.workers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.facebooklib.abstracts.BaseDeleteFacebookWorker;

import org.json.JSONObject;

/**
 * Sends the comment's id (under "postId") through the delete base worker with no parameters.
 */
public class DeleteCommentWorker extends BaseDeleteFacebookWorker {

    public DeleteCommentWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseResponse(Response response, Bundle resultData) {
        final GraphObject object = response.getGraphObject();

        // A missing graph object, or any exception while reading it, gives null instead of the
        // result bundle, and the exception itself is discarded.
        if (object != null) {
            try {
                final JSONObject json = object.getInnerJSONObject();
                final String id = DataUtil.manageString(json, "id");

                // The caller's bundle is filled in place and returned, so keys already in it stay
                // alongside "result".
                resultData.putString("result", id);

                return resultData;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * The comment itself is deleted: its id is the path.
     */
    @Override
    public String getGraphPath(Bundle bundle) {
        return bundle.getString("postId");
    }

    @Override
    public Bundle getGraphParams(Bundle bundle) {
        // A fresh empty bundle is returned on each call; none of the input bundle's keys are
        // forwarded as parameters.
        final Bundle params = new Bundle();

        return params;
    }
}
