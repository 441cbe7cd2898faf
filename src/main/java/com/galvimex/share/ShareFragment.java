/*
 * Shows three fixed action rows (rate, visit website, report a bug) above a list of every app that
 * accepts a plain-text send. onViewCreated builds the list once, with four known packages moved to
 * the front. mInfos keeps that same order, so a tapped position maps straight back to its app.
 * Tapping an app sends the share text to that package only; subject and text are resource strings
 * filled with the app label and a store link built from the package name.
 */
package com.galvimex.share;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.android.libs.netcosharelib.R;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * MIME type for the bug-report email; TEXT_PLAIN is used for sharing and for the app query.
     */
    public static final String PLAIN_TEXT = "plain/text";

    public static final String TEXT_PLAIN = "text/plain";
    public static final String CARRIER_RETURN = "\n";

    /**
     * getPlayStoreLink fills %s with this app's package name.
     */
    public static final String BASE_PLAY_STORE = "https://play.google.com/store/apps/details?id=%s";
    private static final String COM_FACEBOOK_KATANA = "com.facebook.katana";
    private static final String COM_TWITTER_ANDROID = "com.twitter.android";
    private static final String COM_GOOGLE_ANDROID_GM = "com.google.android.gm";
    private static final String GOOGLE_PLUS = "com.google.android.apps.plus";

    /**
     * Same list and order as the adapter, so onItemClick can index it with the clicked position.
     */
    private List<ResolveInfo> mInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fgt_share, container, false);
    }

    protected void setImageAndText(final View v, final int drawable, final String textString) {
        final ImageView image = ((ImageView) v.findViewById(R.id.image));
        final TextView text = ((TextView) v.findViewById(R.id.text));
        image.setImageResource(drawable);
        text.setText(textString);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View note = view.findViewById(R.id.note);
        // Each row gets its icon and label before its click listener; onClick tells the rows apart
        // by view id.
        setImageAndText(note, R.drawable.ic_share_star, getString(R.string.shareact_rate));
        final View visit = view.findViewById(R.id.visitWebSite);
        setImageAndText(visit, R.drawable.ic_share_web, getString(R.string.shareact_visit));
        final View report = view.findViewById(R.id.reportBug);
        setImageAndText(report, R.drawable.ic_feedback, getString(R.string.shareact_report));
        note.setOnClickListener(this);
        visit.setOnClickListener(this);
        report.setOnClickListener(this);

        final ListView list = (ListView) view.findViewById(R.id.list);
        // Extras take no part in intent matching, so only the action and the text/plain type
        // decide which apps the query returns.
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        shareIntent.putExtra(Intent.EXTRA_TEXT, getText());
        shareIntent.setType(TEXT_PLAIN);
        final PackageManager packageManager = getActivity().getPackageManager();

        final List<ResolveInfo> infos = packageManager.queryIntentActivities(shareIntent , 0);

        mInfos = new ArrayList<>();

        ResolveInfo infoFB = null;
        ResolveInfo infoTwitter = null;
        ResolveInfo infoGmail = null;
        ResolveInfo infoGooglePlus = null;

        final List<ResolveInfo> infosOthers = new ArrayList<>();
        // Puts the four named packages first in a fixed order, then every other app in query
        // order; results Gmail, X, Facebook become Facebook, Gmail, X. If one of the four packages
        // offers several send activities, only the last one found is kept.
        for (ResolveInfo info : infos) {
            final String packageName = info.activityInfo.packageName;
            if (packageName.equals(COM_FACEBOOK_KATANA)) {
                infoFB = info;
            } else if (packageName.equals(COM_TWITTER_ANDROID)) {
                infoTwitter = info;
            } else if (packageName.equals(COM_GOOGLE_ANDROID_GM)) {
                infoGmail = info;
            } else if (packageName.equals(GOOGLE_PLUS)) {
                infoGooglePlus = info;
            } else {
                infosOthers.add(info);
            }
        }

        if (infoFB != null) {
            mInfos.add(infoFB);
        }
        if (infoTwitter != null) {
            mInfos.add(infoTwitter);
        }
        if (infoGmail != null) {
            mInfos.add(infoGmail);
        }
        if (infoGooglePlus != null) {
            mInfos.add(infoGooglePlus);
        }
        mInfos.addAll(infosOthers);
        list.setAdapter(new ShareAdapter(getActivity().getPackageManager(), mInfos));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
        final ResolveInfo info = mInfos.get(position);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);

        final String packageName = info.activityInfo.packageName;
        // setPackage limits resolution to the chosen app; the chooser is still shown and lists
        // only that package's activities.
        shareIntent.setPackage(packageName);
        // Facebook receives only the store link, with no subject; every other app gets the
        // formatted subject and text.
        if (packageName.equals(COM_FACEBOOK_KATANA)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, getPlayStoreLink());
        } else {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
            shareIntent.putExtra(Intent.EXTRA_TEXT, getText());
        }
        shareIntent.setType(TEXT_PLAIN);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_send)));

    }

    private String getText() {
        return getString(R.string.shareact_app_text, getAppName(), getPlayStoreLink());
    }

    private String getSubject() {
        return getString(R.string.shareact_app_subject, getAppName());
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.visitWebSite) {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getString(R.string.visit_website)));
            startActivity(i);
        } else if (v.getId() == R.id.reportBug) {
            final String[] receiver = {getString(R.string.support_email_receiver)};
            String subject = null;
            String version = "";
            // If the package lookup below fails, subject stays null, version stays empty and code
            // stays 0, and the mail is still sent with those values.
            int code = 0;
            try {
                final PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName;
                code = pInfo.versionCode;
                final CharSequence appName = getActivity().getPackageManager().getApplicationLabel(pInfo.applicationInfo);
                subject = getString(R.string.support_email_subject, appName);
            } catch (Exception ignored) {

            }
            final StringBuilder body = new StringBuilder();
            // The body opens with two blank lines, then the device model, OS release, and app
            // version with its code, one per line.
            body.append(CARRIER_RETURN).append(CARRIER_RETURN);
            body.append(getString(R.string.report_a_bug_model, Build.MODEL)).append(CARRIER_RETURN);
            body.append(getString(R.string.report_a_bug_os, Build.VERSION.RELEASE)).append(CARRIER_RETURN);
            body.append(getString(R.string.report_a_bug_app_version, version, code)).append(CARRIER_RETURN);
            body.append(CARRIER_RETURN);
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, receiver);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            intent.setType(PLAIN_TEXT);
            // Started directly without a chooser, so the system's default handling of a plain/text
            // send applies.
            startActivity(intent);
        } else if (v.getId() == R.id.note) {
            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(getPlayStoreLink()));
            startActivity(i);
        }
    }

    protected CharSequence getAppName() {
        final PackageManager pm = getActivity().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Falls back to an empty label when the package lookup fails, so the share strings can
        // still be formatted.
        return ai != null ? pm.getApplicationLabel(ai) : "";
    }

    protected String getPlayStoreLink() {
        return String.format(BASE_PLAY_STORE, getActivity().getPackageName());
    }
}
