package com.galvimex.twitternetcolib.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The Twitter accounts signed in on this device, each kept with its token and secret so that the
 * user can switch between them.
 */
public class TwitterCacheHelper {

    private static final String PREFS = "TwitterAccounts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the account with the token in use now; a second save of the same id replaces it.
     */
    public static void saveTwitterUser(Context context, TwitterUser user) {
        try {
            JSONObject account = new JSONObject();
            account.put("id", user.id);
            account.put("name", user.name);
            account.put("screen_name", user.screen_name);
            account.put("profile_image_url", user.profile_image_url);
            account.put("token", TwitterPrefsHelper.getOauthToken(context));
            account.put("secret", TwitterPrefsHelper.getOauthTokenSecret(context));
            prefs(context).edit().putString(String.valueOf(user.id), account.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ArrayList<JSONObject> getTwitterAccounts(Context context) {
        ArrayList<JSONObject> accounts = new ArrayList<JSONObject>();
        for (Iterator<?> it = prefs(context).getAll().values().iterator(); it.hasNext(); ) {
            try {
                accounts.add(new JSONObject((String) it.next()));
            } catch (JSONException e) {
                // a damaged entry is skipped
            }
        }
        return accounts;
    }

    public static void deleteTwitterUsers(Context context) {
        prefs(context).edit().clear().commit();
    }
}
