/*
 * Runs the same inline banner flow as the phone fragment, but with a tablet medium-banner layout
 * and without a loader or forwarded listener. onViewCreated requests the first ad using the zone
 * from the host's PubActivityInterface, and each onResume after the first refreshes it. The
 * receive and failure callbacks show or collapse the container, and they act only while the
 * fragment is attached and ads are enabled.
 */
package com.galvimex.andsofialys;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvimex.sofialyslib.R;
import com.norvenex.sdk.SFYAdContainer;
import com.norvenex.sdk.SFYAdViewListener;
import com.norvenex.sdk.utils.Log;

public class PubTabletMediumBannerFragment extends Fragment implements SFYAdViewListener {
	private SFYAdContainer 				adview;
	/**
	 * True until the first onResume, so the ad requested in onViewCreated is not requested again
	 * straight away.
	 */
	private boolean						firstExecute = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null parent, the layout_ attributes on the layout's root element are ignored.
		return inflater.inflate(R.layout.fgt_pub_tablet_medium_banner, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!getResources().getBoolean(R.bool.disable_ads)) {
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
			// Server and secret are the phone resources here too; only the layout and the host's
			// zone differ.
			adview.setSecret(getString(R.string.norvenex_phone_ad_id));
			adview.setZone(id);

			// the secret and zone must be set before update
			adview.update();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// adview is null when ads are disabled, so the resource check has to come before the
		// update call.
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
		// Re-reads disable_ads on every callback; getResources() needs the fragment to be
		// attached, and a late callback after it was detached does nothing.
		if (isAdded() && !getResources().getBoolean(R.bool.disable_ads)) {
			if (getView() != null) {
				View p = getView().findViewById(R.id.adview);
				if (p != null) {
					// Unlike the phone fragment, the visibility is set directly instead of being
					// posted to the view.
					p.setVisibility(View.VISIBLE);	
				}
			}	
		}		
	}

	@Override
	public void onSFYAdFailedToReceiveAd(SFYAdContainer adContainer, String message) {
		Log.debug("failed to received");
		if (isAdded() && !getResources().getBoolean(R.bool.disable_ads)) {
			if (getView() != null) {
				View p = getView().findViewById(R.id.adview);
				if (p != null) {
					// GONE collapses the banner's space when no ad could be loaded.
					p.setVisibility(View.GONE);	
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
