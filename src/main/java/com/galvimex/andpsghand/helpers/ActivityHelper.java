/*
 * Static helpers shared by activities. Two of them turn a worker ordinal back into a
 * DataService.WORKER_TYPE and forward a request outcome to a DataInterface. The third maps a
 * ribbon menu item id to an Intent built by IntentActionHelper and starts it. Both news entries
 * use the same news intent helper, with the PsgNews.TYPE ordinal choosing actu or match. An
 * unknown id returns false, so the caller can handle it itself.
 */
package com.galvimex.andpsghand.helpers;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataInterface;
import com.galvimex.andpsghand.data.DataService;

public class ActivityHelper {

    @SuppressWarnings("unused")
    private static final String TAG = ActivityHelper.class.getSimpleName();

    /**
     * Maps the worker ordinal back to its type and forwards the error to the receiver.
     */
    public static void onRequestFinishedError(final DataInterface sender, final int workerType, final Bundle payload) {
        // The int must be a valid index into WORKER_TYPE.values(), or this throws
        // ArrayIndexOutOfBoundsException; the constant order is what ties the sender's number to
        // the type.
        DataService.WORKER_TYPE type = DataService.WORKER_TYPE.values()[workerType];
        sender.onRequestFinishedError(type, payload);
    }

    /**
     * Maps the worker ordinal back to its type and forwards the result to the receiver.
     */
    public static void onRequestFinishedSuccess(final DataInterface sender, final int workerType, final Bundle payload) {
        // Same lookup as the error path, with the same range rule on the ordinal.
        DataService.WORKER_TYPE type = DataService.WORKER_TYPE.values()[workerType];
        sender.onRequestFinishedSuccess(type, payload);
    }

    public static boolean onRibbonMenuItemClick(final FragmentActivity activity, final int itemId) {
        // Stays false; only the default branch returns it, for ids this menu does not know.
        boolean processed = false;
        Intent intent = null;
        switch (itemId) {
            case R.id.ribbon_menu_home:
                intent = IntentActionHelper.getHomeActionIntent(activity);
                break;
            case R.id.ribbon_menu_actu:
                // The news intent carries the type's ordinal, so ACTU and MATCH come from the same
                // helper with a different list type.
                intent = IntentActionHelper.getNewsActionIntent(activity, PsgNews.TYPE.ACTU.ordinal());
                break;
            case R.id.ribbon_menu_news_match:
                intent = IntentActionHelper.getNewsActionIntent(activity, PsgNews.TYPE.MATCH.ordinal());
                break;
            case R.id.ribbon_menu_team_compo:
                intent = IntentActionHelper.getCompoActionIntent(activity);
                break;
            case R.id.ribbon_menu_team_ranking:
                intent = IntentActionHelper.getRankingActionIntent(activity);
                break;
            case R.id.ribbon_menu_team_stats:
                intent = IntentActionHelper.getStatistiquesActionIntent(activity);
                break;
            case R.id.ribbon_menu_calendar:
                intent = IntentActionHelper.getCalendarActionIntent(activity);
                break;

            case R.id.ribbon_menu_videos:
                intent = IntentActionHelper.getVideosActionIntent(activity);
                break;
            case R.id.ribbon_menu_social_facebook:
                intent = IntentActionHelper.getSocialFacebookActionIntent(activity);
                break;
            case R.id.ribbon_menu_social_twitter:
                intent = IntentActionHelper.getSocialTwitterActionIntent(activity);
                break;
            case R.id.ribbon_menu_photos_fotofan:
                // The photo fan feature needs API 11; older devices get a toast and no intent, yet
                // the click still counts as handled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    intent = IntentActionHelper.getPhotoPhanActionIntent(activity);
                } else {
                    Toast.makeText(activity.getApplicationContext(), "Fonctionalité incompatible : >3.0",
                            Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.ribbon_menu_photos_instagram:
                intent = IntentActionHelper.getInstagramActionIntent(activity);

                break;
            case R.id.ribbon_menu_photos_photos:
                intent = IntentActionHelper.getAlbumsActionIntent(activity);
                break;
            case R.id.ribbon_menu_tickets:
                intent = IntentActionHelper.getTicketsActionIntent(activity);
                break;
            case R.id.ribbon_menu_shop:
                intent = IntentActionHelper.getShopActionIntent(activity);
                break;
            case R.id.ribbon_menu_info_sdm:
                intent = IntentActionHelper.getSoirDeMatchActionIntent(activity);
                break;
            case R.id.ribbon_menu_plans_infos:
                intent = IntentActionHelper.getPlansInfosActionIntent(activity);
                break;
            case R.id.ribbon_menu_club:
                intent = IntentActionHelper.getClubActionIntent(activity);
                break;
            case R.id.ribbon_menu_share:
                intent = IntentActionHelper.getShareActionIntent(activity);
                break;
            default:
                return processed;
        }
        if (intent != null) {
            // setFlags replaces any flags the helper set; CLEAR_TOP finishes the activities above
            // an existing instance of the target instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }

        // True for every known id, even when no intent was started.
        return true;
    }

}
