package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.util.Base64;

import com.foxykeep.datadroid.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * Stand-in for the datadroid fork's CommunicationHelper: opens HttpURLConnections with the
 * library's timeouts and User-Agent, and builds request bodies.
 */
public final class CommunicationHelper {

    public enum REQUEST_TYPE {
        GET, POST, PUT, DELETE
    }

    /**
     * A request that could not be made or that the server answered with an error status.
     */
    public static class ApiException extends Exception {
        public ApiException(String message) {
            super(message);
        }

        public ApiException(Throwable cause) {
            super(cause);
        }
    }

    private CommunicationHelper() {
    }

    /**
     * Not yet connected: the caller may still add headers, sign, and write a body.
     */
    public static HttpURLConnection getHttpURLConnection(Context context, String url, REQUEST_TYPE type)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(type.name());
        connection.setConnectTimeout(context.getResources().getInteger(R.integer.datadroid_connect_timeout));
        connection.setReadTimeout(context.getResources().getInteger(R.integer.datadroid_read_timeout));
        connection.setRequestProperty("User-Agent", context.getString(R.string.user_agent_app_name));
        return connection;
    }

    public static void addHeader(HttpURLConnection connection, Header header) {
        if (header != null) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
    }

    /**
     * A request with the given headers, body (may be null) and Basic credentials (login null for
     * none), following redirects and using caches as asked; the response is read whatever its
     * status.
     */
    public static URLConnectionResponse request(Context context, String url, REQUEST_TYPE type, List<Header> headers,
            HttpEntity body, String login, String password, boolean followRedirects, boolean useCaches)
            throws ApiException {
        try {
            HttpURLConnection connection = getHttpURLConnection(context, url, type);
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setUseCaches(useCaches);
            if (headers != null) {
                for (Header header : headers) {
                    addHeader(connection, header);
                }
            }
            if (login != null) {
                String credentials = login + ":" + password;
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
            }
            if (body != null) {
                connection.setDoOutput(true);
                addHeader(connection, body.getContentType());
                addHeader(connection, body.getContentEncoding());
                OutputStream out = connection.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            return new URLConnectionResponse(connection);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    public static HttpEntity getEntity(List<NameValuePair> params) {
        return new UrlEncodedFormEntity(params, Charset.forName("UTF-8"));
    }

    /**
     * One file part; a null mime type sends it as application/octet-stream.
     */
    public static HttpEntity getMultipartEntity(String partName, File file, String mimeType) {
        ContentType type = mimeType == null ? ContentType.APPLICATION_OCTET_STREAM : ContentType.create(mimeType);
        return MultipartEntityBuilder.create().addBinaryBody(partName, file, type, file.getName()).build();
    }
}
