/*
 * Callbacks for starting Instagram sign-in and reacting to account changes or removal.
 */
package com.galvimex.andpsghand.data;

public interface InstagramConnexionInterface {
    public void startAuthentication();
    public void accountChanged();
    public void accountsRemoved();
}
