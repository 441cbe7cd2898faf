/*
 * Gathers device, network, locale and screen details once, when the single shared instance is
 * built, and exposes them through getters and setters. SFYInit creates that instance on its first
 * call and returns the same one afterwards. init fills the fields in one pass, except the
 * advertising id and dnt flag, which an AsyncTask writes later on the main thread. Nothing is
 * refreshed after construction unless a setter is called. The static mraid_js string and
 * readTextFromJar hold and load classpath text shared by all callers.
 */
package com.norvenex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.norvenex.sdk.utils.Config;
import com.norvenex.sdk.utils.Log;
import com.norvenex.sdk.utils.ODIN;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SFYAd {
	/**
	 * Entries 0 to 15 follow the order of TelephonyManager's NETWORK_TYPE constants, so a type
	 * code indexes its name directly; entry 16 is the one chosen when the wimax flag is set.
	 */
	private static String[] networkType = {"unknown", "gprs", "edge", "umts", "cdma", "EVDO rev. 0",
		"EVDO rev. A", "1xRTT", "hsdpa", "hsupa", "hspa", "iden", "EVDO rev. B", "lte", "ehrpd", "hspa+", "wimax"};
	private static String mraid_js;

	private Context context;

	private String default_adserver_url; 
	private HashMap<String, String> default_additional_parameter;
	private String odin;
	private String network;
	private String connectivity;
	private String user_agent;
	private String device_manufacturer;
	private String device_identifier;
	private String carrier;
	private String sdk_version;
	private String time_zone;
	private String lang;
	private int mcc;
	private int mnc;
	private int device_width;
	private int device_height;
	private String advertisingId;
	private int dnt;
	private int timeout;
	private Long timestamp;
	/**
	 * Set by getConnectivityInfo when the active network is WiMAX; getNetworkInfo reads it to
	 * choose entry 16.
	 */
	private boolean wimax = false;

	/**
	 * The one instance handed out by SFYInit; it keeps the Context it was first built with.
	 */
	private static SFYAd norvenex;

	private SFYAd(Context _context) {
		init(_context);
	}

	/**
	 * The first call builds the instance; later calls return the same object and their Context
	 * argument is not used.
	 */
	public static SFYAd SFYInit(Context _context) {
		if (norvenex == null)
			norvenex = new SFYAd(_context);
		return norvenex;
	}

	private void init(Context _context) {
		// Below Gingerbread nothing is collected: every instance field keeps its default, null or
		// 0, and default_additional_parameter stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			this.context = _context;

			this.default_adserver_url = this.getDefaultAdserverUrl();
			this.odin = ODIN.getODIN1(context);
			this.network = this.getNetworkInfo(context) + "";
			this.connectivity = this.getConnectivityInfo(context);
			this.user_agent = this.getUserAgent(context);
			this.device_manufacturer = this.getDeviceManufacturer();
			this.device_identifier = this.getDeviceId();
			this.carrier = this.getCarrier(context);
			this.getMccMnc(context);
			this.timestamp = this.getTimeStamp();
			this.time_zone = this.getTimeZone();
			this.lang = this.getLanguage();
			this.device_width = this.getWidth(context);
			this.device_height = this.getHeight(context);
			this.sdk_version = this.getSdkVersion();
			default_additional_parameter = new HashMap<String, String>();
			// The task fills advertisingId and dnt only when it completes, so reads made right
			// after SFYInit may still see null and 0.
			this.getAdvertisingId(_context);
		} else {
			Log.error("The SFY SDK does not work on api version " + Build.VERSION.SDK_INT);
		}
	}

	private String getDefaultAdserverUrl() {
		return Config.ADS_URL;
	}

	private String getNetworkInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// When the wimax flag is set, index 16 is used instead of the telephony type code.
		int network_type = (wimax ? 16 : tm.getNetworkType()); 
		// Network types without a known name map to "unknown"
		if (network_type < 0 || network_type >= networkType.length)
			network_type = 0;
		return networkType[network_type];
	}

	@SuppressLint("DefaultLocale")
	private String getConnectivityInfo(Context context) {
		String connectivity_type = "Unknown";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();
		if (isConnected) {
			// Type names are upper case, as "MOBILE" and "WIFI".
			if (activeNetwork.getTypeName().equalsIgnoreCase("mobile"))
				connectivity_type = "cellnetwork";
			else if(activeNetwork.getTypeName().equalsIgnoreCase("wimax")) {
				connectivity_type = "wifi";
				wimax = true;
			}
			else
				connectivity_type = activeNetwork.getTypeName().toLowerCase(Locale.ROOT);
		}
		return connectivity_type;
	}

	private String getUserAgent(Context context) {
		// A WebView has to be created on the main thread, so the first SFYInit call is expected to
		// run there.
		WebView wv = new WebView(context);
		return wv.getSettings().getUserAgentString();
	}

	private String getDeviceManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	private String getDeviceId() {
		return android.os.Build.MODEL;
	}

	private String getCarrier(Context context) {
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkOperatorName();
	}

	private void getMccMnc(Context context) {
		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String networkOperator = tel.getNetworkOperator();
		int mcc;
		int mnc;
		// The operator string is the MCC followed by the MNC: "310260" gives mcc 310 and mnc 260,
		// and "20801" gives 208 and 1, since the int drops the leading zero. A null or empty
		// string leaves both at 0.
		if (networkOperator != null && !networkOperator.isEmpty()) {
			mcc = Integer.parseInt(networkOperator.substring(0, 3));
			mnc = Integer.parseInt(networkOperator.substring(3));
			this.setMcc(mcc);
			this.setMnc(mnc);
		}
	}

	private String getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getID();
	}

	private DisplayMetrics getDisplay(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	// Recuperer la largeur de l'ecran de l'utilisateur
	private int getWidth(Context context) {
		DisplayMetrics dm = getDisplay(context);
		// Divides by density to get dp: 1080 pixels at density 3.0 gives 360.
		return (int)(dm.widthPixels/dm.density);
	}

	// Recuperer la hauteur de l'ecran de l'utilisateur
	private int getHeight(Context context) {
		DisplayMetrics dm = getDisplay(context);
		return (int)(dm.heightPixels/dm.density);
	}

	private String getSdkVersion() {
		return "7.1.0";
	}

	private Long getTimeStamp() {
		// Unix time in whole seconds, captured once at init.
		return (System.currentTimeMillis()/1000);
	}

	private String getLanguage() {
		// Locale.toString joins parts with an underscore, so "en_US" becomes "en-US".
		return Locale.getDefault().toString().replace("_", "-");
	}

	public void getAdvertisingId(final Context context) {
		// Fetches the Google advertising id off the main thread; Play services being unavailable,
		// or any of the caught exceptions, leaves the JSON object empty.
		AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {

			@Override
			protected JSONObject doInBackground(Void... params) {
				JSONObject advertId = new JSONObject();
				try {
					if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
						String id = adInfo.getId();
						boolean isLAT = adInfo.isLimitAdTrackingEnabled();
						advertId.put("adid", id);
						advertId.put("dnt", isLAT);
					}
				} catch (IOException | GooglePlayServicesNotAvailableException | IllegalStateException | GooglePlayServicesRepairableException | JSONException e) { }
				return advertId;
			}
			@Override
			protected void onPostExecute(JSONObject advertId) {
				// An empty object makes getString throw; the exception is swallowed and
				// advertisingId and dnt keep their old values. dnt becomes 1 when the user limits
				// ad tracking and 0 otherwise.
				if (advertId != null) {
					try {
						advertisingId = advertId.getString("adid");
						dnt = (advertId.getBoolean("dnt") ? 1 : 0);
					} catch (JSONException e) { }
				}
			}
		};
		task.execute();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getDefault_adserver_url() {
		return default_adserver_url;
	}

	public void setDefault_adserver_url(String default_adserver_url) {
		this.default_adserver_url = default_adserver_url;
		// Also overwrites the static Config.ADS_URL, which init read the default from, so the
		// change is seen wherever Config.ADS_URL is read and not only through this getter.
		Config.ADS_URL = default_adserver_url;
	}

	public String getOdin() {
		return odin;
	}

	public void setOdin(String odin) {
		this.odin = odin;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getConnectivity() {
		return connectivity;
	}

	public void setConnectivity(String connectivity) {
		this.connectivity = connectivity;
	}

	public String getUser_agent() {
		return user_agent;
	}

	public void setUser_agent(String user_agent) {
		this.user_agent = user_agent;
	}

	public String getDevice_manufacturer() {
		return device_manufacturer;
	}

	public void setDevice_manufacturer(String device_manufacturer) {
		this.device_manufacturer = device_manufacturer;
	}

	public String getDevice_identifier() {
		return device_identifier;
	}

	public void setDevice_identifier(String device_id) {
		this.device_identifier = device_id;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public int getDevice_width() {
		return device_width;
	}

	public void setDevice_width(int device_width) {
		this.device_width = device_width;
	}

	public int getDevice_height() {
		return device_height;
	}

	public void setDevice_height(int device_height) {
		this.device_height = device_height;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTimezone() {
		return time_zone;
	}

	public void setTimezone(String time_zone) {
		this.time_zone = time_zone;
	}

	public int getTimeout() {
		// Zero, the field's default until setTimeout is called, reads as 1000, so setTimeout(0)
		// also yields 1000.
		if (timeout == 0) 
			return 1000;
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public static String getMraid_js() {
		return mraid_js;
	}

	/**
	 * Static, so one script string is shared by every caller; it is null until set.
	 */
	public static void setMraid_js(String mraid_js) {
		SFYAd.mraid_js = mraid_js;
	}

	public HashMap<String, String> getDefault_additional_parameter() {
		return default_additional_parameter;
	}

	/**
	 * Adds or replaces one entry in the map created by init; a repeated key overwrites the earlier
	 * value.
	 */
	public void setDefault_additional_parameter(String key, String value) {
		this.default_additional_parameter.put(key, value);
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}

	public int getDnt() {
		return dnt;
	}

	public void setDnt(int dnt) {
		this.dnt = dnt;
	}

	/**
	 * Reads a classpath resource, resolved relative to this class, as text and ends every line
	 * with "\n", so "a\r\nb" comes back as "a\nb\n". Any failure, a missing resource included, is
	 * printed and gives null.
	 */
	public static String readTextFromJar(Context context, String source) {

		try{

			StringBuffer sb = new StringBuffer();

			InputStream in = SFYAd.class.getResourceAsStream(source); 
			BufferedReader r = new BufferedReader(new InputStreamReader(in));

			String currentLine;
			while ((currentLine = r.readLine()) != null) {
				sb.append(currentLine).append("\n");
			}
			return sb.toString();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
