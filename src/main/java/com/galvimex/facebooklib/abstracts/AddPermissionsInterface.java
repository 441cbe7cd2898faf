/*
 * Contract for a component that reports whether publish permissions are held.
 */
package com.galvimex.facebooklib.abstracts;

public interface AddPermissionsInterface {

	public boolean checkPublishPermissions();

}
