/*
 * Callbacks through which a request task reports parsed JSON, non-JSON content, failures and empty
 * results.
 */
package com.norvenex.sdk;

import org.json.JSONObject;

/**
 * Handle response lifecycle
 */
public interface SFYAdRequestTaskHandler {
    void onReceivedAds(JSONObject o);
    void onReceivedHtmlContent(String html);
    void onFailedToReceivedAd(String message);
    void onResponseNull(String message);
}
