/*
 * Action strings for broadcasts about an Instagram picture being added or removed, a refresh
 * click, and the user connecting or disconnecting; sender and receiver must use the same constant
 * to match.
 */
package com.galvimex.andpsghand.helpers;

public class InstagramBroadcastHelper {
    public static final String PICTURE_ADDED_ACTION = "com.galvimex.andpsghand.PictureAdded";
    public static final String PICTURE_REMOVED_ACTION = "com.galvimex.andpsghand.PictureRemoved";
    public static final String REFRESH_CLICKED_ACTION = "com.galvimex.andpsghand.RefreshClicked";
    public static final String INSTAGRAM_CONNECTED = "com.galvimex.andpsghand.InstagramUserConnected";
    public static final String INSTAGRAM_DISCONNECTED = "com.galvimex.andpsghand.InstagramUserDisconnected";
}
