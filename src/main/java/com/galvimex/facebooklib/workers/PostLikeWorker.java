/*
 * Sends an empty parameter set to the likes path of the object named by "postId" through the post
 * base worker. It then reads the reply's "id" into "result", returning null when there is no graph
 * object or reading fails.
 */
package com.galvimex.facebooklib.workers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.facebooklib.abstracts.BasePostFacebookWorker;

import org.json.JSONObject;

public class PostLikeWorker extends BasePostFacebookWorker {

    public PostLikeWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseResponse(Response response, Bundle resultData) {
        final GraphObject object = response.getGraphObject();

        if (object != null) {
            try {
                final JSONObject json = object.getInnerJSONObject();
                final String id = DataUtil.manageString(json, "id");

                // Any "id" value read is stored as is; the bundle passed in is filled and returned
                // rather than a new one being made.
                resultData.putString("result", id);

                return resultData;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public String getGraphPath(Bundle bundle) {
        // This is the same path as UnlikeWorker and GetComLikeCount; the three differ only in the
        // base class they extend.
        return bundle.getString("postId") + "/likes";
    }

    @Override
    public Bundle getGraphParams(Bundle bundle) {
        // The request carries no parameters, so the path alone names the target.
        final Bundle params = new Bundle();

        return params;
    }
}
