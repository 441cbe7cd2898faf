/*
 * Builds a four-row menu: rate the app, visit the website, report a bug by email, and share the
 * app. onViewCreated fills each row's icon, label and background through setImageAndText and sends
 * every click to onClick. onClick starts one external intent for the tapped row. The app name and
 * the store link come from the package manager and the package name.
 */
package com.galvimex.andpsghand.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.utils.EvenRelativeLayout;
import com.galvimex.utils.Utils;

public class ShareFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = ShareFragment.class.getSimpleName();

	public static final String PLAIN_TEXT = "plain/text";
	public static final String CARRIER_RETURN = "\n";
	public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps/details?id=%s";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fgt_share, container, false);
	}
	
	/**
	 * Each row view must contain image, text and root children, with root an EvenRelativeLayout.
	 * The even flag picks the alternate cell color, and the four rows pass false, true, false,
	 * true to get stripes.
	 */
	protected void setImageAndText(View v, int drawable, String textString, boolean even) {
		ImageView image = (ImageView) v.findViewById(R.id.image);
		TextView text = (TextView) v.findViewById(R.id.text);
		EvenRelativeLayout root = (EvenRelativeLayout) v.findViewById(R.id.root);
		image.setImageResource(drawable);
		text.setText(textString);
		final int color;
		if (even) {
			color = getResources().getColor(R.color.bg_sliding_grp_cell_even);
		} else {
			color = getResources().getColor(R.color.bg_sliding_grp_cell);
		}
		root.setBackgroundColor(color);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		View note = view.findViewById(R.id.note);
		setImageAndText(note, R.drawable.ic_share_star, getString(R.string.shareact_rate), false);
		View visit = view.findViewById(R.id.visitWebSite);
		setImageAndText(visit, R.drawable.ic_share_web, getString(R.string.shareact_visit), true);
		View report = view.findViewById(R.id.reportBug);
		setImageAndText(report, R.drawable.ic_feedback, getString(R.string.shareact_report), false);
		View share = view.findViewById(R.id.share);
		setImageAndText(share, R.drawable.ic_share_red, getString(R.string.share_partager), true);
		// The share row is made visible here whatever its state in the layout.
		share.setVisibility(View.VISIBLE);

		note.setOnClickListener(this);
		visit.setOnClickListener(this);
		report.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	private String getText() {
		StringBuilder builder = new StringBuilder();
		// The resource takes the app name and the store link as its two format arguments.
		String label = getString(R.string.shareact_app_text, getAppName(), getPlayStoreLink());
		builder.append(label);
		return builder.toString();
	}

	private String getSubject() {
		return getString(R.string.shareact_app_subject, getAppName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.note: {
			// Opens this package's store page in whichever app handles the URL.
			Intent noteIntent = new Intent(Intent.ACTION_VIEW);
			noteIntent.setData(Uri.parse(getPlayStoreLink()));
			startActivity(noteIntent);
		}
			break;
		case R.id.visitWebSite: {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.visit_website)));
			startActivity(intent);
		}
			break;
		case R.id.reportBug: {
			String to[] = new String[] { getString(R.string.support_email_receiver) };
			// If the package lookup fails, the subject stays null, the version name stays empty
			// and the code stays 0; the email is still sent.
			String subject = null;
			String lineReturn = CARRIER_RETURN + CARRIER_RETURN;
			String appVersionName = "";
			int appVersionCode = 0;
			try {
				PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				appVersionName = info.versionName;
				appVersionCode = info.versionCode;
				subject = getString(R.string.support_email_subject,
						getActivity().getPackageManager().getApplicationLabel(info.applicationInfo));
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			String deviceName = getString(R.string.report_a_bug_model, Build.MODEL) + CARRIER_RETURN;
			String deviceVersion = getString(R.string.report_a_bug_os, Build.VERSION.RELEASE) + CARRIER_RETURN;
			String versionInfos = getString(R.string.report_a_bug_app_version, appVersionName, appVersionCode)
					+ lineReturn;
			// The body starts with two blank lines for the user to write in, followed by the model
			// line, the OS release line and the version name and code, then two more newlines.
			String addon = lineReturn + deviceName + deviceVersion + versionInfos;
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, addon);
			intent.setType(PLAIN_TEXT);
			startActivity(intent);
		}
			break;
		case R.id.share: {
			Intent shareIntent = Utils.getShareIntent(getText(), getSubject());
			startActivity(shareIntent);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns an empty label if the package lookup fails.
	 */
	protected CharSequence getAppName() {
		PackageManager pm = getActivity().getPackageManager();
		ApplicationInfo info;
		CharSequence applicationLabel = "";
		try {
			info = pm.getApplicationInfo(getActivity().getPackageName(), 0);
			applicationLabel = pm.getApplicationLabel(info);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return applicationLabel;
	}

	protected String getPlayStoreLink() {
		return String.format(BASE_PLAY_STORE, getActivity().getPackageName());
	}
	
}
