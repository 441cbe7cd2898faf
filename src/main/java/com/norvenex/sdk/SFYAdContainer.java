/*
 * Hosts an MRAID ad inside a RelativeLayout and moves it between the inline, resized, expanded and
 * interstitial presentations. Settings come from XML attributes or setters, and SFYAdRequest
 * fetches ads. loadAdContent receives each server response and builds an SFYAdView with a fresh
 * SFYMraidController. expand, resize and close rearrange the view tree and depend on shared
 * fields: mraidController, sfyAdView, adDialog, originalViewParent, screenContentView and the old
 * view and controller saved during expand-with-URL. Most public actions dereference
 * mraidController, so they need a loaded ad first. Expand-with-URL fetches HTML through
 * SFYAdRequestTask, which reports back through the SFYAdRequestTaskHandler callbacks at the end.
 */
package com.norvenex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvenex.sdk.SFYMraidController.CALENDAR_EVENT_PARAMETERS;
import com.norvenex.sdk.SFYMraidController.FEATURES;
import com.norvenex.sdk.SFYMraidController.PLACEMENT_TYPES;
import com.norvenex.sdk.SFYMraidController.RESIZE_CUSTOM_CLOSE_POSITION;
import com.norvenex.sdk.SFYMraidController.STATES;
import com.norvenex.sdk.utils.Config;
import com.norvenex.sdk.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class SFYAdContainer extends RelativeLayout implements ViewTreeObserver.OnScrollChangedListener, SFYAdRequestTaskHandler {

	/**
	 * Size of the resize close button in MRAID points; mraidPointToDevicePixel turns it into
	 * pixels, so a density of 2.0 gives 100 px.
	 */
	private static final int CloseControlSize = 50;

	/**
	 * A value of 0 here or in max_height means no limit: loadAdContent skips the size check when
	 * either is 0.
	 */
	private int max_width;
	private int max_height;
	/**
	 * Delay that the no-argument update() passes to sfyAdRequest.getAd.
	 */
	private int update_interval;
	private String adserverUrl;
	private String zone;
	private String secret;
	private String placement;
	private DisplayMetrics metrics;
	/**
	 * Stays null until the first setAdditional_parameter call creates it.
	 */
	private HashMap<String, String> additional_parameter;
	private SFYAdRequest sfyAdRequest;
	private SFYFeaturesSupport sfyFeaturesSupport;
	private SFYAdView sfyAdView;
	private Context context;
	/**
	 * Passed to SFYDialogBuilder.buildDialog each time an expanded or interstitial dialog is
	 * built.
	 */
	private boolean fullscreen = false;
	private SFYAdViewListener adListener;
	/**
	 * Added to the top position when a resize that may not go off screen is clamped at the bottom
	 * edge.
	 */
	private int statusBarHeight = 0;
	/**
	 * Taken from the server response, falling back to adserverUrl when the response has none.
	 */
	private String baseUrl;

	/**
	 * Parent recorded before the container is shown in a dialog, so the expanded branch of close()
	 * can put it back.
	 */
	private ViewGroup originalViewParent;
	/**
	 * The decor view's first child, lifted into an overlay during the first resize and put back by
	 * close().
	 */
	private View screenContentView;
	/**
	 * Only expand() records this index; close() reinserts the container at that position.
	 */
	private int originalIndexInParent;
	private Button resizeCloseButton;
	/**
	 * Reset to false for every loaded ad; set again from the expand properties or
	 * setUseCustomClose.
	 */
	private boolean useCustomClose = false;
	/**
	 * Non-null while an expanded or interstitial dialog is open; the close paths dismiss it and
	 * null it.
	 */
	private SFYDialog adDialog;
	private SFYMraidController mraidController;
	private SFYAdServerResponse adServerResponse;
	private ViewTreeObserver viewTreeObs;
	private SFYOrientationEventListener orientationChangeListener;
	private SFYHandler actionHandler;

	/**
	 * Given to the ad view on resize so the close button's RelativeLayout alignment rules can
	 * refer to it.
	 */
	private static final int ADVIEW_ID = 666;
	private int animationType;

	/**
	 * Placeholder shown when no ad can be displayed; setDefaultImage creates it only for inline
	 * placement.
	 */
	private ImageView defaultImage;

	/**
	 * Used when the view is inflated from XML: the common setup runs first, then the ad settings
	 * are read from the attributes.
	 */
	public SFYAdContainer(Context context, AttributeSet attr) {
		super(context, attr);
		initAdContainer(context);
		initAttributeSet(attr);
	}

	/**
	 * Used when the view is built in code: no attributes are read, so adserverUrl, zone and the
	 * rest stay null until their setters run.
	 */
	public SFYAdContainer(Context context) {
		super(context);
		initAdContainer(context);
	}

	/**
	 * Guarded by synchronized(this) in expand, onFailedToReceivedAd and onReceivedHtmlContent. It
	 * is set when a URL fetch starts and cleared on close or failure, so a second expand-with-URL
	 * cannot start while one is pending.
	 */
	private boolean isExpandWithURL = false;

	/**
	 * The ad view and controller that were active before expand-with-URL swapped in new ones; the
	 * expanded branch of close() restores them.
	 */
	private SFYMraidController oldMraidController;
	private SFYAdView oldSFYAdView;

	/**
	 * The context must be an Activity, because it is cast to one for the window service; any other
	 * context throws ClassCastException.
	 */
	private void initAdContainer(Context context) {
		this.context = context;
		setBackgroundColor(Color.TRANSPARENT);
		WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
		metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		sfyFeaturesSupport = new SFYFeaturesSupport(context, this);
		viewTreeObs = this.getViewTreeObserver();
		// Scroll changes anywhere in the view tree call onScrollChanged, which keeps the MRAID
		// viewable flag current.
		viewTreeObs.addOnScrollChangedListener(this);
		actionHandler = new SFYHandler(this);

		sfyAdRequest = new SFYAdRequest(this);
		// The orientation listener is a shared instance from getInstance, and this container
		// registers itself with it.
		orientationChangeListener = SFYOrientationEventListener.getInstance(context, wm.getDefaultDisplay());
		orientationChangeListener.addView(this);

	}

	private void initAttributeSet(AttributeSet attr) {

		// Below Gingerbread nothing is configured and only an error is logged, so the ad server
		// URL stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

			String adserver_url = null;
			String zone = null;
			String secret = null;
			String placement = null;
			int max_width = 0;
			int max_height = 0;
			int update_interval = 0;
			// With no attribute set, every local keeps its default, so the server URL falls back
			// to Config.ADS_URL and the interval becomes 0.
			if (attr != null) {
				adserver_url = attr.getAttributeValue("http://schemas.android.com/apk/lib/com.norvenex.sdk",
						"adserver_url");
				zone = attr.getAttributeValue("http://schemas.android.com/apk/lib/com.norvenex.sdk", "zone");
				secret = attr.getAttributeValue("http://schemas.android.com/apk/lib/com.norvenex.sdk", "secret");
				placement = attr.getAttributeValue("http://schemas.android.com/apk/lib/com.norvenex.sdk", "placement");
				max_width = attr.getAttributeIntValue("http://schemas.android.com/apk/lib/com.norvenex.sdk",
						"max_width", 0);
				max_height = attr.getAttributeIntValue("http://schemas.android.com/apk/lib/com.norvenex.sdk",
						"max_height", 0);
				update_interval = attr.getAttributeIntValue("http://schemas.android.com/apk/lib/com.norvenex.sdk",
						"update_interval", 0);
			}

			// A missing or empty server URL falls back to the configured default; every other
			// value is used as given.
			if (adserver_url == null || adserver_url.isEmpty()) {
				this.setAdserverUrl(Config.ADS_URL);
			} else {
				this.setAdserverUrl(adserver_url);
			}

			if (zone != null && !zone.isEmpty()) {
				this.setZone(zone);
			}
			if (secret != null && !secret.isEmpty()) {
				this.setSecret(secret);
			}

			if (placement != null && !placement.isEmpty()) {
				this.setPlacement(placement);
			}

			// 0 is both the attribute default and the "no limit" value, so an explicit 0 in XML
			// leaves the current limit in place.
			if (max_width != 0) {
				this.setMax_width(max_width);
			}
			if (max_height != 0) {
				this.setMax_height(max_height);
			}
			// Unlike the other settings, the interval is always applied, even when it is 0.
			this.setUpdateInterval(update_interval);

		} else {
			Log.error("The SFY SDK does not work on api version " + android.os.Build.VERSION.SDK_INT);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			Log.debug("AC : onWindowVisibilityChanged : ad is not visible");
			if (placementTransform(placement) == 0) {
				sfyAdRequest.stop();
			} else if (placementTransform(placement) == 1) {
				sfyAdRequest.stop();
			}
		} else {
			STATES mraidControllerState = null;
			try {
				// Before the first ad there is no controller, so this throws; the catch leaves the
				// state null and no state check is made.
				mraidControllerState = mraidController.getState();
			} catch (Exception e) {
				// no controller yet, the state stays unknown
			}
			Log.debug("AC : onWindowVisibilityChanged : ad is visible");
			if (mraidControllerState != null) {
				Log.debug("State: " + mraidControllerState.toString());
				if ( mraidControllerState == STATES.RESIZED
						|| mraidControllerState == STATES.EXPANDED
    					) {
					sfyAdRequest.stop();
				}
			}
		}
	}

	/**
	 * Requests the next ad after the configured update_interval.
	 */
	public void update() {
		update(update_interval);
	}

	/**
	 * Any exception from the request is logged and swallowed, so callers never see a failure.
	 */
	public void update(int delay) {
		try {
			Log.debug("Ad container : update");
			sfyAdRequest.getAd(delay);
		} catch (Exception ex) {
			Log.error("Error when requesting Ads : " + ex.getMessage());
		}
	}

	/**
	 * Handles a server response. Failed responses show the default image. Successful ones must fit
	 * the max size and match the configured placement before an ad view is built: inline ads go
	 * into the container and interstitials into a dialog.
	 */
	public void loadAdContent(SFYAdServerResponse sfyAdProduct) {
		adServerResponse = sfyAdProduct;
		// Custom close is reset for each new ad so a previous ad's setting does not carry over.
		useCustomClose = false;

		if (adServerResponse.isStatus() ) {

			removeView(defaultImage);
			setBaseUrl(adServerResponse.getBaseUrl());
			// The server's base URL wins; the ad server URL is the fallback.
			if (baseUrl == null) {
				setBaseUrl(adserverUrl);
			}

			// On s'assure que le produit recu correspond au format declare.
			if (getMax_width() == 0 || getMax_height() == 0
					|| (getMax_width() >= adServerResponse.getDefaultWidth()
							&& getMax_height() >= adServerResponse
									.getDefaultHeight())) {
				// This point is reached only when a limit is 0 or the ad's default size fits. For
				// example, a 320x50 limit accepts a 300x50 ad, but a 320x100 ad is dropped without
				// even the default image. A placement mismatch here shows the default image
				// instead.
				if (placementTransform(placement) == adServerResponse.getPlacement()) {

					if (adServerResponse.getPlacement() == 0) {
						// The container height becomes the ad's default height in dp converted to
						// pixels; for example, 50 at density 2.0 gives 100 px. The container must
						// already have layout params.
						getLayoutParams().height = convertDptoPixel(adServerResponse.getDefaultHeight());
						Log.debug("Update AdContainer height size to ad default height size : " + adServerResponse.getDefaultHeight());
						initAdView(
								adServerResponse.getAdContent(),
								PLACEMENT_TYPES.INLINE);
					} else if (adServerResponse.getPlacement() == 1) {
						initAdView(
								adServerResponse.getAdContent(),
								PLACEMENT_TYPES.INTERSTITIAL);
						// The parent is recorded before the dialog is built and shown.
						setOriginalViewParent((ViewGroup) getParent());
						SFYDialogBuilder sfyDialogBuilder = new SFYDialogBuilder(context, this);
						adDialog = sfyDialogBuilder.buildDialog(fullscreen, null);
						adDialog.show();
					}
				} else {
					addImageView();
				}
			}
		} else { 
			addImageView();
		}
	}

	/**
	 * A single SFYAdView is created once and reused for every later ad, while each load gets a new
	 * controller. The listener hears about the ad before the content is loaded.
	 */
	private void initAdView(String HTMLContent, PLACEMENT_TYPES placement_type) {

		if (sfyAdView == null) {
			sfyAdView = new SFYAdView(context, this, metrics);
			sfyAdView.setLayoutParams(createAdLayoutParameters());
			sfyAdView.setBackgroundColor(Color.TRANSPARENT);
			this.addView(sfyAdView);
		}
		mraidController = new SFYMraidController(this, sfyAdView);
		mraidController.setPlacementType(placement_type);

		if (adListener != null) {
			adListener.onSFYAdDidReceiveAd(this);
		}
		sfyAdView.loadAdContent(HTMLContent, mraidController, false);
	}

	/**
	 * ouvre une nouvelle page html(expand with url)
	 * 
	 * @param HTMLContent
	 */
	private void initAdViewForExpandWithUrl(String HTMLContent) {

		// Builds a second, parent-filling ad view for the HTML fetched by expand-with-URL. The new
		// controller copies the current expand properties so close() still has them. The previous
		// view and controller are saved before the swap, so close() can restore them.
		SFYAdView tmpSFYAdView = new SFYAdView(context, this, metrics);
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		ll.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		tmpSFYAdView.setLayoutParams(ll);
		tmpSFYAdView.setBackgroundColor(Color.TRANSPARENT);
		SFYMraidController tmpSFYMraidController = new SFYMraidController(this,
				tmpSFYAdView);
		tmpSFYMraidController.setPlacementType(PLACEMENT_TYPES.INLINE);
		// pour ne pas perdre les anciennes data dont on a besoin pour le
		// onclose
		// de expand url
		tmpSFYMraidController.setExpandProperties(mraidController
				.getExpandProperties());
		oldMraidController = mraidController;
		mraidController = tmpSFYMraidController;

		tmpSFYAdView.loadAdContent(HTMLContent, mraidController, true);

		addView(tmpSFYAdView);
		oldSFYAdView = sfyAdView;
		sfyAdView = tmpSFYAdView;

	}

	/**
	 * Treats the value as dp and returns pixels, truncated to int; for example, 50 at density 1.5
	 * gives 75.
	 */
	public int convertDptoPixel(int height) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				height, getResources().getDisplayMetrics());
	}

	/**
	 * A "url" entry in params means expand-with-URL; that entry is removed from the caller's
	 * bundle before use. Without it, the current ad is expanded into a dialog. Nothing happens
	 * before the first server response, and only inline ads can expand.
	 */
	public void expand(Bundle params)  {
		String urlExpand = null;

		if (params != null && params.containsKey("url")) {

			urlExpand = params.getString("url");
			params.remove("url");
		}

		if (null != adServerResponse) {
			if (adServerResponse.getPlacement() == 0) {
				// expand with url
				if (null != urlExpand) {
					// The lock is shared with the task callbacks, so only the first
					// expand-with-URL starts a fetch. The refresh timer is stopped so no new ad
					// replaces the current one meanwhile; the HTML comes back through
					// onReceivedHtmlContent.
					synchronized (this) {
						if (!isExpandWithURL) {
							isExpandWithURL = true;

							Uri uri = Uri.parse(urlExpand);
							SFYAd sfyAd = SFYAd.SFYInit(context);
							String user_agent = sfyAd.getUser_agent();
							String lang = sfyAd.getLang();
							int timeout = sfyAd.getTimeout();
							int dnt = sfyAd.getDnt();

							sfyAdRequest.timerStop();

							SFYAdRequestTask webTask = new SFYAdRequestTask(context, uri, user_agent, lang, timeout, dnt);
							webTask.setHandler(this);
							webTask.execute("");
						}
					}

				}
				// expand
				else {
					Bundle expandProperties = mraidController
							.getExpandProperties();
					// Expanding requires expand properties set by the ad; without them an MRAID
					// error event is sent back instead.
					if (null != expandProperties && !expandProperties.isEmpty()) {

						if (adListener != null) {
							adListener.onSFYAdWillExpandFullScreen(this);
						}

						useCustomClose = expandProperties.getBoolean("useCustomClose",false);
						setOriginalViewParent((ViewGroup) getParent());
						// The position in the parent is kept so close() can reinsert the container
						// exactly where it was.
						originalIndexInParent = ((ViewGroup) getParent()).indexOfChild(this);
						
						SFYDialogBuilder sfyDialogBuilder = new SFYDialogBuilder(context, this);
						adDialog = sfyDialogBuilder.buildDialog(fullscreen, null);
						adDialog.show();

						if (adListener != null) {
							adListener.onSFYAdDidExpandFullScreen(this);
						}
						// EXPANDED is set only after the dialog is showing, and the refresh timer
						// stays stopped until close() restarts it.
						mraidController.setState(STATES.EXPANDED);
						sfyAdRequest.timerStop();
					} else {
						Log.error("Expand properties is not set");
						mraidController.fireErrorEvent("Expand properties not set", "expand");
					}
				}
			} else {
				// Reached for any response placement other than inline, not only interstitial.
				mraidController.fireErrorEvent("Expand cannot be called when intersitial", "expand");
			}
		}

	}

	/**
	 * Orientation properties are applied only to an expanded ad, or to an interstitial still in
	 * the default state; otherwise null is returned and nothing changes.
	 */
	public String updateOrientationProperties(Bundle params) {
		
		if (mraidController.getState() == STATES.EXPANDED
				|| (placementTransform(placement) == 1 && mraidController.getState() == STATES.DEFAULT)) {
			return mraidController.setOrientationProperties(params);
		}
		return null;

	}

	/**
	 * Resizing works only for inline placement and needs resize properties from the ad. The first
	 * resize lifts the ad into an overlay over the whole window, and later resizes only move and
	 * resize it. Both update the listener, state and size event.
	 */
	public void resize() {
		
		if (placementTransform(placement) == 0) {
			STATES currentState = mraidController.getState();
			Bundle resizeProperties = mraidController.getResizeProperties();
			if (null == resizeProperties || resizeProperties.isEmpty()) {
				mraidController.fireErrorEvent("Resize parameters not set",
						"resize");
			} else {

				int offsetX = resizeProperties.getInt("offsetX", 0);
				int offsetY = resizeProperties.getInt("offsetY", 0);
				int width = resizeProperties.getInt("width", 0);
				int height = resizeProperties.getInt("height", 0);

				// Off-screen placement is allowed unless the ad explicitly sets allowOffScreen to
				// false.
				boolean allowOffscreen = resizeProperties.getBoolean("allowOffScreen", true);
				int screenWidth = mraidController.getMaxSizeWidth();
				int screenHeight = mraidController.getMaxSizeHeight();

				// The close button position string becomes an enum; it is used only on the first
				// resize, when the button is created.
				RESIZE_CUSTOM_CLOSE_POSITION customClosePosition = SFYMraidController.strToCustomClosePosition(resizeProperties.getString("customClosePosition"));

				int[] windowOrigin = new int[2];
				getLocationOnScreen(windowOrigin);

				// The offsets are relative to the container's screen position; for example, a
				// container at (0, 300) with offsets (10, -20) gives a top-left of (10, 280).
				int adViewLeft = windowOrigin[0] + offsetX;
				int adViewTop = windowOrigin[1] + offsetY;

				// Clamping keeps the ad inside the max size reported by the controller. For
				// example, with a width of 360, an ad 300 wide at left 100 would overflow, so left
				// becomes 60. Clamping at the bottom also adds statusBarHeight.
				if (!allowOffscreen) {
					if (adViewTop < 0) {
						adViewTop = 0;
					}

					if (adViewLeft < 0) {
						adViewLeft = 0;
					}

					if (adViewLeft + width > screenWidth) {
						adViewLeft = (screenWidth - width);
					}

					if (adViewTop + height > screenHeight) {
						adViewTop = (screenHeight - height) + statusBarHeight;
					}
				}

				if (currentState == STATES.DEFAULT
						|| currentState == STATES.RESIZED) {
					
					if (currentState == STATES.DEFAULT) {
					
						// The full-window overlay will hold both the app's original content and
						// the ad view, with the ad and its close button drawn on top.
						RelativeLayout topOverlayLayout = new RelativeLayout(context);
						ViewGroup.LayoutParams topOverlayLayoutLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						topOverlayLayout.setLayoutParams(topOverlayLayoutLp);

						sfyAdView.setId(ADVIEW_ID);
						removeView(sfyAdView);
						topOverlayLayout.addView(sfyAdView);
						// The cast works because the ad view was given RelativeLayout params in
						// createAdLayoutParameters, and they stay with it when it moves to the
						// overlay.
						RelativeLayout.LayoutParams adViewLp = (RelativeLayout.LayoutParams) sfyAdView.getLayoutParams();
						adViewLp.setMargins(adViewLeft, adViewTop, 0, 0);
						adViewLp.width = width;
						adViewLp.height = height;

						ViewGroup resizeDecorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
						// The content must be removed from its parent before it can be added to
						// the overlay, since a view can have only one parent.
						screenContentView = resizeDecorView.getChildAt(0);
						((ViewGroup) screenContentView.getParent()).removeView(screenContentView);

						topOverlayLayout.addView(screenContentView);
						
						// The overlay takes index 0 in the decor view, where the content view was;
						// close() puts the content back at the same index.
						resizeDecorView.addView(topOverlayLayout, 0);
						
						topOverlayLayout.bringChildToFront(sfyAdView);
						
						// The close button is positioned against the ad view's new margins, so it
						// is created after those are set.
						resizeCloseButton = createResizeCloseButton(customClosePosition, sfyAdView);
						topOverlayLayout.addView(resizeCloseButton);
						topOverlayLayout.bringChildToFront(resizeCloseButton);
						
						sfyAdView.requestLayout();
						topOverlayLayout.requestLayout();
						sfyAdView.requestFocus();

						//The timer is stopped when the rezise state is active
						sfyAdRequest.timerStop();
					} else {
						// An already resized ad only gets new margins and size; the overlay and
						// close button stay as they are.
						RelativeLayout.LayoutParams adViewLp = (RelativeLayout.LayoutParams) sfyAdView.getLayoutParams();
						adViewLp.setMargins(adViewLeft, adViewTop, 0, 0);
						adViewLp.width = width;
						adViewLp.height = height;

						sfyAdView.requestLayout();
						sfyAdView.requestFocus();
					}

					if (adListener != null) {
						Rect rectBounds = new Rect(adViewLeft, adViewTop, adViewLeft + width, adViewTop + height);
						adListener.onSFYAdResizeToRect(this, rectBounds);
					}

					mraidController.setState(STATES.RESIZED);
					mraidController.fireSizeChangeEvent(width, height);
					
				} else {
					// Loading, expanded and hidden ads cannot resize; the ad gets an error event
					// instead.
					Log.error("Resize can't be called when state is " + currentState.toString());
					mraidController.fireErrorEvent("Resize can't be called when state is " + currentState.toString(), "");
				}
			}
		} else {
			mraidController.fireErrorEvent("Resize cannot be called when intersittial", "resize");
		}
	}

	/**
	 * Creates and positions a close button that has been requested when the ad
	 * is being resized.
	 * 
	 * @param where
	 *            The location desired for the close button.
	 */

	private Button createResizeCloseButton(
			RESIZE_CUSTOM_CLOSE_POSITION where, final SFYAdView adView) {
		// An empty, transparent button acts as an invisible tap area.
		Button closeButton = new Button(context);
		closeButton.setText("");
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setLayoutParams(createCloseLayoutParameters(where, adView));
		Log.debug("closebutton created");

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap asks the ad's own script to close, so the close goes through the MRAID
				// bridge, not straight to close().
				adView.executeJavascript("mraid.close();");
			}
		});

		return closeButton;
	}

	/**
	 * Places the close button relative to the ad view, using alignment rules for corners and
	 * margin arithmetic for centered positions. For TOP_CENTER with an ad left margin of 60, width
	 * 300 and a 100 px button, the left margin is 60 + 150 - 50 = 160. Any position without its
	 * own case falls to the top-right default.
	 */
	private RelativeLayout.LayoutParams createCloseLayoutParameters(
			RESIZE_CUSTOM_CLOSE_POSITION closePosition, SFYAdView adWebView) {

		RelativeLayout.LayoutParams adWebViewLayoutParams = (RelativeLayout.LayoutParams) adWebView
				.getLayoutParams();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				mraidPointToDevicePixel(CloseControlSize, getContext()),
				mraidPointToDevicePixel(CloseControlSize, getContext()));

		switch (closePosition) {
		case TOP_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, adWebView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, adWebView.getId());
			break;
		case TOP_CENTER:
			layoutParams.leftMargin = adWebViewLayoutParams.leftMargin
					+ adWebView.getWidth() / 2 - layoutParams.width / 2;
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, adWebView.getId());
			break;
		case CENTER:
			layoutParams.leftMargin = adWebViewLayoutParams.leftMargin
					+ adWebView.getWidth() / 2 - layoutParams.width / 2;
			layoutParams.topMargin = adWebViewLayoutParams.topMargin
					+ adWebView.getHeight() / 2 - layoutParams.height / 2;
			break;
		case BOTTOM_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, adWebView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, adWebView.getId());
			break;
		case BOTTOM_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, adWebView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, adWebView.getId());
			break;
		case BOTTOM_CENTER:
			layoutParams.leftMargin = adWebViewLayoutParams.leftMargin
					+ adWebView.getWidth() / 2 - layoutParams.width / 2;
			layoutParams
					.addRule(RelativeLayout.ALIGN_BOTTOM, adWebView.getId());
			break;
		default:
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, adWebView.getId());
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, adWebView.getId());
		}

		return layoutParams;
	}

	/**
	 * Undoes whichever presentation the current state implies. The listener's "will" callback
	 * fires first: close-full-screen for a default-state interstitial, collapse for everything
	 * else. Orientation is restored on every path.
	 */
	public void close() {

		STATES currentState = mraidController.getState();
		

		if (currentState == STATES.DEFAULT && placementTransform(placement) == 1) {
			if (adListener != null) {
				adListener.onSFYAdWillCloseFullScreen(this);
			}
		} else {
			if (adListener != null) {
				adListener.onSFYAdWillCollapse(this);
			}
		}

		// Undoes the first resize in reverse. The overlay is removed and the content goes back to
		// decor index 0. The ad view then returns to this container, filling it, and the refresh
		// timer restarts.
		if (currentState == STATES.RESIZED) {

			sfyAdView.removeView(resizeCloseButton);
			RelativeLayout topOverlayLayout = (RelativeLayout) sfyAdView.getParent();

			topOverlayLayout.removeView(sfyAdView);
			topOverlayLayout.removeView(screenContentView);

			ViewGroup resizeDecorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
			resizeDecorView.removeView(topOverlayLayout);

			resizeDecorView.addView(screenContentView, 0);

			RelativeLayout.LayoutParams adViewLp = (RelativeLayout.LayoutParams) sfyAdView.getLayoutParams();
			adViewLp.setMargins(0, 0, 0, 0);
			adViewLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			adViewLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

			addView(sfyAdView);
			bringChildToFront(sfyAdView);

			mraidController.setState(STATES.DEFAULT);
			requestLayout();
			screenContentView.requestLayout();

			sfyAdView.requestFocus();
			
			sfyAdRequest.timerRestart();
			
			if (adListener != null) {
				adListener.onSFYAdDidCollapse(this);
			}
			
		} else if (currentState == STATES.EXPANDED) {

			// The container is taken out of its dialog parent, which must be a RelativeLayout. Its
			// inline height is restored from the ad's default height, and it goes back at its
			// recorded index before the dialog is dismissed.
			if (adDialog != null) {
				removeView(adDialog.closeButton);

				RelativeLayout currentParent = (RelativeLayout)getParent();
				currentParent.removeView(this);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
				lp.height = convertDptoPixel(adServerResponse.getDefaultHeight());

				originalViewParent.addView(SFYAdContainer.this, originalIndexInParent);
				adDialog.dismiss();
				adDialog.closeButton = null;
				adDialog = null;
			}
			// After expand-with-URL, the temporary view is removed and the saved view and
			// controller come back. The flag is cleared even when nothing was saved.
			if (isExpandWithURL) {
				if (oldSFYAdView != null && oldMraidController != null) {
					removeView(sfyAdView);
					mraidController = oldMraidController;
					sfyAdView = oldSFYAdView;
					oldMraidController = null;
					oldSFYAdView = null;
				}
				isExpandWithURL = false;
			}
			requestLayout();
			originalViewParent.requestLayout();
			originalViewParent.requestFocus();

			mraidController.setState(STATES.DEFAULT);
			if (adListener != null) {
				adListener.onSFYAdDidCollapse(this);
			}
			// demarre le timer puis la prochaine requete
			sfyAdRequest.timerRestart();
		} else if (currentState == STATES.DEFAULT) {
			// Only an interstitial is hidden and its dialog dismissed here; an inline ad in this
			// state gets the callback but no change.
			if (placementTransform(placement) == 1) {
				mraidController.setState(STATES.HIDDEN);

				mraidController.setViewable(false);
				removeView(adDialog.closeButton);
				adDialog.dismiss();
				adDialog.closeButton = null;
				adDialog = null;
				if (adListener != null) {
					adListener.onSFYAdDidCloseFullScreen(this);
				}
			}
		} else if (currentState == STATES.LOADING) {
			// A loading interstitial is closed the same way as a default one; a loading inline ad
			// is left as it is.
			if (placementTransform(placement) == 1) {
				mraidController.setState(STATES.HIDDEN);
				mraidController.setViewable(false);
				removeView(adDialog.closeButton);
				adDialog.dismiss();
				adDialog.closeButton = null;
				adDialog = null;
				if (adListener != null) {
					adListener.onSFYAdDidCloseFullScreen(this);
				}
			}
		}

		mraidController.restoreOrientation();
	}

	/**
	 * The ad view wraps its content horizontally, fills the container vertically and is pinned to
	 * the top.
	 */
	private RelativeLayout.LayoutParams createAdLayoutParameters() {
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		ll.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		return ll;
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
       
		// With an ad view present, the shared metrics and MRAID sizes are refreshed, and the new
		// position and size are sent to the ad as a size change. The superclass callback runs only
		// in the loading or default state.
		if (sfyAdView != null) {
			int[] location = new int[2];
			sfyAdView.getLocationInWindow(location);

			Rect displayRect = new Rect();
			getWindowVisibleDisplayFrame(displayRect);

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

			wm.getDefaultDisplay().getMetrics(metrics);

			sfyAdView.initMraidSizes(displayRect, metrics, false);
			getMraidController().setCurrentPosition(location[0], location[1],w, h);
			getMraidController().fireSizeChangeEvent(w, h);

			if (getMraidController().getState() == STATES.LOADING
							|| getMraidController().getState() == STATES.DEFAULT) {
				super.onSizeChanged(w, h, ow, oh);
			}
		}
	}

	/**
	 * Refreshes the shared metrics object; the ad views were built with the same object.
	 */
	public void onOrientationChange(int theOrientation, int screenOrientation) {

			Rect displayRect = new Rect();
			getWindowVisibleDisplayFrame(displayRect);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

	}

	/**
	 * The URL is decoded once and then routed by scheme. sms and tel open the messaging or dialer
	 * apps only when supported. Any other URL goes to the listener first, and a true return from
	 * onSFYAdShouldOpenUrl means nothing is opened here. A URI without a scheme throws inside the
	 * try and is only printed.
	 */
	public void open(String url) {
		try {
			Log.info("url: " + url);
			url = URLDecoder.decode(url, "UTF-8");
			Uri uri = Uri.parse(url);

			if (uri.getScheme().equalsIgnoreCase("sms") && sfyFeaturesSupport.support(FEATURES.SMS)) {
				if (adListener != null) {
					adListener.onSFYAdOpenMessage(this);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.putExtra("sms_body", "");
				getContext().startActivity(intent);
			} else if (uri.getScheme().equalsIgnoreCase("tel") && sfyFeaturesSupport.support(FEATURES.TEL)) {
				if (adListener != null) {
					adListener.onSFYAdOpenCall(this);
				}
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(uri);
				getContext().startActivity(intent);
			} else {
				
				boolean shouldOpendUrl = false;
				if (getAdListener() != null) {
					shouldOpendUrl = getAdListener().onSFYAdShouldOpenUrl(url);
				}
				
				if (!shouldOpendUrl){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					getContext().startActivity(intent);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	public void createCalendarEvent(final String prop) {
		try {
			JSONObject jsonObject = new JSONObject(prop);
			if (sfyFeaturesSupport.support(FEATURES.CALENDAR)) {
				String description = jsonObject.optString(CALENDAR_EVENT_PARAMETERS.DESCRIPTION.toString().toLowerCase(), null);
				if (description == null) {
					description = "";
				}
				String summary = jsonObject.optString(CALENDAR_EVENT_PARAMETERS.SUMMARY.toString().toLowerCase(), null);
				if (summary == null) {
					summary = "";
				}
				String location = jsonObject.optString(CALENDAR_EVENT_PARAMETERS.LOCATION.toString().toLowerCase(), null);
				if (location == null) {
					location = "";
				}
				String start = jsonObject.optString(CALENDAR_EVENT_PARAMETERS.START.toString().toLowerCase(), null);
				if (start == null) {
					Log.error("Missing calendar event start date/time, cannot continue");
				} else {
					String end = jsonObject.optString(CALENDAR_EVENT_PARAMETERS.END.toString().toLowerCase(), null);
					if (end == null) {
						Log.error("Missing calendar event end date/time, cannot continue");
					} else {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							Intent intent = new Intent(Intent.ACTION_INSERT);
							intent.setData(CalendarContract.Events.CONTENT_URI);
							// Start and end are passed on as the strings found in the JSON, with
							// no parsing.
							intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
							intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
							intent.putExtra(CalendarContract.Events.TITLE, description);
							intent.putExtra(CalendarContract.Events.DESCRIPTION, summary);
							intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
							getContext().startActivity(intent);
						} else {
							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra("beginTime", start);
							intent.putExtra("endTime", end);
							intent.putExtra("title", description);
							intent.putExtra("description", summary);
							intent.putExtra("eventLocation", location);
							getContext().startActivity(intent);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			mraidController.fireErrorEvent("error creating calendar event: " + ex.getMessage(), "createCalendarEvent");
		}
	}

	/**
	 * The prompt text comes from an app string resource named storePicture when one exists,
	 * otherwise from the built-in English text. A true return from the listener skips the dialog;
	 * otherwise confirming it downloads the picture.
	 */
	public void storePicture(final String uri) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			int spTest = 0;
			try {
				// getIdentifier returns 0 when no such resource exists, which selects the built-in
				// text.
				spTest = context.getResources().getIdentifier("storePicture", "string", context.getPackageName());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (spTest != 0) {
				builder.setMessage(spTest);
			} else {
				builder.setMessage("You're about to download a picture. Do you wish to continue?");
			}

			builder.setCancelable(true);

			boolean actionDone = false;
			if (adListener != null) {
				actionDone = adListener.onSFYShouldStorePicture(this, uri);
			}

			if (!actionDone) {
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						storePictureReally(uri);
					}
				});
				builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (Exception ex) {
			mraidController.fireErrorEvent("error storing picture event: " + ex.getMessage(), "createCalendarEvent");
		}
	}

	@SuppressLint("DefaultLocale")
	private void storePictureReally(String uri) {
		Log.info("store picture from " + uri);
		InputStream in;
		File file;
		try {
			URL url = new URL(uri);
			String protocol = url.getProtocol();
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				Log.error("Unsupported picture url scheme: " + protocol);
				return;
			}
			String filename = new File(url.getPath()).getName();
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			file = new File(path, filename);
			if (filename.isEmpty()
					|| !path.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
				Log.error("Invalid picture file name: " + filename);
				return;
			}
			in = url.openStream();
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		try {
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] b = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((len = in.read(b, 0, b.length)) >= 0) {
						out.write(b, 0, len);
					}
				} finally {
					out.close();
					// The media scan runs in the finally block, so it is requested even when the
					// copy stops early.
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
				}
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A true return from OnSFYShouldPlayVideo means the app plays the video itself; otherwise the
	 * listener is told and a video viewer is launched for the decoded URL.
	 */
	public void playVideo(String url) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
			Uri uri = Uri.parse(url);

			boolean actionDone = false;
			if (adListener != null) {
				actionDone = adListener.OnSFYShouldPlayVideo(this, url);
			}

			if (!actionDone) {
				
				if (adListener != null) {
					adListener.onSFYAdOpenVideoFullScreen(this); 
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "video/*");
				getContext().startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getScreenSize() {
		return sfyAdRequest.getScreenSize();
	}

	@SuppressLint("DefaultLocale")
	public String getState() {
		Log.info("state: " + getMraidController().getState().toString());
		return mraidController.getState().toString().toLowerCase();
	}

	@SuppressLint("DefaultLocale")
	public boolean supports(String feature) {
		if (feature.equals(FEATURES.SMS.toString().toLowerCase())) {
			return sfyFeaturesSupport.support(FEATURES.SMS);
		} else if (feature.equals(FEATURES.TEL.toString().toLowerCase())) {
			return sfyFeaturesSupport.support(FEATURES.TEL);
		} else if (feature.equals(FEATURES.CALENDAR.toString().toLowerCase())) {
			return sfyFeaturesSupport.support(FEATURES.CALENDAR);
		} else if (feature.equals("storePicture")) {
			return sfyFeaturesSupport.support(FEATURES.STORE_PICTURE);
		} else if (feature.equals("inlineVideo")) {
			return sfyFeaturesSupport.support(FEATURES.INLINE_VIDEO);
		} else {
			return false;
		}
	}

	/**
	 * Retourn
	 * l'indice de la propriété si elle correspond à inline ou interstitial. 
	 * Et retourne
	 * -1 sinon.
	 * 
	 * @param placement
	 *            The placement to transform.
	 * @return 0 for inline, 1 for interstitial, -1 if placement is not defined.
	 */
	private int placementTransform(String placement) {
		// Matching is exact and case-sensitive, so "Inline" gives -1.
		int transformedPlacement = -1;
		if (placement != null) {
			if (placement.equals("inline")) {
				transformedPlacement = 0;
			} else if (placement.equals("interstitial")) {
				transformedPlacement = 1;
			}
		}
		return transformedPlacement;
	}

	/**
	 * Retourn l'indice d'un type d'état
	 * 
	 * @param state
	 *            The state.
	 * @return The state ordinal value. -1 if state is not supported.
	 */
	@SuppressLint("DefaultLocale")
	private int statesTransform(String state) {
		// Uses substring matching in a fixed order, so any string containing "resized", such as
		// "state:resized", maps to RESIZED.
		int transformedState = -1;
		if (state != null) {
			if (state.contains(STATES.LOADING.toString().toLowerCase())) {
				transformedState = STATES.LOADING.ordinal();
			} else if (state.contains(STATES.DEFAULT.toString().toLowerCase())) {
				transformedState = STATES.DEFAULT.ordinal();
			} else if (state.contains(STATES.EXPANDED.toString().toLowerCase())) {
				transformedState = STATES.EXPANDED.ordinal();
			} else if (state.contains(STATES.RESIZED.toString().toLowerCase())) {
				transformedState = STATES.RESIZED.ordinal();
			} else if (state.contains(STATES.HIDDEN.toString().toLowerCase())) {
				transformedState = STATES.HIDDEN.ordinal();
			}
		}
		return transformedState;
	}

	public String getAdserverUrl() {
		return adserverUrl;
	}

	public void setAdserverUrl(String adserverUrl) {
		this.adserverUrl = adserverUrl;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getPlacement() {
		return placement;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	public int getMax_width() {
		return max_width;
	}

	public void setMax_width(int max_width) {
		this.max_width = max_width;
	}

	public int getMax_height() {
		return max_height;
	}

	public void setMax_height(int max_height) {
		this.max_height = max_height;
	}

	public HashMap<String, String> getAdditional_parameter() {
		return additional_parameter;
	}

	/**
	 * Creates the map on first use; putting an existing key again overwrites its value.
	 */
	public void setAdditional_parameter(String key, String value) {
		if (additional_parameter == null) {
			additional_parameter = new HashMap<String, String>();
		}
		additional_parameter.put(key, value);
	}

	public int getUpdateInterval() {
		return update_interval;
	}

	public void setUpdateInterval(int update_interval) {
		this.update_interval = update_interval;
	}

	public SFYAdView getSfyAdView() {
		return sfyAdView;
	}

	public void setSfyAdView(SFYAdView sfyAdView) {
		this.sfyAdView = sfyAdView;
	}

	// check if the webView is still visible on screen
	private boolean isAdViewViewable() {

		// getLocalVisibleRect overwrites the hit rect, so the result only tells whether any part
		// of the ad view is visible; with no ad view it is false.
		Rect rect = new Rect();
		this.getHitRect(rect);

		return (sfyAdView == null ? false
				: sfyAdView.getLocalVisibleRect(rect));
	}

	@Override
	public void onScrollChanged() {

		if (mraidController != null) {
			if (adServerResponse.getPlacement() == 0) {
				if (isAdViewViewable()) {
					mraidController.setViewable(true);
				} else {
					mraidController.setViewable(false);
				}
			}
		}
	}

	public SFYHandler getActionHandler() {
		return actionHandler;
	}

	public SFYMraidController getMraidController() {
		return mraidController;
	}

	public static int devicePixelToMraidPoint(int px, Context context) {
		// Converts pixels to MRAID points with rounding; for example, 100 px at density 2.0 gives
		// 50.
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int mraidPointToDevicePixel(int mraid, Context context) {
		return Math.round(mraid * context.getResources().getDisplayMetrics().density);
	}

	private void setOriginalViewParent(ViewGroup originalViewParent) {
		this.originalViewParent = originalViewParent;
	}

	/**
	 * With a dialog open, its built-in close image is hidden when the ad supplies its own close
	 * control.
	 */
	public void setUseCustomClose(boolean useCustomClose) {
		this.useCustomClose = useCustomClose;
		if (adDialog != null) {
			adDialog.setCloseButtonImageVisibility(useCustomClose ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public boolean isUseCustomClose() {
		return useCustomClose;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public SFYAdViewListener getAdListener() {
		return adListener;
	}

	public void setAdListener(SFYAdViewListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Returns true only for a configured interstitial. The close is queued as a message on the
	 * action handler, so it runs later, not before this returns.
	 */
	public boolean closeInterstitial() {
		boolean closed = false;
		if (placementTransform(placement) == 1) {
			closed = true;
			Message msg = this.getActionHandler().obtainMessage(102);
			this.getActionHandler().sendMessage(msg);
		}
		return closed;
	}

	// return true if ad is loading, false else
	public boolean isLoading() {
		// Depends on getState, so it throws before the first ad has created a controller.
		return getState().equals(STATES.LOADING.toString().toLowerCase());
	}

	/**
	 * Queues a message on the action handler and returns true whether or not a reset follows.
	 */
	public boolean reset() {
		Message msg = this.getActionHandler().obtainMessage(103);
		this.getActionHandler().sendMessage(msg);
		return true;
	}

	/**
	 * Stops further requests before closing, so no new ad arrives during the close.
	 */
	public void executeReset() {
		sfyAdRequest.stop(); 
		this.close();
	}

	public ImageView getDefaultImage() {
		return defaultImage;
	}

	/**
	 * Only inline placement creates the image, so placement must be set first; otherwise the call
	 * has no effect.
	 */
	public void setDefaultImage(int drawableId) {
		if (placementTransform(placement) == 0) {
			defaultImage = new ImageView(context);
			defaultImage.setImageResource(drawableId);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			defaultImage.setLayoutParams(lp);
		}
	}

	/**
	 * Adds the placeholder only when it exists and is not already attached, so repeated calls do
	 * not add it twice.
	 */
	public void addImageView() {
		if (defaultImage != null) {
			if (defaultImage.getParent() == null) {
				addView(defaultImage);
			}
		}
	}

	public void setStatusBarHeight(int statusBarHeight) {
		this.statusBarHeight = statusBarHeight;
	}

	public int getAnimationType() {
		return animationType;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	@Override
	public void onReceivedAds(JSONObject jsonObject) {
		//Nothing to do
	}

	@Override
	public void onFailedToReceivedAd(String errorMsg) {
		
		Log.error("AC : onFailedToReceivedAd : errorMsg : " + errorMsg);
		
		synchronized (this) {
			executeReset();
			if (isExpandWithURL) {
				isExpandWithURL = false;
			}
		}
	}

	@Override
	public void onReceivedHtmlContent(String html) {
		synchronized (this) {
			if (isExpandWithURL) {
				initAdViewForExpandWithUrl(html);
			}
		}
	}

	@Override
	public void onResponseNull(String errorMessage) {
		//Nothing to do
	}
}
