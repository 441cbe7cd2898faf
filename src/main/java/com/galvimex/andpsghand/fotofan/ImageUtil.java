package com.galvimex.andpsghand.fotofan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the photo booth's pictures as JPEG files in the app's pictures folder.
 */
public class ImageUtil {

    /**
     * The saved file's path, or null when it could not be written.
     */
    public static String saveImageCamera(Bitmap bitmap, Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = context.getFilesDir();
        }
        File file = new File(folder, "fotofan_" + System.currentTimeMillis() + ".jpg");
        try {
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
