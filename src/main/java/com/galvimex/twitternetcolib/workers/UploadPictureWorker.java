/*
 * Attaches one or more images to a tweet. Each image is uploaded on its own to the media endpoint,
 * the returned media ids are joined with commas, and the tweet is then posted with those ids added
 * to the usual form fields. The OAuth consumer built in start signs both the uploads and the final
 * post, so it must exist before the loop. The tweet endpoint, form fields and reply parsing come
 * from SendTweet, and an unauthenticated call is handed entirely to SendTweet.start.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPictureWorker extends SendTweet {

    private static final String COMMA = ",";
    private static final String URL_UPLOAD = "https://upload.twitter.com/1.1/media/upload.json";
    private static final String FILE = "file";
    private static final String MEDIA = "media";
    private static final String MEDIA_IDS = "media_ids";
    private static final String MEDIA_ID = "media_id";

    public UploadPictureWorker(Context mContext) {
        super(mContext);
    }

    public String getUploadUrl() {
        return URL_UPLOAD;
    }

    @Override
    public Bundle start(Bundle bundle) {
        Bundle b = null;
        if (TwitterUtils.isAuthenticated(mContext)) {
            // With "list" true, "file_path" holds an ArrayList of Uris; otherwise it holds a
            // single Uri, wrapped here so one loop serves both cases.
            boolean isList = bundle.getBoolean("list", false);
            StringBuilder builder = new StringBuilder();
            ArrayList<Uri> array;
            if (isList) {
                array = bundle.getParcelableArrayList("file_path");
            } else {
                array = new ArrayList<Uri>();
                array.add((Uri) bundle.getParcelable("file_path"));
            }
            String urlToBeCalled = getUploadUrl();
            consumer = new CommonsHttpOAuthConsumer(
                    mContext.getString(R.string.consumer_key),
                    mContext.getString(R.string.consumer_secret));
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(mContext);
            consumer.setTokenWithSecret(p.getString("oauth_token", ""),
                    p.getString("oauth_token_secret", ""));
            for (Uri uri : array) {
                String real_path;
                // A file: Uri already carries a filesystem path; any other scheme is resolved to a
                // path by the helper before the File is built.
                if (uri.getScheme().equals(FILE)) {
                    real_path = uri.getPath();
                } else {
                    real_path = TwitterFragmentHelper.getRealPathFromURI(mContext, uri);
                }
                String s = TwitterUtils.postUrlContentAndSign(mContext, consumer, urlToBeCalled,
                        CommunicationHelper.getMultipartEntity(MEDIA, new File(real_path), null));
                try {
                    JSONObject obj = new JSONObject(s);
                    // A reply that is not JSON is logged and skipped, so that image adds no id; an
                    // object without media_id adds an empty string, the optString default.
                    builder.append(obj.optString(MEDIA_ID)).append(COMMA);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Drops the trailing comma: ids 11 and 22 build "11,22," and become "11,22".
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
            List<NameValuePair> varParams = getKeyValuePair(bundle);
            // This check depends on how many Uris were given, not on how many ids were collected.
            if (array.size() > 0) {
                varParams.add(new BasicNameValuePair(MEDIA_IDS, builder.toString()));
            }

            String json = TwitterUtils.postUrlContentAndSign(mContext, consumer, getUrl(bundle),
                    varParams);

            // The raw reply is kept under "json" next to whatever parseJson returns.
            b = parseJson(json, bundle);
            if (b != null) {
                b.putString("json", json);
            }
        } else {
            b = super.start(bundle);
        }
        return b;
    }
}
