/*
 * Stores private messages in a local SQLite table through a single shared helper built on the
 * application context. saveMessages adds new messages as unread, getUnreadMessages reads them back
 * oldest first, and markRead flags them after they are shown. All three methods are synchronized
 * on the one instance, so a read never overlaps a write from this class.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.SoundModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The private messages the heartbeat brought, kept on the device until read.
 */
public class HeartMsgDBUtil extends SQLiteOpenHelper {

	private static final String DB_NAME = "mc_forum_msg.db";
	private static final String TABLE = "t_heart_msg";

	private static HeartMsgDBUtil heartMsgDBUtil;

	protected HeartMsgDBUtil(Context context) {
		// Schema version 1; onUpgrade does nothing, so a version bump would need code there.
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	public static synchronized HeartMsgDBUtil getInstance(Context context) {
		if (heartMsgDBUtil == null) {
			heartMsgDBUtil = new HeartMsgDBUtil(context);
		}
		return heartMsgDBUtil;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (msg_id INTEGER PRIMARY KEY, from_user_id INTEGER,"
				+ " content TEXT, create_date INTEGER, is_read INTEGER, sound_path TEXT, sound_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Keeps the messages (items with a msgId) as unread; a message kept already stays as it is. */
	public synchronized void saveMessages(List<HeartMsgModel> messages) {
		SQLiteDatabase db = getWritableDatabase();
		for (HeartMsgModel message : messages) {
			// Items without a positive msgId are skipped.
			if (message.getMsgId() > 0) {
				ContentValues values = new ContentValues();
				values.put("msg_id", message.getMsgId());
				values.put("from_user_id", message.getFormUserId());
				values.put("content", message.getContent());
				values.put("create_date", message.getCreateDate());
				values.put("is_read", 0);
				if (message.getSoundModel() != null) {
					values.put("sound_path", message.getSoundModel().getSoundPath());
					values.put("sound_time", message.getSoundModel().getSoundTime());
				}
				// CONFLICT_IGNORE leaves an existing row with the same msg_id untouched, including
				// its is_read, so a message that was already read does not turn unread again when
				// it is saved a second time.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		}
	}

	/** The unread messages from the user, or from everybody for 0, oldest first. */
	public synchronized List<HeartMsgModel> getUnreadMessages(long fromUserId) {
		// The user filter and its argument are added together, so for 0 the query has no
		// placeholder and no arguments.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT msg_id, from_user_id, content, create_date, sound_path, sound_time FROM "
				+ TABLE + " WHERE is_read = 0" + (fromUserId == 0 ? "" : " AND from_user_id = ?") + " ORDER BY create_date",
				fromUserId == 0 ? new String[0] : new String[] { String.valueOf(fromUserId) });
		List<HeartMsgModel> messages = new ArrayList<HeartMsgModel>();
		try {
			while (cursor.moveToNext()) {
				HeartMsgModel message = new HeartMsgModel();
				message.setMsgId(cursor.getLong(0));
				message.setFormUserId(cursor.getLong(1));
				message.setContent(cursor.getString(2));
				message.setCreateDate(cursor.getLong(3));
				// Sound columns are null when a message was saved without a SoundModel; a sound
				// model is rebuilt only when a path is present.
				if (!cursor.isNull(4)) {
					SoundModel sound = new SoundModel();
					sound.setSoundPath(cursor.getString(4));
					sound.setSoundTime(cursor.getInt(5));
					message.setSoundModel(sound);
				}
				messages.add(message);
			}
		} finally {
			// Closed even if reading a row throws.
			cursor.close();
		}
		return messages;
	}

	public synchronized void markRead(List<HeartMsgModel> messages) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		for (HeartMsgModel message : messages) {
			// Each message is updated by msg_id; an id with no row changes nothing.
			db.update(TABLE, values, "msg_id = ?", new String[] { String.valueOf(message.getMsgId()) });
		}
	}
}
