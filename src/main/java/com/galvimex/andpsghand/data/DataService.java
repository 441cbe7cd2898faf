/*
 * Runs background data requests: each incoming Intent names a worker by the ordinal of
 * WORKER_TYPE, and handleIntent turns that number back into the enum, builds the matching worker
 * with this service as its context and hands it to the inherited send methods, which report back
 * to the requester. Most fetches go through sendSuccessWithCache, while the Instagram like and
 * unlike actions and the maps info go through sendSuccess. Types without a case, and any
 * exception, end in a failure report instead of a result.
 */
package com.galvimex.andpsghand.data;

import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andpsghand.data.worker.GetAlbumsWorker;
import com.galvimex.andpsghand.data.worker.GetCalendarWorker;
import com.galvimex.andpsghand.data.worker.GetClassementWorker;
import com.galvimex.andpsghand.data.worker.GetInstagramAccountPicturesList;
import com.galvimex.andpsghand.data.worker.GetInstagramFeedWorker;
import com.galvimex.andpsghand.data.worker.GetInstagramSelfPicturesList;
import com.galvimex.andpsghand.data.worker.GetPsgNewsWorker;
import com.galvimex.andpsghand.data.worker.GetPsgPlayersWorker;
import com.galvimex.andpsghand.data.worker.GetPsgStaffWorker;
import com.galvimex.andpsghand.data.worker.GetShopWorker;
import com.galvimex.andpsghand.data.worker.GetStatistiquesWorker;
import com.galvimex.andpsghand.data.worker.GetVideosDailyWorker;
import com.galvimex.andpsghand.data.worker.LikeInstagramFeed;
import com.galvimex.andpsghand.data.worker.MapsInfoWorker;
import com.galvimex.andpsghand.data.worker.UnlikeInstagramFeed;
import com.galvimex.andpush.workers.GetNotificationDetailGSM;
import com.galvimex.twitternetcolib.workers.VerifyCredentials;

public class DataService extends WorkerService {

    private static final String LOG_TAG = DataService.class.getSimpleName();

    /**
     * Senders pass ordinal() values, so each constant's position is its code; inserting or
     * reordering constants changes which worker an already-built request reaches.
     */
    public enum WORKER_TYPE
    {
        GET_HOME_HEADER,
        GET_NOTIFICATION_DETAILS,
        GET_NEWS,
        GET_VIDEOS,
        VERIFY_TWITTER_CREDS,
        GET_CLASSEMENT,
        GET_SHOP,
        GET_STATISTIQUES,
        GET_CALENDAR,
        GET_ALBUMS,
        GET_VIDEOS_DAILY,
        GET_PLAYERS,
        GET_STAFF,
        GET_INSTAGRAM_FEEDS,
        GET_MAPS_INFO,
        GET_INSTAGRAM_ACCOUNT_PICTURES_LIST,
        GET_INSTAGRAM_SELF_PICTURES_LIST,
        LIKE_INSTAGRAM_FEED,
        UNLIKE_INSTAGRAM_FEED,
        COMMENT_INSTAGRAM_FEED
    };

    @Override
    protected void handleIntent(Intent intent, boolean fromCache) {
        // The library's extra key for the worker type; -1 is returned when the Intent lacks that
        // extra.
        int workerType = intent.getIntExtra("com.foxykeep.datadroid.extras.workerType", -1);

        // Example: an Intent carrying 3 maps to values()[3], GET_VIDEOS, since the list starts at
        // GET_HOME_HEADER with 0.
        WORKER_TYPE type = WORKER_TYPE.values()[workerType];
        try {

            switch (type) {
                case VERIFY_TWITTER_CREDS:
                    sendSuccessWithCache(intent, new VerifyCredentials(this));
                    break;
                case GET_NOTIFICATION_DETAILS:
                    sendSuccessWithCache(intent, new GetNotificationDetailGSM(this));
                    break;
                case GET_CLASSEMENT:
                    sendSuccessWithCache(intent, new GetClassementWorker(this));
                    break;
                case GET_NEWS:
                    sendSuccessWithCache(intent, new GetPsgNewsWorker(this));
                    break;
                // GET_VIDEOS and GET_VIDEOS_DAILY are both served by the same worker class,
                // GetVideosDailyWorker.
                case GET_VIDEOS:
                    sendSuccessWithCache(intent, new GetVideosDailyWorker(this));
                    break;
                case GET_PLAYERS:
                    sendSuccessWithCache(intent, new GetPsgPlayersWorker(this));
                    break;
                case GET_STAFF:
                    sendSuccessWithCache(intent, new GetPsgStaffWorker(this));
                    break;
                case GET_STATISTIQUES:
                    sendSuccessWithCache(intent, new GetStatistiquesWorker(this));
                    break;
                case GET_CALENDAR:
                    sendSuccessWithCache(intent, new GetCalendarWorker(this));
                    break;
                case GET_SHOP:
                    sendSuccessWithCache(intent, new GetShopWorker(this));
                    break;
                case GET_ALBUMS:
                    sendSuccessWithCache(intent, new GetAlbumsWorker(this));
                    break;
                case GET_VIDEOS_DAILY:
                    sendSuccessWithCache(intent, new GetVideosDailyWorker(this));
                    break;
                case GET_INSTAGRAM_FEEDS:
                    sendSuccessWithCache(intent, new GetInstagramFeedWorker(this));
                    break;
                case GET_INSTAGRAM_SELF_PICTURES_LIST:
                    sendSuccessWithCache(intent, new GetInstagramSelfPicturesList(this));
                    break;
                case GET_INSTAGRAM_ACCOUNT_PICTURES_LIST:
                    sendSuccessWithCache(intent, new GetInstagramAccountPicturesList(this));
                    break;
                case LIKE_INSTAGRAM_FEED:
                    sendSuccess(intent, new LikeInstagramFeed(this));
                    break;
                case UNLIKE_INSTAGRAM_FEED:
                    sendSuccess(intent, new UnlikeInstagramFeed(this));
                    break;

                case GET_MAPS_INFO:
                    sendSuccess(intent, new MapsInfoWorker(this));
                    break;
                // Reached by GET_HOME_HEADER and COMMENT_INSTAGRAM_FEED, the only constants with
                // no case above; the requester gets a failure with a null payload.
                default:
                    Log.e(LOG_TAG, "This worker type is not implemented");
                    sendFailure(intent, null);
                    break;
            }

        } catch (RuntimeException e) {
            // RuntimeException has to be caught before Exception, its superclass; it is reported
            // through sendDataFailure, while other errors go through sendFailure below, so the
            // requester can tell the two apart.
            Log.e(LOG_TAG, "RuntimeException", e);
            sendDataFailure(intent, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error", e);
            sendFailure(intent, null);
        }
    }

}
