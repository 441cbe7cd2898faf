/*
 * Builds the three authentication headers for a request: the client id, a timestamp in whole
 * seconds, and a Base64 HMAC-SHA256 over a text made from the URL, that timestamp, the form
 * parameters and the body. The timestamp header and the signed text use the same timestamp string,
 * so they always match.
 */
package com.galvimex.signing;

import android.util.Base64;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs an NSAPI request: the client id, the time, and an HMAC-SHA256 with the client's secret of
 * the address, the time, the form parameters and the body, one per line.
 */
public class SignatureHelper {

    public static final String HEADER_CLIENT_ID = "X-NSAPI-Client-Id";
    public static final String HEADER_TIMESTAMP = "X-NSAPI-Timestamp";
    public static final String HEADER_SIGNATURE = "X-NSAPI-Signature";

    public static List<Header> getHeaders(String url, List<NameValuePair> postParams, String clientId,
            String secretKey, String body) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // For url U, time T, parameters a=1 and b=2 and no body, the text is "U\nT\na=1&b=2&\n".
        // With no parameters it is "U\nT\n\n".
        StringBuilder signed = new StringBuilder(url).append('\n').append(timestamp).append('\n');
        if (postParams != null) {
            for (NameValuePair param : postParams) {
                signed.append(param.getName()).append('=').append(param.getValue()).append('&');
            }
        }
        signed.append('\n').append(body == null ? "" : body);
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader(HEADER_CLIENT_ID, clientId));
        headers.add(new BasicHeader(HEADER_TIMESTAMP, timestamp));
        headers.add(new BasicHeader(HEADER_SIGNATURE, sign(signed.toString(), secretKey)));
        return headers;
    }

    private static String sign(String text, String secretKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA256"));
            // NO_WRAP keeps the 32-byte digest on one 44-character line, fit for a header value.
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            // Failures leave as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
