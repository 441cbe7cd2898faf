/*
 * Performs OAuth-signed GET and POST requests with a signpost consumer over HttpURLConnection and
 * returns the response body as a string. It also checks for a stored OAuth token, keeps a screen
 * name in shared preferences and builds the callback scheme and URL from string resources. A POST
 * body is given as an HttpEntity or built from name-value pairs, and the nested adapter exposes it
 * to the signer before it is written. Bodies of Apache HttpResponse objects can be read with
 * optional stripping of HTML and debug text around the JSON.
 */
package com.galvimex.andpsghand.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.HttpURLConnectionRequestAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

public class InstagramUtils {
    private static final String TWITTER_USERNAME_NETCO = "TwitterUsernameNetco";

    private static final String UTF_8 = "UTF-8";
    private static final String SCHEME_SEPARATOR = "://";

    /**
     * True whenever a non-empty token is stored.
     */
    public static boolean isAuthenticated(Context context) {
        return !TextUtils.isEmpty(InstagramPrefsHelper.getOauthToken(context));
    }

    public static ProgressDialog showLoadingDialog(Context context) {
        return ProgressDialog.show(context, "", context.getString(R.string.progress_loading), true);
    }

    public static void saveScreenName(Context context, String screenName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the name is stored when this returns.
        prefs.edit().putString(TWITTER_USERNAME_NETCO, screenName).commit();
    }

    public static String getScreenName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_USERNAME_NETCO, null);
    }

    public static String getOauthCallbackScheme(final Context ctx) {
        return ctx.getString(R.string.instagram_oauth_callback) + ctx.getString(R.string.instagram_app_id);
    }

    public static String getOauthCallbackUrl(final Context ctx) {
        return getOauthCallbackScheme(ctx) + SCHEME_SEPARATOR + ctx.getString(R.string.instagram_oauth_callback);
    }

    /**
     * Any failure in connecting, signing or reading is swallowed and gives null.
     */
    public static String getUrlContentAndSign(Context context, OAuthConsumer consumer, String urlString) {
        String response = null;
        try {
            HttpURLConnection conn = CommunicationHelper.getHttpURLConnection(context, urlString, CommunicationHelper.REQUEST_TYPE.GET);
            // Signing adds the OAuth header to the unsent connection, so it has to happen before
            // the response is read.
            HttpURLConnectionRequestAdapter request = (HttpURLConnectionRequestAdapter) consumer.sign(new HttpURLConnectionRequestAdapter(conn));
            response = DataUtil.getObjectFromHttpResponse(new URLConnectionResponse(request.unwrap()), context, false);
        } catch (Exception e) {
            // Do nothing
        }
        return response;
    }

    /**
     * Null pairs mean no body; otherwise the helper encodes them into an entity.
     */
    public static String postUrlContentAndSign(Context context, OAuthConsumer consumer, String urlString, List<NameValuePair> pairs) {
        HttpEntity entity = null;
        if (pairs != null) {
            entity = CommunicationHelper.getEntity(pairs);
        }
        return postUrlContentAndSign(context, consumer, urlString, entity);
    }

    public static String postUrlContentAndSign(Context context, OAuthConsumer consumer, String urlString, HttpEntity entity) {
        String response = null;
        OutputStream os = null;
        try {
            HttpURLConnection conn;
            HttpURLConnectionRequestAdapter request;
            conn = CommunicationHelper.getHttpURLConnection(context, urlString, CommunicationHelper.REQUEST_TYPE.POST);
            // With a body, the headers and Content-Length are set and the request is signed before
            // getOutputStream, because a connection's headers can no longer change once its body
            // stream is opened.
            if (entity != null) {
                conn.setDoInput(true);
                conn.setDoOutput(true);

                CommunicationHelper.addHeader(conn, entity.getContentEncoding());
                CommunicationHelper.addHeader(conn, entity.getContentType());
                conn.setRequestProperty("Content-Length", String.valueOf(entity.getContentLength()));
                // The nested adapter hands the entity's content to the signer, so body parameters
                // can take part in the signature.
                request = (HttpURLConnectionRequestAdapter) consumer.sign(new NetcoHttpURLConnectionRequestAdapter(conn, entity));

                // Writes the request content
                // One attempt is made to write the request content
                try {
                    os = conn.getOutputStream();
                    entity.writeTo(os);
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            // Nothing to do
                        }
                    }
                }
            } else {
                request = (HttpURLConnectionRequestAdapter) consumer.sign(new NetcoHttpURLConnectionRequestAdapter(conn, entity));
            }
            // unwrap returns the same connection the body was written to; any exception along the
            // way is printed and null is returned.
            response = DataUtil.getObjectFromHttpResponse(new URLConnectionResponse(request.unwrap()), context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static String getObjectFromHttpResponse(HttpResponse response, Context context) {
        return getObjectFromHttpResponse(response, context, false);
    }

    /**
     * Reads the body as UTF-8 whatever the status; a status other than 200 is also logged under
     * the caller's class name. withClean passes the text through cleanDebug.
     */
    public static String getObjectFromHttpResponse(HttpResponse response, Context context, boolean withClean) {
        String responseStr = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            try {
                responseStr = EntityUtils.toString(response.getEntity(), UTF_8);
                if (withClean) {
                    responseStr = cleanDebug(responseStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                responseStr = EntityUtils.toString(response.getEntity(), UTF_8);
                if (withClean) {
                    responseStr = cleanDebug(responseStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(context.getClass().getName(), "Bad response code: " + response.getStatusLine().getStatusCode());
        }

        return responseStr;
    }

    private static String cleanDebug(String input) {
        // remove straight html beginning
        int idx0 = input.indexOf("{");
        if (idx0 > 0) {
            int idx1 = input.indexOf("[");
            if (idx1 > 0) {
                idx0 = Math.min(idx0, idx1);
                input = input.substring(idx0);
            } else if (idx1 == -1) {
                input = input.substring(idx0);
            }
        }
        // remove render time debug
        idx0 = input.lastIndexOf("<!-- Cached Render Time");
        if (idx0 >= 0) {
            input = input.substring(0, idx0);
        }
        // remove trailing debug table
        idx0 = input.indexOf("/*<table");
        if (idx0 >= 0) {
            input = input.substring(0, idx0);
        }
        return input;
    }

    /**
     * Signpost reads the request body from getMessagePayload; this returns the entity's content.
     */
    private static class NetcoHttpURLConnectionRequestAdapter extends HttpURLConnectionRequestAdapter {
        protected HttpEntity entity;

        public NetcoHttpURLConnectionRequestAdapter(HttpURLConnection connection, HttpEntity entity) {
            super(connection);
            this.entity = entity;
        }

        @Override
        public InputStream getMessagePayload() throws IOException {
            return entity.getContent();
        }
    }
}
