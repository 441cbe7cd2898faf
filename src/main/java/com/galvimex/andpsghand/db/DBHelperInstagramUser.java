/*
 * Holds the same user table name, columns and DDL as a pair of static steps that act on a database
 * passed in. Unlike an open helper, it does not track the schema version itself, so whichever
 * helper owns the database decides when these steps run.
 */
package com.galvimex.andpsghand.db;

import android.database.sqlite.SQLiteDatabase;

public class DBHelperInstagramUser {

	public static final String TABLE_INSTAGRAMUSER = "InstagramUser";
	public static final String INSTAGRAMUSER_ID = "id";
	public static final String INSTAGRAMUSER_NAME = "name";
	public static final String INSTAGRAMUSER_SCREEN_NAME = "screen_name";
	public static final String INSTAGRAMUSER_PROFILE_IMAGE_URL = "profile_image_url";
	public static final String INSTAGRAMUSER_WEBSITE = "website";
	public static final String INSTAGRAMUSER_BIO = "bio";
	public static final String INSTAGRAMUSER_OAUTH_TOKEN = "INSTAGRAMUSER_OAUTH_TOKEN";
	public static final String[] PARAMS_INSTAGRAMUSER = {INSTAGRAMUSER_ID, INSTAGRAMUSER_NAME, INSTAGRAMUSER_SCREEN_NAME, INSTAGRAMUSER_PROFILE_IMAGE_URL, INSTAGRAMUSER_OAUTH_TOKEN, INSTAGRAMUSER_WEBSITE, INSTAGRAMUSER_BIO};
	public static final String CREATETABLE_INSTAGRAMUSER = "CREATE TABLE " + TABLE_INSTAGRAMUSER + "("+INSTAGRAMUSER_ID+" BIGINT, "+INSTAGRAMUSER_NAME+" VARCHAR(255), "+INSTAGRAMUSER_SCREEN_NAME+" VARCHAR(255), "+INSTAGRAMUSER_PROFILE_IMAGE_URL+" VARCHAR(255), "+INSTAGRAMUSER_WEBSITE+" VARCHAR(255), "+INSTAGRAMUSER_BIO+" VARCHAR(255), "+INSTAGRAMUSER_OAUTH_TOKEN+" VARCHAR(255));";

	private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

	/**
	 * Creates the table on the given open database and swallows any error, such as the table
	 * already existing.
	 */
	public static void onCreate(SQLiteDatabase db) {
		try{
			db.execSQL(CREATETABLE_INSTAGRAMUSER);
		}catch(Exception e){
			// ignored
		}
	}

	/**
	 * oldVersion and newVersion are not read: every call drops the table and all its rows, then
	 * builds it again through onCreate.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL(DROP_TABLE + TABLE_INSTAGRAMUSER);
		}catch(Exception e){
			// ignored
		}
		onCreate(db);
	}

}
