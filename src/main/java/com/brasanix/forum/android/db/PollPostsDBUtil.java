/*
 * Stores one vote record for each user and topic pair in a local SQLite table through a single
 * shared helper built on the application context. updatePosts writes or overwrites the record, and
 * getposts reads its deadline back.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Remembers the polls a user voted in on this device, each until a deadline, so the result stays
 * shown without asking the server again.
 */
public class PollPostsDBUtil extends SQLiteOpenHelper {

	private static final String DB_NAME = "mc_forum_poll.db";
	private static final String TABLE = "t_poll_posts";

	private static PollPostsDBUtil pollPostsDBUtil;

	protected PollPostsDBUtil(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	public static synchronized PollPostsDBUtil getInstance(Context context) {
		if (pollPostsDBUtil == null) {
			pollPostsDBUtil = new PollPostsDBUtil(context);
		}
		return pollPostsDBUtil;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key allows only one row for each user and topic.
		db.execSQL("CREATE TABLE " + TABLE + " (user_id INTEGER, topic_id INTEGER, dead_time INTEGER,"
				+ " update_time INTEGER, PRIMARY KEY (user_id, topic_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The deadline of the user's vote record in the topic, 0 when there is none.
	 */
	public synchronized long getposts(long topicId, long userId) {
		// getposts takes topicId first, while updatePosts takes userId first.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT dead_time FROM " + TABLE
				+ " WHERE user_id = ? AND topic_id = ?",
				new String[] { String.valueOf(userId), String.valueOf(topicId) });
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public synchronized void updatePosts(long userId, long topicId, long deadTime, long updateTime) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("topic_id", topicId);
		values.put("dead_time", deadTime);
		values.put("update_time", updateTime);
		// replace deletes any row with the same user and topic and inserts this one, so the latest
		// values always win.
		getWritableDatabase().replace(TABLE, null, values);
	}
}
