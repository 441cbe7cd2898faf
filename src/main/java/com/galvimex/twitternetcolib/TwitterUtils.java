/*
 * Keeps the signed-in Twitter account's details in the default SharedPreferences and sends HTTP
 * requests signed with a signpost OAuthConsumer. Sign-in is judged only by a non-empty token under
 * the OAuth.OAUTH_TOKEN key, while the screen name, display name and profile image are separate
 * string entries written with commit(). The request methods open an HttpURLConnection through
 * CommunicationHelper, let the consumer sign it, and then turn the response into a String through
 * DataUtil, returning null when anything throws. The POST path wraps the connection in a private
 * adapter so the consumer can read the body while signing.
 */
package com.galvimex.twitternetcolib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.HttpURLConnectionRequestAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class TwitterUtils {

    private static final String TWITTER_USERNAME_NETCO = "TwitterUsernameNetco";
    private static final String TWITTER_NAME_NETCO = "TwitterNameNetco";
    private static final String TWITTER_PROFILE_IMAGE_NETCO = "TwitterProfileImageNetco";
    private static final String SCHEME_SEPARATOR = "://";
    private static final String UTF_8 = "UTF-8";

    /**
     * A missing token reads as the empty default, so a device that never stored a token counts as
     * not signed in.
     */
    public static boolean isAuthenticated(SharedPreferences prefs) {
        String token = prefs.getString(OAuth.OAUTH_TOKEN, "");
        return !TextUtils.isEmpty(token);
    }

    public static boolean isAuthenticated(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return isAuthenticated(prefs);
    }

    /**
     * The title is empty and the spinner is indeterminate; enableCancel decides whether the dialog
     * can be cancelled, while the one-argument overload relies on ProgressDialog's non-cancelable
     * default.
     */
    public static ProgressDialog showLoadingDialog(Context context, boolean enableCancel) {
        return ProgressDialog
                .show(context, "", context.getString(R.string.progress_loading), true, enableCancel);
    }

    public static ProgressDialog showLoadingDialog(Context context) {
        return ProgressDialog
                .show(context, "", context.getString(R.string.progress_loading), true);
    }

    /**
     * commit() writes to storage before returning, and its boolean result is ignored; storing null
     * here makes getScreenName return null, exactly as for a value that was never saved.
     */
    public static void saveScreenName(Context context, String screenName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(TWITTER_USERNAME_NETCO, screenName).commit();
    }

    public static String getScreenName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_USERNAME_NETCO, null);
    }

    public static void saveName(Context context, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(TWITTER_NAME_NETCO, name).commit();
    }

    public static String getName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_NAME_NETCO, null);
    }

    public static void saveProfileImage(Context context, String profileImage) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(TWITTER_PROFILE_IMAGE_NETCO, profileImage).commit();
    }

    public static String getProfileImage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(TWITTER_PROFILE_IMAGE_NETCO, null);
    }

    public static String getOauthCallbackScheme(Context ctx) {
        return ctx.getString(R.string.oauth_callback_scheme) + ctx.getString(R.string.app_id);
    }

    public static String getOauthCallbackUrl(Context ctx) {
        String oauthCallbackScheme = getOauthCallbackScheme(ctx);
        return oauthCallbackScheme + SCHEME_SEPARATOR + ctx.getString(R.string.oauth_callback_host);
    }

    /**
     * The consumer adds its OAuth signature to the GET connection before anything is read;
     * unwrap() returns that same connection, and DataUtil turns its response into a String. Any
     * exception leaves the result null, so null is the only failure signal a caller gets.
     */
    public static String getUrlContentAndSign(Context ctx, OAuthConsumer consumer, String url) {
        String networkResult = null;
        try {
            HttpURLConnection connection = CommunicationHelper.getHttpURLConnection(
                    ctx,
                    url,
                    CommunicationHelper.REQUEST_TYPE.GET);

            HttpURLConnectionRequestAdapter request = (HttpURLConnectionRequestAdapter) consumer.sign(new HttpURLConnectionRequestAdapter(connection));
            URLConnectionResponse response = new URLConnectionResponse(request.unwrap());
            networkResult = (String) DataUtil.getObjectFromHttpResponse(response, ctx, false);
        } catch (Exception e) {
        }
        return networkResult;
    }

    /**
     * A null parameter list gives a null entity, which the overload below sends as a signed POST
     * with no body.
     */
    public static String postUrlContentAndSign(Context ctx, OAuthConsumer consumer, String url,
                                               List<NameValuePair> parameters) {
        HttpEntity entity = null;
        if (parameters != null) {
            entity = CommunicationHelper.getEntity(parameters);
        }
        return TwitterUtils.postUrlContentAndSign(ctx, consumer, url, entity);
    }

    public static String postUrlContentAndSign(Context ctx, OAuthConsumer consumer, String url,
                                               HttpEntity httpEntity) {
        String networkResult = null;
        try {
            HttpURLConnection connection = CommunicationHelper.getHttpURLConnection(
                    ctx,
                    url,
                    CommunicationHelper.REQUEST_TYPE.POST);

            HttpURLConnectionRequestAdapter request = null;
            // Headers are set before signing so the consumer sees the entity's content type, and
            // signing comes before getOutputStream(), because once the connection is opened for
            // writing its request headers, including the OAuth Authorization header, can no longer
            // be changed.
            if (httpEntity != null) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                CommunicationHelper.addHeader(connection, httpEntity.getContentEncoding());
                CommunicationHelper.addHeader(connection, httpEntity.getContentType());
                connection.setRequestProperty("Content-Length",
                        String.valueOf(httpEntity.getContentLength()));
                request = (HttpURLConnectionRequestAdapter) consumer.sign(new NetcoHttpURLConnectionRequestAdapter(connection, httpEntity));

                // The stream is closed in finally even when writeTo throws; an error from close is
                // dropped so it does not replace the outcome of the write.
                OutputStream outputStream = null;
                try {
                    outputStream = connection.getOutputStream();
                    httpEntity.writeTo(outputStream);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            } else {
                request = (HttpURLConnectionRequestAdapter) consumer.sign(new NetcoHttpURLConnectionRequestAdapter(connection, httpEntity));
            }

            // The response is only read after the body has been fully written and its stream
            // closed.
            URLConnectionResponse response = new URLConnectionResponse(request.unwrap());

            networkResult = (String) DataUtil.getObjectFromHttpResponse(response, ctx, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkResult;
    }

    /**
     * Overrides getMessagePayload so the consumer reads the request body from the HttpEntity when
     * it gathers the parameters to sign.
     */
    private static class NetcoHttpURLConnectionRequestAdapter extends
            HttpURLConnectionRequestAdapter {

        protected HttpEntity entity;

        public NetcoHttpURLConnectionRequestAdapter(HttpURLConnection connection,
                                                    HttpEntity httpEntity) {
            super(connection);
            this.entity = httpEntity;
        }

        /**
         * @return the message payload read from the entity
         * @throws IOException can be thrown when reading the payload
         */
        @Override
        public InputStream getMessagePayload() throws IOException {
            return entity.getContent();
        }
    }
}
