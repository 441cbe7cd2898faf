package com.foxykeep.datadroid.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for the datadroid fork's URLConnectionResponse: the status and the UTF-8 body of a
 * connection, read when it is made (the error body for an error status).
 */
public class URLConnectionResponse {

    private final int mStatusCode;
    private final String mBody;

    public URLConnectionResponse(HttpURLConnection connection) throws IOException {
        try {
            mStatusCode = connection.getResponseCode();
            InputStream in = mStatusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            mBody = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getBody() {
        return mBody;
    }
}
