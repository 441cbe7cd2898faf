/*
 * Runs one ad request, or a repeating series of them, for an ad container, and routes each server
 * reply back to that container and its listener. A java.util.Timer fires a task that posts to a
 * Handler, so executeRequestTask runs on the thread that built this object. There it builds the
 * request URI, plus a JSON body when the URL targets the ads endpoint, and starts an
 * SFYAdRequestTask that calls back through the handler interface. The flag handleAdReceived and
 * the saved reload period, both locked on this object, let stop, timerStop and timerRestart pause
 * or resume the cycle and drop late results.
 */
package com.norvenex.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;

import com.norvenex.sdk.utils.Config;
import com.norvenex.sdk.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SFYAdRequest implements SFYAdRequestTaskHandler {
    /**
     * Bound to the Looper of the constructing thread; timer ticks are posted here so each request
     * task is started on that thread rather than on the Timer's own thread.
     */
    private final Handler handler = new Handler();
    private Context context = null;
    private SFYAdContainer sfyAdContainer = null;
    private String screenSize;
    private Timer timer;
    /**
     * Period in ms set by getAd after clamping; 0 marks a one-shot request, and then timerStop and
     * timerRestart do nothing.
     */
    private long reloadTimePeriod = 0;
    /**
     * Reports whether repeating requests are paused; it is also true after a one-shot getAd even
     * though that single task may still be pending.
     */
    private boolean timerStopped = true;
    /**
     * Filled by buildURI so that jsonBuild can read the same device data in the same pass.
     */
    private SFYAd sfyAd = null;
    /**
     * Rebuilt on every ads-endpoint request and read by the request task through getJsonRequest,
     * so buildURI must run before the task executes.
     */
    private JSONObject jsonRequest;
    /**
     * Gate for onReceivedAds: while false, successful replies are discarded, but failures and null
     * responses still reach the listener and container.
     */
    private boolean handleAdReceived = true;

    public SFYAdRequest(SFYAdContainer sfyAdContainer) {
        this.sfyAdContainer = sfyAdContainer;
        this.context = sfyAdContainer.getContext();
    }

    /**
     * @param time Time between two request in ms.
     */
    public void getAd(long time) throws Exception {
        Log.debug("Get Ad -- START --");

        // A cancelled Timer cannot be scheduled again, so any existing one is cancelled and
        // replaced before scheduling.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
            timer.purge();
            timer = new Timer();
        }

        handleAdReceived = true;
        // Zero asks for a single immediate request; for example, 0 schedules one task with no
        // repeat and leaves reloadTimePeriod at 0.
        if (time == 0) {
            Log.debug("Get Ad with no period.");
            timer.schedule(new SFYRequestTimerTask(), 0);

            setTimerStopped(true);
        } else {
            // Periods below the configured floor are raised to it, so a request every 1 ms is
            // stored and run at Config.UPDATE_INTERVAL instead.
            if (time < Config.UPDATE_INTERVAL) {
                time = Config.UPDATE_INTERVAL;
            }
            timer.schedule(new SFYRequestTimerTask(), 0, time);
            setTimerStopped(false);
        }
        reloadTimePeriod = time;
    }

    public void stop() {
        synchronized (this) {
            if (timer != null) {
                Log.debug("AR : stop : timer stopped");
                timer.cancel();
                timer.purge();
                timer = null;
                // The reload period is kept, so a later timerRestart can resume the cycle after
                // stop.
                this.handleAdReceived = false;
            }
        }
    }

    public void timerStop() {
        synchronized (this) {
            if (reloadTimePeriod > 0) {
                Log.debug("AR : timerStop : Stop request timer auto-update");
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                setTimerStopped(true);
                this.handleAdReceived = false;
            }
        }
    }

    public void timerRestart() {
        synchronized (this) {
            if (reloadTimePeriod > 0) {
                Log.debug("AR : timerRestart : Restart request timer auto-update");
                if (timer == null) {
                    timer = new Timer();
                } else {
                    timer.cancel();
                    timer.purge();
                    timer = new Timer();
                }
                // Unlike getAd, the first request waits one full period, because the initial delay
                // equals the period.
                timer.schedule(new SFYRequestTimerTask(), reloadTimePeriod, reloadTimePeriod);
                setTimerStopped(false);
                this.handleAdReceived = true;
            }
        }
    }

    /**
     * Executes an asynchronous task to send request
     */
    public void executeRequestTask() {
        // Any exception, such as a missing server URL, zone or secret, is only logged; no task
        // starts and the listener is not told that an ad is coming.
        try {
            Uri requestUri = buildURI();
            SFYAd sfyAd = SFYAd.SFYInit(context);
            String user_agent = sfyAd.getUser_agent();
            String lang = sfyAd.getLang();
            int timeout = sfyAd.getTimeout();
            int dnt = sfyAd.getDnt();

            //For the developers
            if(sfyAdContainer.getAdListener() != null) {
                sfyAdContainer.getAdListener().onSFYAdWillReceiveAd(sfyAdContainer);
            }
            SFYAdRequestTask requestTask = new SFYAdRequestTask(this, context, requestUri, user_agent, lang, timeout, dnt);
            // The same object is both the parent request and the handler, so results return to
            // onReceivedAds and the other callbacks below.
            requestTask.setHandler(this);
            requestTask.execute("");
        } catch (Exception e) {
            Log.error("error : " + e);
        }
    }

    /**
     * Build url with all required parameters
     * @return url
     * @throws Exception
     */
    private Uri buildURI() throws Exception {
        sfyAd = SFYAd.SFYInit(sfyAdContainer.getContext());

        // The container's URL wins; the SDK default is used only when the container has none.
        String adserverUrl = sfyAdContainer.getAdserverUrl();
        if (adserverUrl == null) {
            adserverUrl = sfyAd.getDefault_adserver_url();
        }
        if (adserverUrl == null) {
            throw new Exception("Missing ad server url");
        }
        Uri result = null;
        Uri.Builder builder = Uri.parse(adserverUrl).buildUpon();

        /** The ads endpoint takes a JSON body instead of query parameters */
        if (adserverUrl.contains(Config.ADS)) {
            result = builder.build();
            jsonBuild();
        } else {
            String zoneId = sfyAdContainer.getZone();
            if (zoneId == null) {
                throw new Exception("Missing mandatory parameter : zone");
            }
            // Zone and secret are required; every other parameter is left out when it is null, or,
            // for numbers, when it is 0.
            builder.appendQueryParameter("zone", zoneId);

            String secretId = sfyAdContainer.getSecret();
            if (secretId == null) {
                throw new Exception("Missing mandatory parameter : secret");
            }
            builder.appendQueryParameter("secret", secretId);

            String format = sfyAdContainer.getPlacement();
            if (format != null) {
                builder.appendQueryParameter("placement", format);
            }

            String odin = sfyAd.getOdin();
            if (odin != null) {
                builder.appendQueryParameter("odin", odin);
            }

            String network = sfyAd.getNetwork();
            // Network and carrier are also skipped when empty, not only when null.
            if (network != null && !network.isEmpty()) {
                builder.appendQueryParameter("network", network);
            }

            String connectivity = sfyAd.getConnectivity();
            if (connectivity != null && !connectivity.isEmpty()) {
                builder.appendQueryParameter("connectivity", connectivity);
            }

            String device_manufacturer = sfyAd.getDevice_manufacturer();
            if (device_manufacturer != null) {
                builder.appendQueryParameter("device_manufacturer", device_manufacturer);
            }

            String device_identifier = sfyAd.getDevice_identifier();
            if (device_identifier != null) {
                builder.appendQueryParameter("device_identifier", device_identifier);
            }

            String carrier = sfyAd.getCarrier();
            if (carrier != null && !carrier.isEmpty()) {
                builder.appendQueryParameter("carrier", carrier);
            }

            int mcc = sfyAd.getMcc();
            if (mcc != 0) {
                builder.appendQueryParameter("mcc", mcc + "");
            }

            int mnc = sfyAd.getMnc();
            if (mnc != 0) {
                builder.appendQueryParameter("mnc", mnc + "");
            }

            String sdk_version = sfyAd.getSdk_version();
            if (sdk_version != null) {
                builder.appendQueryParameter("sdk_version", sdk_version);
            }


            int deviceWidth = sfyAd.getDevice_width();
            if (deviceWidth != 0) {
                builder.appendQueryParameter("device_width", deviceWidth + "");
            }

            int deviceHeight = sfyAd.getDevice_height();
            if (deviceHeight != 0) {
                builder.appendQueryParameter("device_height", deviceHeight + "");
            }
            // Set even when a dimension is 0, giving "{0, 0}" with no size data, or "{1080, 1920}"
            // for those values.
            setScreenSize("{" + deviceWidth + ", " + deviceHeight + "}");

            int maxWidth = sfyAdContainer.getMax_width();
            if (maxWidth != 0) {
                builder.appendQueryParameter("max_width", maxWidth + "");
            }

            int maxHeight = sfyAdContainer.getMax_height();
            if (maxHeight != 0) {
                builder.appendQueryParameter("max_height", maxHeight + "");
            }

            String timezone = sfyAd.getTimezone();
            if (timezone != null) {
                builder.appendQueryParameter("timezone", timezone);
            }

            Long timestamp = sfyAd.getTimestamp();
            if (timestamp != null) {
                builder.appendQueryParameter("timestamp", timestamp.toString());
            }

            String adid = sfyAd.getAdvertisingId();
            if (adid != null) {
                builder.appendQueryParameter("adid", adid);
            }

            //Add additional parameters
            HashMap<String, String> additionalParameters = sfyAdContainer.getAdditional_parameter();
            HashMap<String, String> defaultAdditionalParameters = sfyAd.getDefault_additional_parameter();
            Set set = null;
            // When both maps exist, container entries overwrite defaults that share a key. When
            // the container map is null, no extra parameters are appended at all.
            if(defaultAdditionalParameters != null && additionalParameters != null) {
                defaultAdditionalParameters.putAll(additionalParameters);
                set = defaultAdditionalParameters.entrySet();
            }
            else if(defaultAdditionalParameters == null && additionalParameters != null) {
                set = additionalParameters.entrySet();
            }
            if(set != null) {
                Iterator i = set.iterator();
                while(i.hasNext()){
                    Map.Entry pairs = (Map.Entry) i.next();
                    String value = (String) pairs.getValue();
                    String key = (String) pairs.getKey();
                    builder.appendQueryParameter(key, value);
                }
            }
            result = builder.build();
        }
        return result;
    }

    private JSONObject jsonBuild() throws Exception {
        jsonRequest = new JSONObject();
        String zoneId = sfyAdContainer.getZone();
        if (zoneId == null) {
            throw new Exception("Missing mandatory parameter : zone");
        }
        // Same data as the query form, under different keys: zone becomes alid, secret becomes pid
        // and placement becomes adformat.
        jsonRequest.put("alid", zoneId);

        String secretId = sfyAdContainer.getSecret();
        if (secretId == null) {
            throw new Exception("Missing mandatory parameter : secret");
        }
        jsonRequest.put("pid", secretId);

        String format = sfyAdContainer.getPlacement();
        if (format != null) {
            jsonRequest.put("adformat", format);
        }

        String odin = sfyAd.getOdin();
        if (odin != null) {
            // The one value is sent under both keys.
            jsonRequest.put("openudid", odin);
            jsonRequest.put("odin", odin);
        }

        String network = sfyAd.getNetwork();
        String connectivity = sfyAd.getConnectivity();
        // Network is reduced to two values and only when a network name exists: connectivity
        // "wifi" gives "wifi", while anything else, such as "3g" or null, gives "cellnetwork".
        if (network != null && !network.isEmpty()) {
            if (connectivity != null && !connectivity.isEmpty() && connectivity.equals("wifi")) {
                jsonRequest.put("network", connectivity);
            } else {
                jsonRequest.put("network", "cellnetwork");
            }
        }

        String deviceManufacturer = sfyAd.getDevice_manufacturer();
        String deviceIdentifier = sfyAd.getDevice_identifier();
        // Both parts are needed; for example, manufacturer "Acme" and identifier "X1" give "Acme
        // X1".
        if (deviceManufacturer != null && deviceIdentifier != null) {
            jsonRequest.put("model", deviceManufacturer + " " + deviceIdentifier);
        }

        String userAgent = sfyAd.getUser_agent();
        if (userAgent != null) {
            jsonRequest.put("ua", userAgent);
        }

        String lang = sfyAd.getLang();
        if (lang != null) {
            jsonRequest.put("lang", lang);
        }

        String carrier = sfyAd.getCarrier();
        if (carrier != null && !carrier.isEmpty()) {
            jsonRequest.put("carrier", carrier);
        }

        String sdk_version = sfyAd.getSdk_version();
        if (sdk_version != null) {
            jsonRequest.put("sdkversion", sdk_version);
        }

        int deviceWidth = sfyAd.getDevice_width();
        if (deviceWidth != 0) {
            jsonRequest.put("device_width", deviceWidth);
        }

        int deviceHeight = sfyAd.getDevice_height();
        if (deviceHeight != 0) {
            jsonRequest.put("device_height", deviceHeight);
        }
        setScreenSize("{" + deviceWidth + ", " + deviceHeight + "}");

        Long timestamp = sfyAd.getTimestamp();
        if (timestamp != null) {
            // The timestamp is multiplied by 1000 before formatting, so it is read as seconds and
            // passed to DateFormat as milliseconds.
            String time = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss z", timestamp * 1000);
            jsonRequest.put("time", time);
        }

        String adid = sfyAd.getAdvertisingId();
        if (adid != null) {
            jsonRequest.put("adid", adid);
        }

        //Add additional parameters
        HashMap<String, String> additionalParameters = sfyAdContainer.getAdditional_parameter();
        HashMap<String, String> defaultAdditionalParameters = sfyAd.getDefault_additional_parameter();
        Set set = null;
        // Merged as in buildURI; because JSONObject.put replaces values, an extra key such as
        // "alid" overrides the value set above.
        if(defaultAdditionalParameters != null && additionalParameters != null) {
            defaultAdditionalParameters.putAll(additionalParameters);
            set = defaultAdditionalParameters.entrySet();
        }
        else if(defaultAdditionalParameters == null && additionalParameters != null) {
            set = additionalParameters.entrySet();
        }
        if(set != null) {
            Iterator i = set.iterator();
            while(i.hasNext()){
                Map.Entry pairs = (Map.Entry) i.next();
                String value = (String) pairs.getValue();
                String key = (String) pairs.getKey();
                jsonRequest.put(key, value);
            }
        }
        return jsonRequest;
    }

    @Override
    public void onReceivedAds(JSONObject result) {
        // Shares the lock with stop and timerStop, so once either returns, no later reply loads
        // content into the container.
        synchronized (this) {
            if (this.handleAdReceived) {
                SFYAdServerResponse response = new SFYAdServerResponse(result);
                this.sfyAdContainer.loadAdContent(response);
            }
        }
    }

    @Override
    public void onFailedToReceivedAd(String message) {
        //For the developers
        if(sfyAdContainer.getAdListener() != null) {
            sfyAdContainer.getAdListener().onSFYAdFailedToReceiveAd(sfyAdContainer, message);
        }
    }

    /**
     * Replies that are not JSON end here without reaching the container or listener.
     */
    @Override
    public void onReceivedHtmlContent(String htmlContent) {

    }

    /**
     * Runnable implementation that call the method
     * in parent's class : a request of ads.
     */
    private class SFYRequestTimerTask extends TimerTask {

        /**
         * Runs on the Timer thread and only posts the work, leaving the request itself to the
         * handler's thread.
         */
        @Override
        public void run() {
            Log.debug("SFYAdRequestTask : run");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    executeRequestTask();
                }
            });
        }
    }

    public String getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public JSONObject getJsonRequest() {
        return jsonRequest;
    }

    public void setJsonRequest(JSONObject jsonRequest) {
        this.jsonRequest = jsonRequest;
    }

    public boolean isTimerStopped() {
        return timerStopped;
    }

    public void setTimerStopped(boolean timerStopped) {
        this.timerStopped = timerStopped;
    }

    /**
     * Follows every null result, including those already reported through onFailedToReceivedAd.
     */
    @Override
    public void onResponseNull(String message) {
        this.sfyAdContainer.addImageView();
    }
}
