/*
 * Keeps share-sync site lists in a small SQLite table through an anonymous SQLiteOpenHelper; each
 * call opens the database, does its work and closes it again. addOrUpdateSite replaces rows by
 * user, language and country, and getLocalSite reads back the newest row.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local copy of the share-sync site list: the server's raw answer, one row per user, language
 * and country.
 */
public class MCShareDBUtil {

	private static final String TABLE = "t_share_site";

	private SQLiteOpenHelper helper;

	private MCShareDBUtil(Context context) {
		helper = new SQLiteOpenHelper(context, "mcShare.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (user_id INTEGER, lan TEXT, cty TEXT, json TEXT)");
			}

			// Version 1 is the only schema, so there is nothing to migrate.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static MCShareDBUtil getNewInstance(Context context) {
		// A new helper on every call; nothing is shared between instances.
		return new MCShareDBUtil(context);
	}

	/** The site list stored last, or null. */
	public String getLocalSite() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Newest by rowid, whatever user, language and country it was stored under.
			cursor = db.query(TABLE, new String[] { "json" }, null, null, null, null, "rowid DESC", "1");
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	public void addOrUpdateSite(long userId, String lan, String cty, String json) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			String[] key = new String[] { String.valueOf(userId), lan, cty };
			// Deleting first keeps one row per key, and the insert gets a higher rowid, so the
			// fresh list is what getLocalSite returns next.
			db.delete(TABLE, "user_id=? AND lan=? AND cty=?", key);
			ContentValues values = new ContentValues();
			values.put("user_id", userId);
			values.put("lan", lan);
			values.put("cty", cty);
			values.put("json", json);
			db.insert(TABLE, null, values);
		} finally {
			db.close();
		}
	}
}
