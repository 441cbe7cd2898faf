/*
 * Callback interface whose single method signals that a picture has been taken.
 */
package com.galvimex.photobooth.instacam;

public interface PictureObserver {

    public void onPictureTaken();

}
