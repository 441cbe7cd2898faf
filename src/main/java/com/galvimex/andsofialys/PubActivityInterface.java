/*
 * Lets a host activity supply the ad zone used by the banner fragments.
 */
package com.galvimex.andsofialys;

public interface PubActivityInterface {
	abstract public String getAdIdentifier();
}
