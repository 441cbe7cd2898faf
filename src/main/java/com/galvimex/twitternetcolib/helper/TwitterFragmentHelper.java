/*
 * Turns actions on a tweet row into intents and dialogs: opening the first link of the tweet, or
 * of the tweet it retweets; confirming a retweet or a favourite; and sharing the text through a
 * chooser. Retweet and favourite both go through confirm, which checks
 * TwitterUtils.isAuthenticated first and otherwise shows only the sign-in dialog. The sign-in
 * dialog casts the activity to TwitterConnexionInterface, so the host activity has to implement
 * it. getRealPathFromURI asks the content resolver for the media DATA column and falls back to the
 * Uri's own path.
 */
package com.galvimex.twitternetcolib.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.bo.UrlEntity;

/**
 * What the tweet lists do with a tweet: open its link, confirm a retweet or a favourite (asking to
 * sign in first when signed out), share it; and the file behind a picked picture.
 */
public class TwitterFragmentHelper {

    /**
     * The tweet's first link (or its media's), or "" when it has none.
     */
    public static String getUpdateUrl(TwitterUpdate update) {
        // For a retweet, links are read from the original tweet it wraps.
        TwitterUpdate tweet = update.retweeted_status != null ? update.retweeted_status : update;
        // URL entities win over media entities, and only the first entry of a list is read; with
        // neither list present, link stays null.
        UrlEntity link = tweet.url_entities != null ? tweet.url_entities.get(0)
                : tweet.media_entities != null ? tweet.media_entities.get(0) : null;
        // Returning "" instead of null lets callers test isEmpty(), as onItemClick and the share
        // text do.
        return link == null || link.expanded_url == null ? "" : link.expanded_url;
    }

    /**
     * Opens the link in whatever app handles ACTION_VIEW for it.
     */
    public static void onItemClick(TwitterUpdate update, FragmentActivity activity,
            ListAdapterWithLoader<TwitterUpdate> adapter) {
        String url = getUpdateUrl(update);
        // A tweet without a link does nothing on tap.
        if (!url.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Offers to sign in; yes starts the host's authentication.
     */
    public static void showAuthenticationDialog(final FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.twitter_need_login)
                .setPositiveButton(R.string.twitter_login, new DialogInterface.OnClickListener() {
                    // The activity must implement TwitterConnexionInterface, or the cast throws
                    // ClassCastException when the button is tapped.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TwitterConnexionInterface) activity).startAuthentication();
                    }
                })
                .setNegativeButton(R.string.dialog_annuler, null)
                .show();
    }

    public static void onRetweetClicked(TwitterUpdate update, FragmentActivity activity,
            DialogInterface.OnClickListener okListener) {
        // okListener runs only when the user is signed in and taps OK; the retweet request itself
        // is up to that listener.
        confirm(activity, R.string.twitter_confirm_retweet, okListener);
    }

    public static void onFavoriteButtonClicked(TwitterUpdate update, FragmentActivity activity,
            DialogInterface.OnClickListener okListener) {
        confirm(activity, R.string.twitter_confirm_favorite, okListener);
    }

    /**
     * When signed out, okListener is dropped and only the sign-in dialog shows, so the user taps
     * the button again after signing in.
     */
    private static void confirm(FragmentActivity activity, int message, DialogInterface.OnClickListener okListener) {
        if (!TwitterUtils.isAuthenticated(activity)) {
            showAuthenticationDialog(activity);
            return;
        }
        // Cancel has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(R.string.dialog_annuler, null)
                .show();
    }

    /**
     * Shares the tweet's text and link.
     */
    public static void onMoreClicked(TwitterUpdate update, FragmentActivity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Example: screen name "bob", text "hi" and no link give "@bob : hi " with a trailing
        // space.
        share.putExtra(Intent.EXTRA_TEXT, "@" + update.user.screen_name + " : " + update.text + " " + getUpdateUrl(update));
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_via)));
    }

    /**
     * The file path of a picture picked from the gallery (a content Uri), or the Uri's path.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        // Only the DATA column is asked for, so column 0 is the only column read below.
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null,
                null, null);
        if (cursor == null) {
            // Without a cursor, the Uri's path is the answer; for a file Uri that path is the file
            // itself.
            return uri.getPath();
        }
        try {
            // An empty result also falls back to the Uri's path.
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // The cursor is closed on both returns, and also when getString throws.
            cursor.close();
        }
    }
}
