/*
 * Picks a worker for each request intent by the WORKER_TYPE ordinal stored under
 * EXTRA_WORKER_TYPE, and hands it to sendSuccess with the intent. Seven of the ten types have a
 * worker. GET_TWEETS_LIST, TWITTER_FOLLOW and GET_TWITTER_RELATION reach the default branch and
 * get sendFailure. A RuntimeException thrown inside the switch is logged and answered with
 * sendDataFailure.
 */
package com.galvimex.twitternetcolib.data;

import android.content.Intent;
import android.util.Log;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.twitternetcolib.workers.FavoriteTweetWorker;
import com.galvimex.twitternetcolib.workers.GetMyTweets;
import com.galvimex.twitternetcolib.workers.GetTweets;
import com.galvimex.twitternetcolib.workers.RetweetWorker;
import com.galvimex.twitternetcolib.workers.SearchTweets;
import com.galvimex.twitternetcolib.workers.SendTweet;
import com.galvimex.twitternetcolib.workers.UnFavoriteTweetWorker;

/**
 * Runs the Twitter requests, each by the WORKER_TYPE ordinal in the intent. Types without a worker
 * are answered with a failure.
 */
public class TwitterService extends WorkerService {

    private static final String LOG_TAG = TwitterService.class.getSimpleName();

    /**
     * The ordinals travel in intents from TwitterDataFragment and TwitterDialogFragment and come
     * back in their callbacks. Adding a type at the end keeps the existing ones valid, while
     * inserting or reordering changes what they mean.
     */
    public enum WORKER_TYPE {
        GET_TWEETS,
        GET_TWEETS_FOR_HASHTAG,
        GET_TWEETS_LIST,
        GET_MY_TWEETS,
        TWITTER_FOLLOW,
        GET_TWITTER_RELATION,
        STAR_TWEET,
        UNSTAR_TWEET,
        RETWEET_TWEET,
        SEND_TWEET
    }

    @Override
    protected void handleIntent(Intent intent, boolean fromCache) {
        // The ordinal is read back by position. The -1 default applies only when the extra is
        // absent.
        WORKER_TYPE type = WORKER_TYPE.values()[intent.getIntExtra(EXTRA_WORKER_TYPE, -1)];
        try {
            switch (type) {
                case GET_TWEETS:
                    // Each worker is built anew per intent, with the service as its context.
                    sendSuccess(intent, new GetTweets(this));
                    break;
                case GET_TWEETS_FOR_HASHTAG:
                    sendSuccess(intent, new SearchTweets(this));
                    break;
                case GET_MY_TWEETS:
                    sendSuccess(intent, new GetMyTweets(this));
                    break;
                case STAR_TWEET:
                    sendSuccess(intent, new FavoriteTweetWorker(this));
                    break;
                case UNSTAR_TWEET:
                    sendSuccess(intent, new UnFavoriteTweetWorker(this));
                    break;
                case RETWEET_TWEET:
                    sendSuccess(intent, new RetweetWorker(this));
                    break;
                case SEND_TWEET:
                    sendSuccess(intent, new SendTweet(this));
                    break;
                default:
                    Log.e(LOG_TAG, "This worker type is not implemented");
                    sendFailure(intent, null);
                    break;
            }
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "RuntimeException", e);
            sendDataFailure(intent, null);
        }
    }
}
