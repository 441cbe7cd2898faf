/*
 * Declares how a screen stores an image name and starts the next screen with it.
 */
package com.galvimex.andpsghand.fotofan;

public interface FotofanActivityInterface {

   void startNextActivity(String imageName);

   String getImageName();

   void setImageName(String imagePath);
}
