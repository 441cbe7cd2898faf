package com.galvimex.twitternetcolib.abstracts;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

/**
 * What a tweet row's action buttons ask of the screen that shows the list.
 */
public interface TwitterAdapterInterface {

    void onReplyClicked(TwitterUpdate update);

    void onRetweetClicked(TwitterUpdate update);

    void onFavoriteClicked(TwitterUpdate update);

    void onMoreClicked(TwitterUpdate update);
}
