package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Stand-in for the datadroid fork's DataUtil: null-safe JSON readers along a path of keys, and
 * plain HTTP requests that give the body as text.
 */
public final class DataUtil {

    private static final String TAG = DataUtil.class.getSimpleName();

    private DataUtil() {
    }

    /**
     * The object that holds the last key of the path, or null when a step is missing.
     */
    private static JSONObject parent(JSONObject object, String... path) {
        for (int i = 0; object != null && i < path.length - 1; i++) {
            object = object.optJSONObject(path[i]);
        }
        return object;
    }

    private static boolean has(JSONObject parent, String key) {
        return parent != null && parent.has(key) && !parent.isNull(key);
    }

    /**
     * Null for a missing key or a JSON null; numbers and booleans as text.
     */
    public static String manageString(JSONObject object, String... path) {
        JSONObject parent = parent(object, path);
        String key = path[path.length - 1];
        return has(parent, key) ? parent.optString(key) : null;
    }

    public static int manageInt(JSONObject object, String... path) {
        return manageInt(object, 0, path);
    }

    public static int manageInt(JSONObject object, int defaultValue, String... path) {
        JSONObject parent = parent(object, path);
        String key = path[path.length - 1];
        return has(parent, key) ? parent.optInt(key, defaultValue) : defaultValue;
    }

    public static long manageLong(JSONObject object, String key) {
        return has(object, key) ? object.optLong(key) : 0;
    }

    public static boolean manageBoolean(JSONObject object, String key, boolean defaultValue) {
        return manageBoolean(object, defaultValue, key);
    }

    public static boolean manageBoolean(JSONObject object, boolean defaultValue, String... path) {
        JSONObject parent = parent(object, path);
        String key = path[path.length - 1];
        return has(parent, key) ? parent.optBoolean(key, defaultValue) : defaultValue;
    }

    public static String request(Context context, String url, CommunicationHelper.REQUEST_TYPE type)
            throws CommunicationHelper.ApiException {
        return execute(context, url, type, null, null, null);
    }

    public static String request(Context context, String url, CommunicationHelper.REQUEST_TYPE type, HttpEntity body)
            throws CommunicationHelper.ApiException {
        return execute(context, url, type, body, null, null);
    }

    /**
     * With HTTP Basic authentication.
     */
    public static String request(Context context, String url, CommunicationHelper.REQUEST_TYPE type, String login,
            String password) throws CommunicationHelper.ApiException {
        return execute(context, url, type, null, login, password);
    }

    /**
     * The body of a 2xx answer; any other status or a network failure throws ApiException.
     */
    private static String execute(Context context, String url, CommunicationHelper.REQUEST_TYPE type,
            HttpEntity body, String login, String password) throws CommunicationHelper.ApiException {
        URLConnectionResponse response = CommunicationHelper.request(context, url, type, null, body, login, password,
                true, true);
        if (response.getStatusCode() / 100 != 2) {
            throw new CommunicationHelper.ApiException("HTTP " + response.getStatusCode() + " for " + url);
        }
        return response.getBody();
    }

    /**
     * The body whatever the status (a non-200 one is only logged). With clean, what a debugging
     * server adds around the JSON is cut: text before it, a render-time comment and a debug table.
     */
    public static String getObjectFromHttpResponse(URLConnectionResponse response, Context context, boolean clean) {
        if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, "Bad response code: " + response.getStatusCode());
        }
        String body = response.getBody();
        if (!clean) {
            return body;
        }
        int start = body.indexOf('{');
        int array = body.indexOf('[');
        if (array >= 0 && (start < 0 || array < start)) {
            start = array;
        }
        if (start > 0) {
            body = body.substring(start);
        }
        int end = body.lastIndexOf("<!-- Cached Render Time");
        if (end >= 0) {
            body = body.substring(0, end);
        }
        end = body.indexOf("/*<table");
        return end >= 0 ? body.substring(0, end) : body;
    }
}
