package com.galvimex.andpsghand.abstracts;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

/**
 * Used for interaction with twitter items.
 */
public interface TwitterItemInterface {

    /**
     * Receives the TwitterUpdate of the clicked item.
     */
    public void onUpdateClicked(TwitterUpdate update);
}
