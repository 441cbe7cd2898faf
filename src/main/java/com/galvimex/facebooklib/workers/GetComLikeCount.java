/*
 * Sends a request to the likes path of the object named by "postId" through the base worker with
 * no parameters, then stores the reply's top-level "id" under "result", returning null when there
 * is no graph object or reading it throws.
 */
package com.galvimex.facebooklib.workers;

import android.content.Context;
import android.os.Bundle;

import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.facebooklib.abstracts.BaseFacebookWorker;

import org.json.JSONObject;

public class GetComLikeCount extends BaseFacebookWorker {

    public GetComLikeCount(Context context) {
        super(context);
    }    

    @Override
    public Bundle parseResponse(Response response, Bundle resultData) {
        final GraphObject object = response.getGraphObject();

        if (object != null) {
            try {
                final JSONObject json = object.getInnerJSONObject();
                final String id = DataUtil.manageString(json, "id");

                resultData.putString("result", id);

                return resultData;
            } catch (Exception e) {
            }
        }
        return null;
    }

    @Override
    public String getGraphPath(Bundle bundle) {
        // If "postId" is absent, the path becomes "null/likes", because string concatenation turns
        // null into the text null.
        return bundle.getString("postId") + "/likes";
    }

    @Override
    public Bundle getGraphParams(Bundle bundle) {
        final Bundle params = new Bundle();

        return params;
    }
}
