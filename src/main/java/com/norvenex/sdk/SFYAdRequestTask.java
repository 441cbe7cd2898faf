package com.norvenex.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.norvenex.sdk.utils.Config;
import com.norvenex.sdk.utils.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an asynchronous HTTP request
 * Handle ad server's response
 */
public class SFYAdRequestTask extends AsyncTask<String, String, String> {

	/**
	 * A task instance is single-use, as with any AsyncTask; each request creates a new one.
	 */
	private Context context;
	private Uri requestUri;
	private SFYAdRequestTaskHandler handler;
	private SFYAdRequest sfyRequest;
    private String userAgent;
    private String lang;
    private int timeout;
    private int dnt;
    private SFYAd sfyAd;
    /**
     * Why the request failed, told to the handler on the UI thread.
     */
    private String failure;

    public SFYAdRequestTaskHandler getHandler() {
		return handler;
	}

	public void setHandler(SFYAdRequestTaskHandler handler) {
		this.handler = handler;
	}

    /**
     * Constructor with the parent request, which supplies the JSON body
     * sent to the ads endpoint.
     */
	public SFYAdRequestTask(SFYAdRequest request, Context context, Uri uri, String user_agent, String lang, int timeout, int dnt) {
		// Use this constructor for ads-endpoint URLs, since the POST body is read from the request
		// passed in here.
		this.sfyRequest = request;
		this.context = context;
        this.setSfyAd(SFYAd.SFYInit(context));
		this.requestUri = uri;
        this.userAgent = user_agent;
        this.lang  = lang;
        this.timeout = timeout;
        this.dnt = dnt;
	}

    /**
     * Constructor without a parent request.
     */
    public SFYAdRequestTask(Context context, Uri uri, String user_agent, String lang, int timeout, int dnt) {
        // sfyRequest stays null here, so this constructor only suits URLs not containing
        // Config.ADS.
        this.context = context;
        this.requestUri = uri;
        this.userAgent = user_agent;
        this.lang  = lang;
        this.timeout = timeout;
        this.dnt = dnt;
    }

	public Uri getRequestUri() {
		return requestUri;
	}

	/**
	 * Read content from Http response
	 * @return the content, or null if reading failed
	 */
	private String readStream(InputStream inputStream) {
		/** Read response content */
		BufferedReader in = null;
		// Stays null only on a read error. An empty body gives "".
		String result = null;

		try {
			in = new BufferedReader(new InputStreamReader(inputStream));
			result = "";
			String line = "";
			while ((line = in.readLine()) != null) {
				// Line breaks are dropped, so a multi-line body is joined into one line.
				result += line;
			}
		} catch (IOException e) {
			Log.error("Error when reading input stream");
			result = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.error("Error when closing input stream reader");
				}
			}
		}
		return result;
	}

    /**
     * Check if network is available
     * @return true if network is available else return false
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Performs the computation in background.
     */
	@Override
	protected String doInBackground(String... aurl) {
		 // A null return leads onPostExecute to call onResponseNull.
		 String result = null;

        if(isOnline()) {
            HttpURLConnection urlConnection = null;

            try {
                Log.debug("Open http connection");
                String urlString = requestUri.toString();
                URL url = new URL(urlString);

                Log.debug("URL : " + urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                // The connect timeout comes from SFYAd, while the read timeout is fixed at 5000
                // ms.
                urlConnection.setConnectTimeout(this.timeout);
                urlConnection.setReadTimeout(5000);

                //Timeout
                Log.debug("Timeout : " + this.timeout);
                //User-agent
                urlConnection.setRequestProperty("User-Agent", this.userAgent);
                //Accept-Language
                urlConnection.setRequestProperty("Accept-Language", this.lang);
                //DNT (Do Not Track)
                urlConnection.setRequestProperty("DNT", String.valueOf(this.dnt));

                // URLs containing Config.ADS are sent as a POST with a JSON body; all other URLs
                // use the default GET.
                if (urlString.contains(Config.ADS)) {
                    JSONObject json = sfyRequest.getJsonRequest();
                    Log.debug("JSON " + json.toString());

                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    // The declared length has to match the bytes written, or the request fails:
                    // both are the body's UTF-8 bytes.
                    byte[] body = json.toString().getBytes("UTF-8");
                    urlConnection.setFixedLengthStreamingMode(body.length);
                    urlConnection.setRequestMethod("POST");

                    DataOutputStream printout = new DataOutputStream (urlConnection.getOutputStream());
                    printout.write(body);
                    printout.flush ();
                    printout.close ();
                }

                result = readStream(urlConnection.getInputStream());

            } catch (Exception e) {
                Log.error("Error with http connection : " + e.getMessage());
                result = null;
                // Told on the UI thread, in onPostExecute, before onResponseNull.
                failure = "Error with http connection";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        else {
            /** No network available */
            // As above: told in onPostExecute, before onResponseNull.
            failure = "No http connection";
        }
		return result;
	}

    /**
     * Runs on the UI thread after doInBackground(Params...).
     * Passes the ad server's response to the handler.
     */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.debug("Adserver response: " + result);
        // An empty body fails JSON parsing and is passed on as HTML content.
        if (result != null) {
            JSONObject jsonBody = null;
            try {
                jsonBody = new JSONObject(result);
                if (handler != null) {
                    handler.onReceivedAds(jsonBody);
                }
            } catch (JSONException e) {
                Log.debug("Can't read JSON from result may be it's an html content");
                if(handler != null) {
                    handler.onReceivedHtmlContent(result);
                }
            }
        } else {
            if (handler != null) {
                if (failure != null) {
                    handler.onFailedToReceivedAd(failure);
                }
                handler.onResponseNull("Error with http connection");
            }
        }
	}

    public SFYAdRequest getSfyRequest() {
        return sfyRequest;
    }

    public void setSfyRequest(SFYAdRequest sfyRequest) {
        this.sfyRequest = sfyRequest;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public SFYAd getSfyAd() {
        return sfyAd;
    }

    public void setSfyAd(SFYAd sfyAd) {
        this.sfyAd = sfyAd;
    }
}
