/*
 * Holds one shared string constant, FILE_PATH, so every caller uses the same key text.
 */
package com.galvimex.photobooth.helpers;

public class ConstantHelper {
    public static final String FILE_PATH = "filePath";

}
