/*
 * Reads the tags attached to this device's push registration and returns them as a list of Tag
 * objects. The URL carries the platform name and the stored registration id, built from the same
 * resource and arguments that UpdateTagsAlertsNSApi uses for its writes.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.andpush.bo.Tag;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.signing.workers.SigningBaseWorker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTagsAlertsNSApi extends SigningBaseWorker {
    public static final String ANDROID = "android";

    private static final String DATA_TOKEN = "token";

    private static final String PLATFORM_TYPE = "platform";

    public static final String TAGS = "tags";

    public GetTagsAlertsNSApi(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        try {
            ArrayList<Tag> tags = new ArrayList<Tag>();
            JSONObject json_object = new JSONObject(json);
            if (json_object != null) {
                // getJSONArray throws when tags is missing or is not an array; the catch below
                // swallows the exception and the method returns null.
                JSONArray json_array = json_object.getJSONArray(TAGS);
                if (json_array != null) {
                    for (int i = 0 ; i < json_array.length() ; i++) {
                        Tag tag = new Tag(json_array.getString(i));
                        tags.add(tag);
                    }
                    // A new bundle is returned, so the caller's parameters are not carried
                    // through; an empty tags array yields an empty list rather than null.
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList(TAGS, tags);
                    return bundle;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getUrl(Bundle parameters) {

        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);

        String url = mContext.getString(R.string.gcm_update_tags_nsapi
                , ANDROID
                , registrationId);

        return url;
    }

    @Override
    public String getSecretKey(Bundle args) {
        return args.getString(RequestManagerHelper.KEY);
    }
}
