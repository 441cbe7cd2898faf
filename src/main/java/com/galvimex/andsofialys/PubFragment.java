/*
 * Embeds an inline ad banner in a host activity that must implement PubActivityInterface, which
 * supplies the ad zone. onViewCreated configures the ad container and requests an ad. Later
 * onResume calls refresh it, skipping the first resume because the view setup has just requested
 * one. A received ad hides the progress loader and shows the container, while a failure collapses
 * it; both results are also forwarded to an optional listener set with setListener. The
 * disable_ads resource turns all of this off, so the layout stays without an ad request.
 */
package com.galvimex.andsofialys;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galvimex.sofialyslib.R;
import com.norvenex.sdk.SFYAdContainer;
import com.norvenex.sdk.SFYAdViewListener;
import com.norvenex.sdk.utils.Log;

public class PubFragment extends Fragment implements SFYAdViewListener {
	private SFYAdContainer 				adview;
	private ProgressBar 				mProgress;
	private boolean 					isAdsDisabled;
	private SFYAdViewListener 			mListener;
	/**
	 * True until the first onResume, which follows the initial update in onViewCreated; skipping
	 * that resume avoids requesting the same ad twice in a row.
	 */
	private boolean					firstExecute = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fgt_pub, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cached for the callbacks, which check this field instead of reading the resource again.
		isAdsDisabled = getResources().getBoolean(R.bool.disable_ads);
		mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);
		if (!isAdsDisabled) {
			// The cast to PubActivityInterface below throws ClassCastException if the host
			// activity does not implement it.
			adview = (SFYAdContainer)view.findViewById(R.id.adview);

			adview.setPlacement("inline");

			// the class calling the adview must implement SFYAdViewListener interface
			adview.setAdListener(this);

			// the zone is provided by the hosting activity
			String id = ((PubActivityInterface) getActivity()).getAdIdentifier();
			
			// server and secret come from the string resources
			adview.setAdserverUrl(getString(R.string.norvenex_phone_ad_server));
			// The phone secret and server are used whatever the device; only the zone from the
			// host varies.
			adview.setSecret(getString(R.string.norvenex_phone_ad_id));
			adview.setZone(id);

			// the secret and zone must be set before update
			adview.update();
		}
	}

	/**
	 * Optional extra listener; only the receive and failure callbacks are forwarded to it, and
	 * null means nothing is forwarded.
	 */
	public void setListener(SFYAdViewListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The resource check must come first: adview stays null when ads are disabled.
		if (!getResources().getBoolean(R.bool.disable_ads) && !firstExecute) {
			adview.update(); 
		}
		// Cleared after every resume, so each later resume refreshes the ad.
		firstExecute = false;
	}

	/**
	 *  Here are listener provided by the SFYAdViewListener interface
	 */
	@Override 
	public boolean onSFYAdShouldOpenUrl(String url) {
		Log.debug("onSFYAdShouldOpenUrl");
		return false;
	}

	@Override
	public void onSFYAdOpenMessage(SFYAdContainer adContainer) {
		Log.debug("calling message app");	
	}

	@Override
	public void onSFYAdOpenCall(SFYAdContainer adContainer) {
		Log.debug("calling call app");	
	}	

	@Override
	public void onSFYAdOpenVideoFullScreen(SFYAdContainer adContainer) {
		Log.debug("open video");
	}

	@Override
	public void onSFYAdResizeToRect(SFYAdContainer adContainer, Rect rect) {
		Log.debug(rect.toString());
	}

	@Override
	public void onSFYAdWillCollapse(SFYAdContainer adContainer) {
		Log.debug("onSFYAdWillCollapse");
	}

	@Override
	public void onSFYAdDidCollapse(SFYAdContainer adContainer) {
		Log.debug("onSFYAdDidCollapse");
	}

	@Override
	public void onSFYAdWillExpandFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdWillExpandFullScreen");
	}

	@Override
	public void onSFYAdDidExpandFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdDidExpandFullScreen");
	}

	@Override
	public void onSFYAdWillCloseFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdWillCloseFullScreen");
	}

	@Override
	public void onSFYAdDidCloseFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdDidCloseFullScreen");
	}

	@Override
	public void onSFYAdWillReceiveAd(SFYAdContainer adContainer) {
		Log.debug("will receive ad");
	}

	@Override
	public void onSFYAdDidReceiveAd(SFYAdContainer adContainer) {
		Log.debug("did receive ad");
		if (!isAdsDisabled) {
			if (mProgress != null) {
				// INVISIBLE rather than GONE keeps the loader's space in the layout.
				mProgress.setVisibility(View.INVISIBLE);
			}
			if (mListener != null) {
				mListener.onSFYAdDidReceiveAd(adContainer);
			}
			if (getView() != null) {
				// getView returns null once the view is destroyed, so a callback that arrives
				// after that changes nothing.
				final View p = getView().findViewById(R.id.adview);
				if (p != null) {
					// Posting runs the visibility change on the view's UI thread, whichever thread
					// delivered the callback.
					p.post(new Runnable() {
						@Override
						public void run() {
							p.setVisibility(View.VISIBLE);
						}
					});
				}	
			}	
		}		
	}

	@Override
	public void onSFYAdFailedToReceiveAd(SFYAdContainer adContainer, String message) {
		Log.debug("failed to received");
		if (!isAdsDisabled) {
			if (mListener != null) {
				// The listener is informed before the container is hidden.
				mListener.onSFYAdFailedToReceiveAd(adContainer, message);
			}
			if (getView() != null) {
				final View p = getView().findViewById(R.id.adview);
				if (p != null) {
					p.post(new Runnable() {
						@Override
						public void run() {
							// GONE removes the banner's space from the layout when no ad is
							// available.
							p.setVisibility(View.GONE);	
						}
					});
				}
			}
		}
	}

	@Override
	public boolean onSFYAdCustonCloseButton(SFYAdContainer adContainer) {
		Log.debug("CustonCloseButton");
		return false;
	}

	@Override
	public boolean OnSFYShouldPlayVideo(SFYAdContainer adContainer, String url) {
		Log.debug("ShouldPlayVideo");
		return false;
	}

	@Override
	public boolean onSFYShouldStorePicture(SFYAdContainer adContainer, String url) {
		Log.debug("ShouldStorePicture");
		return false;
	}
}
