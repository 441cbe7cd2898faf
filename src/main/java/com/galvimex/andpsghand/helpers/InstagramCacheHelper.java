/*
 * Caches Instagram users in a content provider whose authority comes from
 * InstagramDatabaseProvider. The shorter overloads build the "InstagramUser" URI through getUri
 * and hand off to the variants that take a Uri. Reading turns each cursor row into an
 * InstagramUser. Saving is an upsert: it queries by id, then inserts or updates. Deletes remove
 * one user by id or every row at the URI.
 */
package com.galvimex.andpsghand.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galvimex.andpsghand.bo.InstagramUser;
import com.galvimex.andpsghand.db.DBHelperInstagramUser;
import com.galvimex.andpsghand.db.InstagramDatabaseProvider;

import java.util.ArrayList;

public class InstagramCacheHelper {

    public static Uri getUri(Context context, String from) {
        String authority = InstagramDatabaseProvider.getAuthority(context);
        return Uri.parse("content://" + authority + "/" + from);
    }

    public static ArrayList<InstagramUser> getInstagramUsers(Context context) {
        return getInstagramUsers(context, getUri(context, "InstagramUser"));
    }

    /**
     * Returns null, not an empty list, when the resolver gives a null cursor or zero rows, so
     * callers must check for null; otherwise the list holds one user per row in cursor order, and
     * the cursor is closed in both branches.
     */
    public static ArrayList<InstagramUser> getInstagramUsers(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, DBHelperInstagramUser.PARAMS_INSTAGRAMUSER, null, null, null);
        ArrayList<InstagramUser> instagramUsers = new ArrayList<InstagramUser>();
        if (cursor != null && cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                // Columns are found by name, so the projection must include id, profile_image_url,
                // name, screen_name, website and bio. They are passed in the constructor's order:
                // id, image URL, name, screen name, website, bio.
                InstagramUser instagramUser = new InstagramUser(cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("profile_image_url")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("screen_name")),
                        cursor.getString(cursor.getColumnIndex("website")),
                        cursor.getString(cursor.getColumnIndex("bio")));
                instagramUsers.add(instagramUser);
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            instagramUsers = null;
        }
        return instagramUsers;
    }

    public static void saveInstagramUser(Context context, InstagramUser instagramUser) {
        // The token defaults to the one stored by InstagramPrefsHelper, which is an empty string
        // if none was saved.
        saveInstagramUser(context, instagramUser, InstagramPrefsHelper.getOauthToken(context));
    }

    public static void saveInstagramUser(Context context, InstagramUser instagramUser, String accessToken) {
        saveInstagramUser(context, getUri(context, "InstagramUser"), instagramUser, accessToken);
    }

    public static void saveInstagramUser(Context context, Uri uri, InstagramUser instagramUser, String accessToken) {
        // Only id, name, screen_name, profile_image_url and the token are written; website and bio
        // are left out, so an update keeps their stored values and an insert does not set them.
        ContentValues values = new ContentValues();
        values.put("id", instagramUser.id);
        values.put("name", instagramUser.full_name);
        values.put("screen_name", instagramUser.username);
        values.put("profile_image_url", instagramUser.profile_picture);
        values.put("INSTAGRAMUSER_OAUTH_TOKEN", accessToken);

        // The id is matched as a quoted literal, e.g. id 42 gives id = '42'; deleteInstagramUser
        // uses the same form.
        String where = "id = '" + instagramUser.id + "'";
        Cursor cacheCursor = context.getContentResolver().query(uri, DBHelperInstagramUser.PARAMS_INSTAGRAMUSER, where, null, null);
        // A null cursor counts as no existing row, so the user is inserted.
        if (cacheCursor == null || cacheCursor.getCount() == 0) {
            context.getContentResolver().insert(uri, values);
        } else {
            context.getContentResolver().update(uri, values, where, null);
        }
        if (cacheCursor != null) cacheCursor.close();
    }

    public static int deleteInstagramUser(Context context, InstagramUser instagramUser) {
        return deleteInstagramUser(context, getUri(context, "InstagramUser"), instagramUser);
    }

    /**
     * Returns the number of rows the resolver reports as deleted, 0 if none matched.
     */
    public static int deleteInstagramUser(Context context, Uri uri, InstagramUser instagramUser) {
        String where = "id = '" + instagramUser.id + "'";
        return context.getContentResolver().delete(uri, where, null);
    }

    public static int deleteInstagramUsers(Context context) {
        return deleteInstagramUsers(context, getUri(context, "InstagramUser"));
    }

    /**
     * A null selection deletes every row at the URI and returns the count.
     */
    public static int deleteInstagramUsers(Context context, Uri uri) {
        return context.getContentResolver().delete(uri, null, null);
    }
}
