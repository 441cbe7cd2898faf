/*
 * Builds an explicit Intent for each app section, tied to one activity class. Most carry no extras
 * and none sets flags, so callers choose how to launch them. The news intent carries an int under
 * "type". The Facebook intent reuses TicketsActivity with a page address under "get_url" and a
 * String under "type", so the same key holds different types depending on the screen.
 */
package com.galvimex.andpsghand.helpers;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andpsghand.DailyMotionVideoActivity;
import com.galvimex.andpsghand.phone.AffWebNewsActivity;
import com.galvimex.andpsghand.phone.AlbumsActivity;
import com.galvimex.andpsghand.phone.CalendarActivity;
import com.galvimex.andpsghand.phone.ClassementActivity;
import com.galvimex.andpsghand.phone.ClubActivity;
import com.galvimex.andpsghand.phone.CompoActivity;
import com.galvimex.andpsghand.phone.FotoFanActivity;
import com.galvimex.andpsghand.phone.HomeActivity;
import com.galvimex.andpsghand.phone.InstagramActivity;
import com.galvimex.andpsghand.phone.NewsActivity;
import com.galvimex.andpsghand.phone.PhotosActivity;
import com.galvimex.andpsghand.phone.PlansInfosActivity;
import com.galvimex.andpsghand.phone.ShareActivity;
import com.galvimex.andpsghand.phone.ShopActivity;
import com.galvimex.andpsghand.phone.SocialTwitterActivity;
import com.galvimex.andpsghand.phone.SoirDeMatchActivity;
import com.galvimex.andpsghand.phone.StatistiquesActivity;
import com.galvimex.andpsghand.phone.TicketsActivity;
import com.galvimex.andpsghand.phone.VideosActivity;

public class IntentActionHelper {

    /**
     * The caller starts the returned Intent with the given context; nothing here starts an
     * activity.
     */
    public static Intent getHomeActionIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    /**
     * newsType travels as an int under "type". The same key carries a String in the Facebook
     * intent.
     */
    public static Intent getNewsActionIntent(Context context, int newsType) {
        // NewsActivity must read this with getIntExtra; reading it as a String gives null.
        return new Intent(context, NewsActivity.class).putExtra("type", newsType);
    }

    /**
     * No article data is attached, so anything the detail screen reads must be added by the caller
     * before it is started.
     */
    public static Intent getNewsDetailActionIntent(Context context) {
        return new Intent(context, AffWebNewsActivity.class);
    }

    public static Intent getCompoActionIntent(Context context) {
        return new Intent(context, CompoActivity.class);
    }

    /**
     * Ranking opens ClassementActivity and statistics opens StatistiquesActivity.
     */
    public static Intent getRankingActionIntent(Context context) {
        return new Intent(context, ClassementActivity.class);
    }

    public static Intent getStatistiquesActionIntent(Context context) {
        return new Intent(context, StatistiquesActivity.class);
    }

    public static Intent getCalendarActionIntent(Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    public static Intent getTicketsActionIntent(Context context) {
        return new Intent(context, TicketsActivity.class);
    }

    public static Intent getShopActionIntent(Context context) {
        return new Intent(context, ShopActivity.class);
    }

    /**
     * Launches SoirDeMatchActivity with no extras, like the plain section intents around it.
     */
    public static Intent getSoirDeMatchActionIntent(Context context) {
        return new Intent(context, SoirDeMatchActivity.class);
    }

    public static Intent getPlansInfosActionIntent(Context context) {
        return new Intent(context, PlansInfosActivity.class);
    }

    public static Intent getClubActionIntent(Context context) {
        return new Intent(context, ClubActivity.class);
    }

    public static Intent getShareActionIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }

    public static Intent getAlbumsActionIntent(Context context) {
        return new Intent(context, AlbumsActivity.class);
    }

    public static Intent getPhotosActionIntent(Context context) {
        return new Intent(context, PhotosActivity.class);
    }

    public static Intent getVideosActionIntent(Context context) {
        return new Intent(context, VideosActivity.class);
    }

    /**
     * This activity sits in the root package, unlike the others, which come from the phone
     * package.
     */
    public static Intent getDailyMotionVideoActionIntent(Context context) {
        return new Intent(context, DailyMotionVideoActivity.class);
    }

    public static Intent getSocialTwitterActionIntent(Context context) {
        return new Intent(context, SocialTwitterActivity.class);
    }

    public static Intent getSocialFacebookActionIntent(Context context) {
        // The Facebook page opens in TicketsActivity, not a separate screen. TicketsActivity gets
        // the page address under "get_url" and "facebook" under "type", so it must tell this
        // intent from the plain tickets one, which has no extras.
        return new Intent(context, TicketsActivity.class)
                .putExtra("get_url", "https://www.facebook.com/PSGHand")
                .putExtra("type", "facebook");
    }

    /**
     * The native Instagram screen: the club's feed, my feed once signed in, and likes.
     */
    public static Intent getInstagramActionIntent(Context context) {
        return new Intent(context, InstagramActivity.class);
    }

    /**
     * The PhotoPhan action opens FotoFanActivity.
     */
    public static Intent getPhotoPhanActionIntent(Context context) {
        return new Intent(context, FotoFanActivity.class);
    }
}
