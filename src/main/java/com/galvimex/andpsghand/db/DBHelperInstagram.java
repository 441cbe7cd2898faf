/*
 * Opens the app's local SQLite file and keeps one table of user rows in it: an integer id plus six
 * text columns. When the schema version stored on the device is lower than the one declared here,
 * the table is dropped and created again, so every saved row is lost.
 */
package com.galvimex.andpsghand.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelperInstagram extends SQLiteOpenHelper{

	private static final String DATABASENAME = "andinstagram.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold an older
	 * file, and onUpgrade here discards all stored user rows.
	 */
	private static final int DATABASEVERSION = 2;

	public static final String TABLE_INSTAGRAMUSER = "InstagramUser";
	public static final String INSTAGRAMUSER_ID = "id";
	public static final String INSTAGRAMUSER_NAME = "name";
	public static final String INSTAGRAMUSER_SCREEN_NAME = "screen_name";
	public static final String INSTAGRAMUSER_PROFILE_IMAGE_URL = "profile_image_url";
	public static final String INSTAGRAMUSER_WEBSITE = "website";
	public static final String INSTAGRAMUSER_BIO = "bio";
	public static final String INSTAGRAMUSER_OAUTH_TOKEN = "INSTAGRAMUSER_OAUTH_TOKEN";
	/**
	 * The token column comes fifth in this projection, ahead of website and bio, so cursor indexes
	 * taken from this array differ from the column order in the CREATE statement.
	 */
	public static final String[] PARAMS_INSTAGRAMUSER = {INSTAGRAMUSER_ID, INSTAGRAMUSER_NAME, INSTAGRAMUSER_SCREEN_NAME, INSTAGRAMUSER_PROFILE_IMAGE_URL, INSTAGRAMUSER_OAUTH_TOKEN, INSTAGRAMUSER_WEBSITE, INSTAGRAMUSER_BIO};
	/**
	 * No column is declared PRIMARY KEY or UNIQUE, so several rows may share the same id.
	 */
	public static final String CREATETABLE_INSTAGRAMUSER = "CREATE TABLE " + TABLE_INSTAGRAMUSER + "("+INSTAGRAMUSER_ID+" BIGINT, "+INSTAGRAMUSER_NAME+" VARCHAR(255), "+INSTAGRAMUSER_SCREEN_NAME+" VARCHAR(255), "+INSTAGRAMUSER_PROFILE_IMAGE_URL+" VARCHAR(255), "+INSTAGRAMUSER_WEBSITE+" VARCHAR(255), "+INSTAGRAMUSER_BIO+" VARCHAR(255), "+INSTAGRAMUSER_OAUTH_TOKEN+" VARCHAR(255));";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	
	public DBHelperInstagram(Context context) {
		super(context, DATABASENAME, null, DATABASEVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{
			// Any exception from execSQL is swallowed, and the helper still treats the database as
			// created.
			db.execSQL(CREATETABLE_INSTAGRAMUSER);
		}catch(Exception e){
			// ignored
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL(DROP_TABLE + TABLE_INSTAGRAMUSER);
		}catch(Exception e){
			// ignored
		}
		// Recreates the table with the current schema once the old one has been dropped.
		onCreate(db);
	}

}
