package com.galvimex.photobooth;

/**
 * The photo booth's host: the file of the photo being worked on, and the next step for a file.
 */
public interface FotofanActivityInterface {

    String getPath();

    void startNextActivity(String filePath);
}
