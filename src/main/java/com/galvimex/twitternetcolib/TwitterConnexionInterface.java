package com.galvimex.twitternetcolib;

/**
 * The screen that hosts the Twitter pages: it signs in, and is told when the account changes or
 * every account is removed.
 */
public interface TwitterConnexionInterface {

    void startAuthentication();

    void accountChanged();

    void accountsRemoved();
}
