/*
 * Installs, once per JVM, a URL stream handler factory that sends each https URL through the JVM's
 * own https handler and wraps connections to graph.facebook.com in Graph. Graph forwards its calls
 * to the real connection but holds back a chunked streaming mode until setDoOutput(true), so a
 * request that never enables output is sent without chunking. install must run before anything
 * else sets a URL stream handler factory, because the JVM accepts only one. Later calls return at
 * once, since sHttps is then set.
 */
package com.galvimex.andpsghand.testing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Test host: Android's HttpURLConnection ignores chunked streaming on a request that sends no body,
 * as the Facebook SDK's GET and DELETE requests; the JVM's would then refuse to read the answer.
 * For graph.facebook.com alone, chunked streaming is applied once the request sends a body.
 */
public final class GraphConnections {

    /**
     * Non-null once install has run. It serves both as the guard against setting the factory twice
     * and as the context URL whose handler openConnection borrows.
     */
    private static URL sHttps;

    private GraphConnections() {
    }

    public static synchronized void install() {
        // A second URL.setURLStreamHandlerFactory call throws an Error, so repeat calls stop here.
        // The method is synchronized so that two threads cannot both pass this check.
        if (sHttps != null) {
            return;
        }
        try {
            // made before the factory, this URL keeps the JVM's own https handler for its copies
            sHttps = new URL("https://localhost/");
        } catch (MalformedURLException e) {
            // The URL is a fixed, well-formed literal; it is rethrown unchecked so that install
            // needs no throws clause.
            throw new IllegalStateException(e);
        }
        // Returning null for every protocol but https leaves http, file and the rest on the JVM's
        // built-in handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Both URLs are https, so parsing the full URL against sHttps gives it sHttps's
                // handler. Calling new URL(url.toString()) alone would reach this factory's
                // handler again and recurse without end.
                HttpsURLConnection connection = (HttpsURLConnection) new URL(sHttps, url.toString()).openConnection();
                // A connection to any other host is returned unchanged.
                return url.getHost().equals("graph.facebook.com") ? new Graph(connection) : connection;
            }
        });
    }

    /**
     * Extends HttpsURLConnection so that callers casting to HttpURLConnection or
     * HttpsURLConnection still work. Only the overridden methods below reach mConnection;
     * inherited setters such as setUseCaches change this wrapper's own fields.
     */
    private static final class Graph extends HttpsURLConnection {
        private final HttpsURLConnection mConnection;
        /**
         * -1 means no chunked mode was asked for. Any value of zero or more is passed on once
         * output is enabled.
         */
        private int mChunk = -1;

        Graph(HttpsURLConnection connection) {
            super(connection.getURL());
            mConnection = connection;
        }

        @Override
        public void setChunkedStreamingMode(int chunk) {
            // The mode is only recorded here, so callers must call this before setDoOutput(true)
            // or the mode is never applied to the request.
            mChunk = chunk;
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            mConnection.setDoOutput(doOutput);
            // For example, setChunkedStreamingMode(4096) followed by setDoOutput(true) passes 4096
            // on. setDoOutput(false), or mChunk still -1, leaves the inner connection unchunked.
            if (doOutput && mChunk >= 0) {
                mConnection.setChunkedStreamingMode(mChunk);
            }
        }

        @Override
        public void setRequestMethod(String method) throws java.net.ProtocolException {
            mConnection.setRequestMethod(method);
        }

        @Override
        public String getRequestMethod() {
            return mConnection.getRequestMethod();
        }

        @Override
        public void setRequestProperty(String key, String value) {
            mConnection.setRequestProperty(key, value);
        }

        @Override
        public String getRequestProperty(String key) {
            return mConnection.getRequestProperty(key);
        }

        @Override
        public void setConnectTimeout(int timeout) {
            mConnection.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            mConnection.setReadTimeout(timeout);
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return mConnection.getOutputStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return mConnection.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return mConnection.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return mConnection.getErrorStream();
        }

        @Override
        public String getHeaderField(String name) {
            return mConnection.getHeaderField(name);
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            return mConnection.getHeaderFields();
        }

        @Override
        public void connect() throws IOException {
            mConnection.connect();
        }

        @Override
        public void disconnect() {
            mConnection.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return mConnection.usingProxy();
        }

        @Override
        public String getCipherSuite() {
            return mConnection.getCipherSuite();
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return mConnection.getLocalCertificates();
        }

        @Override
        public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
            return mConnection.getServerCertificates();
        }
    }
}
