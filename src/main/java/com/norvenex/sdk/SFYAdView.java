/*
 * Hosts one ad's HTML in a WebView and connects it to MRAID. loadAdContent puts the mraid.js text
 * in front of the markup and loads it against the container's base URL. Once setMraidLoaded(true)
 * has been called, the page-finish and orientation callbacks push max size, screen size and
 * positions into the page through executeJavascript, which drops every script until that flag is
 * set. Navigation is handed to the container, and below API 16 an HTML5 video shown as a custom
 * view is moved into a fullscreen dialog with media controls.
 */
package com.norvenex.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.norvenex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdView
 * 
 */
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class SFYAdView  extends WebView{

	// Only stored and returned in this class; nothing here reads it.
	private boolean mraidSupport;
	// Gates executeJavascript, onOrientationChange and onPageFinished, and is changed only through
	// setMraidLoaded.
	private boolean mraidLoaded = false;
	// Set on each load by loadAdContent. When true, onPageStarted expands the container and
	// onPageFinished reports the EXPANDED state.
	private boolean isExpandWithUrl = false;
	// Holds the entry animation that animate built for the last finished page.
	private Animation animation;
	
	private SFYMraidController mraidController;
	private SFYJavascriptInterface javascriptInterface;
	
	private SFYAdContainer adContainer;
		// Used by onPageStarted to size the default expand properties, and stays null with the
		// one-argument constructor.
		private DisplayMetrics metrics;
	// Applies no settings, clients or bridge and leaves adContainer and metrics null, so loading,
	// sizing and the page callbacks need the three-argument constructor.
	public SFYAdView(Context context)
	{
		super(context);
	}
		
	/**
	 * Initialize the AdView
	 * 
	 * @param context The current context
	 * @param adContainer The adcontainer
	 */
	public SFYAdView(Context context, SFYAdContainer adContainer, DisplayMetrics metrics)
	{
		super(context);
		// The cast keeps the low 32 bits of the current time, so the id can be negative.
		setId((int) System.currentTimeMillis());
		this.adContainer = adContainer;
		this.metrics = metrics;
		
		/* Enable js */
		WebSettings settings = getSettings();
    	settings.setJavaScriptEnabled(true);
    	settings.setSaveFormData(false);
    	settings.setSupportZoom(false);
    	// Every load skips the HTTP cache and goes to the network.
    	settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    	// Lets ad scripts use localStorage and sessionStorage.
    	settings.setDomStorageEnabled(true);
    	// Keeps file: URLs out of reach of the ad page. The two finer file-URL switches exist only
    	// from API 16, which is why they sit behind the version check.
    	settings.setAllowFileAccess(false);
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    	{
    		settings.setAllowFileAccessFromFileURLs(false);
    		settings.setAllowUniversalAccessFromFileURLs(false);
    	}
    	
    	/* Auto-play for video */
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    		settings.setMediaPlaybackRequiresUserGesture(false);
    	
    	setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	
    	/* Set client to onPageStarted/onPageFinished methods */
    	setWebViewClient(new SFYAdWebViewClient());
    	// Handles alert() and, on older devices, fullscreen video.
    	setWebChromeClient(new SFYWebChromeClient());
    	
    	/* MRAID javascript interface */
    	javascriptInterface = new SFYJavascriptInterface(getContext(), this.adContainer);
        // Below API 17 the ad's script could reach every public method of the bridge, not only
        // its @JavascriptInterface ones, so the bridge is added from 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Page scripts reach the bridge through the global name SFYView.
            addJavascriptInterface(javascriptInterface, "SFYView");
        }
	}
	
	/**
	 * Load the ad content to the WebView
	 * @param adContent The ad content
	 * @param mraidController The mraid controller
	 */
	public void loadAdContent(String adContent, SFYMraidController mraidController, boolean isExpandWithUrl) {
		// With no controller nothing is loaded, and the previous page, flag and controller stay as
		// they were.
		if (mraidController == null) 
		{
			Log.error("Mraid controller must be defined before loading an ad content to the Ad WebView");
		} 
		else 
		{
			this.isExpandWithUrl = isExpandWithUrl;
			this.mraidController = mraidController;
			// The script is inlined ahead of the ad markup, so the mraid object is defined before
			// any ad script in the markup runs.
			String htmlStart = "<script type=\"text/javascript\">" + getJS() + "</script>";
			// Relative URLs in the ad resolve against the container's base URL.
			loadDataWithBaseURL(adContainer.getBaseUrl(), htmlStart + adContent, "text/html","utf-8",null);
		}
	}

	/**
	 * Method that check orientation changed
	 * 
	 * @param orientation The orientation
	 * @param activityOrientation The activity orientation (e.g. Configuration.ORIENTATION_LANDSCAPE)
	 * @param windowRect The window rect
	 * @param metrics The display metrics
	 */
	public void onOrientationChange(int orientation, int activityOrientation, Rect windowRect, DisplayMetrics metrics) 
	{
		// Uses the same monitor as the synchronized executeJavascript, so a size update is not
		// interleaved with a script call from another thread.
		synchronized (this) 
		{
			if (mraidLoaded) 
			{
				// Passing false skips the current-position block, so only max size, screen size
				// and default position are refreshed.
				initMraidSizes(windowRect, metrics, false);
			}
		}
	}


	/**
	 * Initialize mraid sizes 
	 * 
	 * @param windowRect The window rect
	 * @param metrics The display metrics
	 * @param withSetCurrentPosition Set current position
	 */
	@SuppressLint("DefaultLocale")
	public void initMraidSizes(Rect windowRect, DisplayMetrics metrics, boolean withSetCurrentPosition) 
	{
		// maxSize (typically the maximum ad size), expressed in CSS pixels (i.e. mraid points)
		try 
		{
			// Each of the four blocks has its own try, so a failure in one, such as a null
			// controller, still lets the others run.
			JSONObject maxSizeJson = new JSONObject();
			int maxSizeWidth = windowRect.width();
			int maxSizeHeight = windowRect.height();
			// windowRect.top is the gap from the screen top to the visible frame, and it is passed
			// on as the status bar height.
			adContainer.setStatusBarHeight(windowRect.top);
			// Enum names become lower-case keys, so the page receives a call like
			// mraid.setMaxSize({"width":w,"height":h}) with values in points.
			maxSizeJson.put(SFYMraidController.MAX_SIZE.WIDTH.name().toLowerCase(), SFYAdContainer.devicePixelToMraidPoint(maxSizeWidth, getContext()));
			maxSizeJson.put(SFYMraidController.MAX_SIZE.HEIGHT.name().toLowerCase(), SFYAdContainer.devicePixelToMraidPoint(maxSizeHeight, getContext()));
			
			// The controller keeps the unconverted device-pixel values, unlike the point values
			// sent to the page.
			mraidController.setMaxSizeWidth(maxSizeWidth);
			mraidController.setMaxSizeHeight(maxSizeHeight);
			
			String mraidJSOrderString = "mraid.setMaxSize(" + maxSizeJson + ");";
			executeJavascript(mraidJSOrderString);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		// screenSize, expressed in CSS pixels (i.e. mraid points)
		try 
		{
			JSONObject screenSizeJson = new JSONObject();
			// Screen size comes from the passed metrics, which cover the whole display, not the
			// visible window frame used for max size.
			screenSizeJson.put(SFYMraidController.SCREEN_SIZE.WIDTH.name().toLowerCase(), SFYAdContainer.devicePixelToMraidPoint(metrics.widthPixels, getContext()));
			screenSizeJson.put(SFYMraidController.SCREEN_SIZE.HEIGHT.name().toLowerCase(), SFYAdContainer.devicePixelToMraidPoint(metrics.heightPixels, getContext()));
			String mraidJSOrderString = "mraid.setScreenSize(" + screenSizeJson + ");";
			executeJavascript(mraidJSOrderString);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		// defaultPosition of the ad, expressed in CSS pixels (i.e. mraid points)
		// x and y are coordinates in the window coordinate space of the top-left corner of the container View that provides that 
		// ad with its content
		try {
			int[] locationOnScreen = new int[2];
			// Default position describes the container in window coordinates, while the block
			// below measures this WebView itself.
			adContainer.getLocationInWindow(locationOnScreen);
			int x = SFYAdContainer.devicePixelToMraidPoint(locationOnScreen[0], getContext());
			int y = SFYAdContainer.devicePixelToMraidPoint(locationOnScreen[1], getContext());
			int w = SFYAdContainer.devicePixelToMraidPoint(adContainer.getWidth(), getContext());
			int h = SFYAdContainer.devicePixelToMraidPoint(adContainer.getHeight(), getContext());
			JSONObject defaultPositionJson = new JSONObject();
			defaultPositionJson.put(SFYMraidController.DEFAULT_POSITION.X.toString().toLowerCase(), x);
			defaultPositionJson.put(SFYMraidController.DEFAULT_POSITION.Y.toString().toLowerCase(), y);
			defaultPositionJson.put(SFYMraidController.DEFAULT_POSITION.WIDTH.toString().toLowerCase(), w);
			defaultPositionJson.put(SFYMraidController.DEFAULT_POSITION.HEIGHT.toString().toLowerCase(), h);
			String mraidDefaultPositionJSOrderString = "mraid.setDefaultPosition(" + defaultPositionJson + ");";
			executeJavascript(mraidDefaultPositionJSOrderString);
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		// currentPosition of the ad
		if(withSetCurrentPosition)
		{
			try 
			{
				// Of the callers here, only onPageFinished passes true; onOrientationChange passes
				// false.
				int[] locationOnScreen = new int[2];
				getLocationInWindow(locationOnScreen);
				int viewX = SFYAdContainer.devicePixelToMraidPoint(locationOnScreen[0], getContext());
				int viewY = SFYAdContainer.devicePixelToMraidPoint(locationOnScreen[1], getContext());
				int viewWidth = SFYAdContainer.devicePixelToMraidPoint(getWidth(), getContext());
				int viewHeight = SFYAdContainer.devicePixelToMraidPoint(getHeight(), getContext());
				JSONObject currentPositionJson = new JSONObject();
				currentPositionJson.put(SFYMraidController.DEFAULT_POSITION.X.toString().toLowerCase(), viewX);
				currentPositionJson.put(SFYMraidController.DEFAULT_POSITION.Y.toString().toLowerCase(), viewY);
				currentPositionJson.put(SFYMraidController.DEFAULT_POSITION.WIDTH.toString().toLowerCase(), viewWidth);
				currentPositionJson.put(SFYMraidController.DEFAULT_POSITION.HEIGHT.toString().toLowerCase(), viewHeight);
				String mraidCurrentPositionJSOrderString = "mraid.setCurrentPosition(" + currentPositionJson + ");";
				executeJavascript(mraidCurrentPositionJSOrderString);
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a piece of HTML in a dialog.
	 */
	private class HTMLSourceJavascriptInterface 
	{
		public HTMLSourceJavascriptInterface() 
		{
		}
		
	    public void showHTML(String html) 
	    {
	    	// Shows the text in a dialog titled HTML with an OK button. Back cannot cancel it;
	    	// only OK closes it.
	    	new AlertDialog.Builder(getContext())
	           .setTitle("HTML")
	           .setMessage(html)
	           .setPositiveButton(android.R.string.ok, null)
	           .setCancelable(false)
	           .create()
	           .show();
	    }
	}
	
	
	/**
	 * WebView client
	 *
	 */
	private class SFYAdWebViewClient extends WebViewClient
	{
		/**
		 * Method called when the page starts loading
		 */
		@SuppressLint({ "NewApi", "DefaultLocale" })
		public void onPageStarted(WebView webView, String url, Bitmap favicon)
		{
			Log.debug("Wait for mraid loaded");
			
			/*When an expand method is called using an URL, the SDK is not call*/
			if(isExpandWithUrl)
				adContainer.expand(null);
			
			// The default expand properties and default position are pushed only while mraidLoaded
			// is false, so a load that starts after the flag is set skips this block.
			if(!getMraidLoaded())
			{		
				try{
					// Blocks the thread that delivers the callback for 50 ms and swallows any
					// interrupt or other exception.
					Thread.sleep(50);
				}catch(Exception e){}
				
				final JSONObject expandProperties = new JSONObject();
				try {
					// Defaults the expanded size to the full display in points, with
					// useCustomClose false and isModal true.
					expandProperties.put(SFYMraidController.EXPAND_PROPERTIES.width.toString(), SFYAdContainer.devicePixelToMraidPoint(metrics.widthPixels, getContext()));
					expandProperties.put(SFYMraidController.EXPAND_PROPERTIES.height.toString(), SFYAdContainer.devicePixelToMraidPoint(metrics.heightPixels, getContext()));
					expandProperties.put(SFYMraidController.EXPAND_PROPERTIES.useCustomClose.toString(), false);
					expandProperties.put(SFYMraidController.EXPAND_PROPERTIES.isModal.toString(), true);
					mraidController.setExpandProperties(expandProperties, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				try {
					// getLeft and getTop are relative to the container's parent, not to the window
					// as in initMraidSizes.
					int adContainerPosX = SFYAdContainer.devicePixelToMraidPoint(adContainer.getLeft(), adContainer.getContext());
					int adContainerPosY = SFYAdContainer.devicePixelToMraidPoint(adContainer.getTop(), adContainer.getContext());
					
					
					int adContainerWidth = SFYAdContainer.devicePixelToMraidPoint(adContainer.getWidth(), adContainer.getContext());
					int adContainerHeight = SFYAdContainer.devicePixelToMraidPoint(adContainer.getHeight(), adContainer.getContext());
					
					JSONObject defaultPosition = new JSONObject();
					defaultPosition.put(SFYMraidController.DEFAULT_POSITION.X.name().toLowerCase(), adContainerPosX);
					defaultPosition.put(SFYMraidController.DEFAULT_POSITION.Y.name().toLowerCase(), adContainerPosY);
					defaultPosition.put(SFYMraidController.DEFAULT_POSITION.WIDTH.name().toLowerCase(), adContainerWidth);
					defaultPosition.put(SFYMraidController.DEFAULT_POSITION.HEIGHT.name().toLowerCase(), adContainerHeight);
					executeJavascript("mraid.setDefaultPosition(" + defaultPosition + ");");
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			super.onPageStarted(webView, url, favicon);

			Log.debug("Mraid is loaded");
		}

		/**
		 * Starts the container's entry animation on the given view
		 * @param webView
		 */
		private void animate(WebView webView)
		{
			// 0 means no animation, 1 a one-second decelerating fade in, and 2 to 5 a one-second
			// slide in from 1000 pixels off the top, left, right or bottom.
			int animationType = adContainer.getAnimationType();
			
			switch(animationType)
			{
				// none
				case 0:
					animation = null;
					break;
					
				// fade in
				case 1:
					animation = new AlphaAnimation(0.0f,1.0f);
			        animation.setInterpolator(new DecelerateInterpolator());
			        animation.setDuration(1000);
					break;
					
				// slide from top
				case 2:
					// The arguments are fromX, toX, fromY and toY deltas in pixels, so
					// (0,0,-1000,0) starts 1000 px above and ends in place. setFillAfter keeps the
					// end position once the animation stops.
					animation = new TranslateAnimation(0,0,-1000,0);
					animation.setDuration(1000);
					animation.setFillAfter(true);
					break;
					
				// slide from left
				case 3:	
					animation = new TranslateAnimation(-1000,0,0,0);
					animation.setDuration(1000);
					animation.setFillAfter(true);
					break;
					
				// slide from right
				case 4:
					animation = new TranslateAnimation(1000,0,0,0);
					animation.setDuration(1000);
					animation.setFillAfter(true);
					break;
					
				// slide from bottom
				case 5:
					animation = new TranslateAnimation(0,0,1000,0);
					animation.setDuration(1000);
					animation.setFillAfter(true);
					break;
			}
			
			// Type 0 leaves the field null, so startAnimation is skipped for it.
			if(animationType != 0)
				webView.startAnimation(animation);
		}
		
		/**
		 * Method called when the page is loaded
		 */
		@SuppressLint("DefaultLocale")
		public void onPageFinished(WebView webView, String url) 
		{
			
			// Nothing runs until mraidLoaded is set, so a page that finishes first gets no sizes,
			// no ready event and no animation.
			if(mraidLoaded){		

				WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
			    Rect windowRect = new Rect();
				// The visible frame leaves out the status bar, so its top becomes the status bar
				// height in initMraidSizes.
				SFYAdView.this.getWindowVisibleDisplayFrame(windowRect);
			    // This local metrics object is filled from the default display and hides the field
			    // set in the constructor.
			    DisplayMetrics metrics = new DisplayMetrics();
			    display.getMetrics(metrics);
			    // Sizes and positions are pushed before the ready event, so a ready handler in the
			    // ad already sees them.
			    initMraidSizes(windowRect, metrics, true);				
			    
				mraidController.fireReadyEvent();
				// Viewable follows only this view's own visibility flag, not whether it is
				// actually on screen.
				mraidController.setViewable(getVisibility() == View.VISIBLE ? true : false);
				
				/*WebView is open*/
				if(isExpandWithUrl)
					mraidController.setState(SFYMraidController.STATES.EXPANDED);
				
				/* If there is an animation ... */
				animate(webView);
				
			}
		}

		/**
		 * OverrideUrl openning
		 * 
		 * @param webView The webView
		 * @param url The url
		 */
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			Log.info("shouldOverrideUrlLoading : " + url);
			// Every navigation, including ad clicks, goes to the container. Returning true stops
			// the WebView from loading the URL itself.
			adContainer.open(url);
			return true;
        }
	}
	
	/**
	 * Chrome client
	 *
	 */
	public class SFYWebChromeClient extends WebChromeClient
	{
		/**
		 * Only logs.
		 */
		private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				Log.info("onPrepared");
			}
		};

		private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.info("onCompletion");
				try {
					// Stops the player, drops the video reference and closes the fullscreen
					// dialog. An IllegalStateException or NullPointerException is printed and
					// ignored.
					mp.stop();
					video = null;
					onHideCustomView();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		};

		private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.info("onError");
				// Returning false marks the error as not handled by this listener.
				return false;
			}
		};

		private WebChromeClient.CustomViewCallback mCustomViewCallback;;
		private FrameLayout frame;
		private VideoView video;
		/**
		 * These fields are set only in onShowCustomView below API 16 and stay null otherwise.
		 */
		private Dialog videoDialog;

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.debug("alert: " + message);
			// The alert text is shown as a long toast instead of a dialog.
			Toast.makeText(SFYAdView.this.getContext(), message,
			Toast.LENGTH_LONG).show();

			// confirm() lets the page's script continue, and returning true tells the WebView the
			// alert is handled so it shows no dialog of its own.
			result.confirm();
			return true;
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			Log.info("onShowCustomView");
			// From API 16 on, nothing happens beyond the super call and the log. Below it, only a
			// FrameLayout whose focused child is a VideoView is moved to a fullscreen dialog.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				if (view instanceof FrameLayout) {
					frame = (FrameLayout) view;
					mCustomViewCallback = callback;
					if (frame.getFocusedChild() instanceof VideoView) {
						video = null;
						video = (VideoView) frame.getFocusedChild();
						// A view can have only one parent, so the video is removed from the frame
						// before addContentView.
						frame.removeView(video);

						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT);
						params.gravity = Gravity.CENTER;

						videoDialog = new Dialog(
								adContainer.getContext(),
								android.R.style.Theme_NoTitleBar_Fullscreen);
						videoDialog.addContentView(video, params);
						videoDialog.show();

						MediaController mediaController = new MediaController(
								view.getContext());
						// The controls are anchored to the video and drive it, while the listeners
						// handle completion, errors and the back key.
						mediaController.setAnchorView(video); // link with video view
						mediaController.setMediaPlayer(video);
						video.setMediaController(mediaController);
						video.setOnPreparedListener(preparedListener);
						video.setOnCompletionListener(completionListener);
						video.setOnErrorListener(errorListener);
						video.setOnKeyListener(keyListener);
						video.start();
					}
				}
		}

		private View.OnKeyListener keyListener = new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.info("onKeyListener");
				boolean result = false;
				// Back closes the custom view only while a video dialog exists; otherwise the key
				// is not consumed.
				if (keyCode == KeyEvent.KEYCODE_BACK)
					if (videoDialog != null) {
						onHideCustomView();
						result = true;
					}
				return result;
			}
		};

		/**
		 * Not a WebChromeClient callback. On back it only dismisses the dialog and, unlike
		 * onHideCustomView, does not notify the custom-view callback.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			Log.info("t'as cliqué");
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_BACK)
				if (videoDialog != null) {
					videoDialog.dismiss();
					result = true;
				}
			return result;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			Log.info("onHideCustomView");
			// mCustomViewCallback is set together with videoDialog in onShowCustomView, so it is
			// non-null whenever the dialog is.
			if (videoDialog != null) {
				videoDialog.dismiss();
				mCustomViewCallback.onCustomViewHidden();
			}
		}
	}
	

	/**
	 * Function that will execute JavaScript code
	 * @param data the JavaScript to exectute
	 */
	public final synchronized void executeJavascript(final String data)
	{
		try 
		{
			// Before mraidLoaded is true, each script is only logged and discarded, not queued.
			if(getMraidLoaded())
			{
				// evaluateJavascript exists from API 19, and older versions run the script as a
				// javascript: URL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				    evaluateJavascript(data, null);
				else
					loadUrl("javascript:" + data);
			}
			else
			{
				Log.debug("Can't execute javascript : " + data);
			}
		} 
		catch (Exception e) 
		{
			// Exceptions are logged and never reach the caller.
			Log.error("Execute javascript error : " + e.getMessage());
		}
	}
	
	/**
	 * Return the mraid.js
	 * @return The mraid.js
	 */
	public String getJS(){
		// Read again on every call, which means once per loadAdContent.
		return SFYAd.readTextFromJar(getContext(), "/mraid.js");
	}

	/**
	 * @param mraidLoaded true if already loaded
	 */
	public void setMraidLoaded(boolean mraidLoaded)
	{
		// Setting true enables executeJavascript and the page-finish and orientation handling, but
		// it does not resend any sizes itself.
		this.mraidLoaded = mraidLoaded;
	}
	
	/**
	 * @return true if already mraid loaded
	 */
	public boolean getMraidLoaded()
	{
		return mraidLoaded;
	}

	/**
	 * @return true if it is mraid compatible
	 */
	public boolean isMraidSupport() 
	{
		return mraidSupport;
	}

	/**
	 * @param mraidSupport set to true if it is a mraid ad 
	 */
	public void setMraidSupport(boolean mraidSupport)
	{
		this.mraidSupport = mraidSupport;
	}
}
