/*
 * Completes the Instagram OAuth sign-in on a background thread. doInBackground takes the redirect
 * Uri, exchanges its authorization code for an access token, and stores the token in preferences
 * and the user in the cache; onPostExecute then signals the handler on the UI thread. The handler
 * receives the same message whether or not the exchange succeeded, so receivers must check the
 * stored token. The static response helpers read an HTTP body as text and can strip stray markup
 * around the JSON.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.InstagramUser;
import com.galvimex.andpsghand.helpers.InstagramCacheHelper;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RetrieveAccessTokenTaskCanal extends AsyncTask<Uri, Void, Void> {
    final String TAG = getClass().getName();
    private Context context;
    private Handler handler;

    private final static String USER = "user";
    private final static String ACCESS_TOKEN = "access_token";
    private final static String GRANT_TYPE = "grant_type";
    private final static String AUTHORIZATION_CODE = "authorization_code";
    private final static String CLIENT_ID = "client_id";
    private final static String CLIENT_SECRET = "client_secret";
    private final static String REDIRECT_URI = "redirect_uri";
    private final static String CODE = "code";

    public static final int RESULT_CONNECTED = 1;
    public static final int RESULT_NOT_CONNECTED = 0;
    public static final int WHAT_RETRIEVE_ACCESS_TOKEN_FINISH = 2;

    public RetrieveAccessTokenTaskCanal(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Exchanges the authorization code for an access token, and stores the
     * token and the user for future API calls.
     */
    @Override
    protected Void doInBackground(Uri... params) {
        // Only the first Uri is read; it must be the OAuth callback carrying the "code" query
        // parameter.
        final Uri uri = params[0];

        String code = uri.getQueryParameter(CODE);
        try {
            String json;
            String urlToBeCalled = context.getString(R.string.instagram_access_url);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

            // These five form fields make up an authorization_code grant request; the redirect URI
            // must match the one used when the code was issued, which is why it comes from the
            // same oauth callback resource.
            parameters.add(new BasicNameValuePair(CLIENT_ID, context.getString(R.string.instagram_consumer_key)));
            parameters.add(new BasicNameValuePair(CLIENT_SECRET, context.getString(R.string.instagram_consumer_secret)));
            parameters.add(new BasicNameValuePair(GRANT_TYPE, AUTHORIZATION_CODE));
            parameters.add(new BasicNameValuePair(REDIRECT_URI, context.getString(R.string.instagram_oauth_callback)));
            parameters.add(new BasicNameValuePair(CODE, code));

            HttpEntity requestEntity = CommunicationHelper.getEntity(parameters);
            json = DataUtil.request(context, urlToBeCalled,
                    CommunicationHelper.REQUEST_TYPE.POST, requestEntity);

            JSONObject jsonObject = new JSONObject(json);

            String token = DataUtil.manageString(jsonObject, ACCESS_TOKEN);
            InstagramUser user = new InstagramUser(jsonObject.optJSONObject(USER));

            // Any exception before this point, including a non-JSON reply, skips both saves and
            // leaves the stored token as it was.
            InstagramPrefsHelper.setOauthToken(context, token);
            InstagramCacheHelper.saveInstagramUser(context, user, token);

            Log.i(TAG, "OAuth - Access Token Retrieved");
        } catch (Exception e) {
            Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Notify the handler that the token retrieval is finished
        super.onPostExecute(result);
        if (handler != null) {
            handler.sendEmptyMessage(WHAT_RETRIEVE_ACCESS_TOKEN_FINISH);
        }
    }

    public String getStringFromPostUrl(Context context, String url, List<Header> params)
            throws CommunicationHelper.ApiException {
        // Sends a POST with the given headers through CommunicationHelper and lets DataUtil turn
        // the response into text with debug cleanup on.
        URLConnectionResponse response = CommunicationHelper.request(context, url,
                CommunicationHelper.REQUEST_TYPE.POST, params, null, null, null, true, false);
        return DataUtil.getObjectFromHttpResponse(response, context, true);
    }

    public static String getObjectFromHttpResponse(HttpResponse httpResponse, Context context) {
        // Same as the three-argument form with the markup cleanup off.
        return getObjectFromHttpResponse(httpResponse, context, false);
    }

    public static String getObjectFromHttpResponse(HttpResponse httpResponse, Context context,
            boolean debug) {
        String result = null;
        // Both branches read the body as UTF-8, so an error page is still returned to the caller;
        // non-200 statuses are also logged with their code, and a read failure leaves null.
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            // Got a response, let's unmarshal it
            try {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

                if (debug) {
                    result = cleanDebug(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Server error
            try {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

                if (debug) {
                    result = cleanDebug(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(context.getClass().getName(),
                    "Bad response code: " + httpResponse.getStatusLine().getStatusCode());
        }
        return result;
    }

    private static String cleanDebug(String r) {
        // Strips leading noise before the JSON start: for abc{"a":[1]} the '{' is at 3 and '[' at
        // 8, so text from index 3 is kept. When '{' is at index 0 or absent, or '[' is at index 0,
        // the front is left alone.
        int pos = r.indexOf("{");
        if (pos > 0) {
            int pos2 = r.indexOf("[");
            if (pos2 > 0) {
                r = r.substring(Math.min(pos, pos2));
            } else if (pos2 == -1) {
                r = r.substring(pos);
            }
        }

        pos = r.lastIndexOf("<!-- Cached Render Time");

        if (pos >= 0) {
            r = r.substring(0, pos);
        }
        pos = r.indexOf("/*<table");

        if (pos >= 0) {
            r = r.substring(0, pos);
        }

        return r;
    }
}
