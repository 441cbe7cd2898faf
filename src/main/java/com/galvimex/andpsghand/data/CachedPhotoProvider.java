/*
 * Every call resolves its URI to a file afresh through file(), so the provider keeps no state
 * between calls. openFile opens that file read only whatever mode is asked, query describes it by
 * name and size, and every write method throws UnsupportedOperationException.
 */
package com.galvimex.andpsghand.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves, read only, the photos that the photo viewer saved in its cache to share them:
 * content://com.galvimex.andpsghand.provider/NAME is the cache's news_photos/NAME.jpeg.
 */
public class CachedPhotoProvider extends ContentProvider {

    /**
     * Only the last path segment is used, with .jpeg appended: a URI ending in /abc gives
     * news_photos/abc.jpeg, and earlier segments are ignored.
     */
    private File file(Uri uri) {
        return new File(new File(getContext().getCacheDir(), "news_photos"), uri.getLastPathSegment() + ".jpeg");
    }

    @Override
    public boolean onCreate() {
        // Nothing needs setting up, since each file is looked up when it is asked for.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The requested mode is ignored, and a missing file makes open throw
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /**
     * The name and size that a receiving app shows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = file(uri);
        MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        // A missing file gives an empty cursor instead of an error.
        if (file.exists()) {
            cursor.addRow(new Object[] {file.getName(), file.length()});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
