/*
 * Picasso downloader that opens each image URL as a GET through the shared connection helper and
 * adds an HTTP Basic Authorization header, built from the fixed login and password, before reading
 * the body.
 */
package com.galvimex.andpsghand.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.squareup.picasso.Downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloaderWithHeader implements Downloader {
    private static final String TAG = DownloaderWithHeader.class.getSimpleName();

    private final String LOGIN = "<login>";
    private final String PASS = "<password>";

    private Context mContext;

    public DownloaderWithHeader(Context context) {
        mContext = context;
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        HttpURLConnection connection = CommunicationHelper.getHttpURLConnection(mContext, uri.toString(), CommunicationHelper.REQUEST_TYPE.GET);

        InputStream inputStream = null;

        if (connection != null) {
            // The header must be set before getInputStream, which sends the request; NO_WRAP keeps
            // a line break out of the encoded header value.
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((LOGIN + ":" + PASS).getBytes(), Base64.NO_WRAP));
            inputStream = connection.getInputStream();
        }

        // false tells Picasso the stream was not served from a cache.
        return new Downloader.Response(inputStream, false);
    }

    @Override
    public void shutdown() { }
}
