/*
 * Shows a list dialog built from the accounts TwitterCacheHelper stores: one row per account, then
 * an add row and a sign-out row. Choosing an account copies its token and secret into the default
 * preferences under the OAuth keys, where the sign-in writes them, and saves its screen name.
 * Signing out removes both keys, clears the screen name and deletes every stored account. Each
 * choice is then reported to the hosting activity.
 */
package com.galvimex.twitternetcolib.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;

import org.json.JSONObject;

import java.util.ArrayList;

import oauth.signpost.OAuth;

/**
 * The accounts signed in on this device: choosing one switches to it, then come adding an account
 * and signing every account out. The host is told through TwitterConnexionInterface.
 */
public class TwitterMultiAccountFragment extends DialogFragment {

    public static TwitterMultiAccountFragment newInstance() {
        return new TwitterMultiAccountFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by the listener, so a row index picks the account shown in that
        // row even if the stored accounts change meanwhile.
        final ArrayList<JSONObject> accounts = TwitterCacheHelper.getTwitterAccounts(getActivity());
        // There are two rows more than accounts. With two accounts the array has 4 entries: 0 and
        // 1 for the accounts, 2 for adding and 3 for signing out. onClick tests which against the
        // same sizes.
        String[] items = new String[accounts.size() + 2];
        for (int i = 0; i < accounts.size(); i++) {
            items[i] = "@" + accounts.get(i).optString("screen_name");
        }
        items[accounts.size()] = getString(R.string.twitter_add_account);
        items[accounts.size() + 1] = getString(R.string.twitter_logout);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.twitter_accounts)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The hosting activity must implement TwitterConnexionInterface; otherwise
                        // this cast throws ClassCastException.
                        TwitterConnexionInterface host = (TwitterConnexionInterface) getActivity();
                        if (which < accounts.size()) {
                            JSONObject account = accounts.get(which);
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putString(OAuth.OAUTH_TOKEN, account.optString("token"))
                                    .putString(OAuth.OAUTH_TOKEN_SECRET, account.optString("secret")).commit();
                            TwitterUtils.saveScreenName(getActivity(), account.optString("screen_name"));
                            host.accountChanged();
                        } else if (which == accounts.size()) {
                            host.startAuthentication();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .remove(OAuth.OAUTH_TOKEN).remove(OAuth.OAUTH_TOKEN_SECRET).commit();
                            TwitterUtils.saveScreenName(getActivity(), null);
                            // Clears the whole stored-account file, so the next dialog shows only
                            // the add and sign-out rows.
                            TwitterCacheHelper.deleteTwitterUsers(getActivity());
                            host.accountsRemoved();
                        }
                    }
                })
                .create();
    }
}
