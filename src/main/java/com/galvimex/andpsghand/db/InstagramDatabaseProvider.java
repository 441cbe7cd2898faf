package com.galvimex.andpsghand.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class InstagramDatabaseProvider extends ContentProvider {

	/**
	 * Static, so it is built once per process by the first onCreate, using the package name of
	 * that provider's context.
	 */
	private static UriMatcher sUriMatcher;
	private DBHelperInstagram dbHelper;
	/**
	 * Appended to the package name. With package com.example, for instance, the authority becomes
	 * com.example.db.InstagramDatabaseProvider.
	 */
	private static final String AUTHORITY = ".db.InstagramDatabaseProvider";
	public static final String CONTENT = "content://";
	public static final String SLASH = "/";

	public static String getAuthority(Context context) {
		return context.getPackageName() + AUTHORITY;
	}

	/**
	 * A constant's ordinal is its match code, and both the matcher and every lookup use ordinals,
	 * so adding a constant adds one table path.
	 */
	public enum TABLES {
		INSTAGRAM_USER(DBHelperInstagram.TABLE_INSTAGRAMUSER);

		public String table;

		private TABLES(String table) {
			this.table = table;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// An unmatched URI gives UriMatcher.NO_MATCH (-1), so the array index throws and the
			// catch returns 0.
			count = db.delete(TABLES.values()[sUriMatcher.match(uri)].table,
					selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the table name as the type string. With no try block here, an unmatched URI
		// throws ArrayIndexOutOfBoundsException to the caller.
		return TABLES.values()[sUriMatcher.match(uri)].table;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		try {
			ContentValues values;
			if(initialValues != null) {
				// Works on a copy of the caller's values. A null argument becomes an empty set,
				// which SQLite rejects when no nullColumnHack is given, so the method then returns
				// null.
				values = new ContentValues(initialValues);
			} else {
				values = new ContentValues();
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	
			String table = TABLES.values()[sUriMatcher.match(uri)].table;
	
			// INSERT OR REPLACE replaces a row only on a key conflict. The table has no unique
			// key, so each call adds a row. On failure the call returns -1.
			long rowId = db.replace(table, null, values);
	
			if (rowId > 0) {
				Uri u = Uri.parse(CONTENT + getAuthority(getContext()) + SLASH
						+ table);
				uri = ContentUris.withAppendedId(u, rowId);
				getContext().getContentResolver().notifyChange(uri, null);
				return uri;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DBHelperInstagram(getContext());
		// The guard makes URI registration happen only once per process, even if several provider
		// instances are created.
		if (sUriMatcher == null) {
			sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			for (int i = 0; i < TABLES.values().length; i++) {
				TABLES table = TABLES.values()[i];
				sUriMatcher.addURI(getAuthority(getContext()), table.table, i);
			}
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, final String sortOrder) {
		Cursor c = null;
		try {
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

			qb.setTables(TABLES.values()[sUriMatcher.match(uri)].table);

			SQLiteDatabase db = dbHelper.getReadableDatabase();

			String orderBy = sortOrder;

			// groupBy and having are null. The sort order is passed through unchanged, and null
			// leaves the row order to SQLite.
			c = qb.query(db, projection, selection, selectionArgs, null, null,
					orderBy);
			// Lets a later notifyChange on this URI mark the cursor as changed.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			c = null;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			result = db.update(TABLES.values()[sUriMatcher.match(uri)].table,
					values, selection, selectionArgs);
			// Observers are notified even when no row matched and the result is 0.
			getContext().getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

}
