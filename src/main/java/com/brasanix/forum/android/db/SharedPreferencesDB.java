/*
 * Wraps a single private SharedPreferences file behind a process-wide instance built on the
 * application context. Every setter commits at once, so a value is on disk before the call
 * returns. Login state is written and cleared as one group; the forum id, flags, list times and
 * cached answers are kept apart from it and survive a logout.
 */
package com.brasanix.forum.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The forum module's settings and session: the logged-in user and its token, the forum id, the
 * channel, picture mode, notification flags, list update times and cached answers.
 */
public class SharedPreferencesDB {

	public static final String PREFS_FILE = "mc_forum.prefs";

	private static final String USER_ID = "userId";
	private static final String TOKEN = "token";
	private static final String ROLE_NUM = "roleNum";
	private static final String NICKNAME = "nickname";
	private static final String MODERATOR_BOARDS = "moderatorBoards";
	private static final String FORUM_ID = "forumId";
	private static final String PIC_MODE = "picModeFlag";
	private static final String REPLY_NOTIFICATION = "replyNotificationFlag";
	private static final String MENTION_NOTIFICATION = "mentionFriendNotificationFlag";
	private static final String LIST_UPDATE = "listLastUpdate_";
	private static final String CACHE = "cache_";
	/** The app's channel, the same meta-data the ad module reads. */
	private static final String CHANNEL_META = "mc_ad_channel";

	private static SharedPreferencesDB sharedPreferencesDB = null;

	private Context context;
	private SharedPreferences prefs;

	protected SharedPreferencesDB(Context context) {
		// The application context is kept so that the singleton holds no activity.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesDB getInstance(Context context) {
		if (sharedPreferencesDB == null) {
			sharedPreferencesDB = new SharedPreferencesDB(context);
		}
		return sharedPreferencesDB;
	}

	/** Keeps the session that a log-in or registration returned. */
	public void setLoginUser(long userId, String token, int roleNum, String nickname,
			String moderatorBoards) {
		// All five values go in one commit, so they change together.
		prefs.edit().putLong(USER_ID, userId).putString(TOKEN, token).putInt(ROLE_NUM, roleNum)
				.putString(NICKNAME, nickname).putString(MODERATOR_BOARDS, moderatorBoards).commit();
	}

	/** Forgets the session. */
	public void clearLoginUser() {
		// Only the session keys are removed; the forum id, flags, list times and caches stay.
		prefs.edit().remove(USER_ID).remove(TOKEN).remove(ROLE_NUM).remove(NICKNAME)
				.remove(MODERATOR_BOARDS).commit();
	}

	/** The logged-in user's id, 0 when nobody is logged in. */
	public long getUserId() {
		return prefs.getLong(USER_ID, 0);
	}

	public String getToken() {
		// Null when logged out; the request code then sends no token.
		return prefs.getString(TOKEN, null);
	}

	public int getRoleNum() {
		return prefs.getInt(ROLE_NUM, 0);
	}

	public String getNickname() {
		return prefs.getString(NICKNAME, null);
	}

	/** Comma-separated ids of the boards the logged-in user moderates. */
	public String getModeratorBoards() {
		// Defaults to "" rather than null, so it can be split without a null check.
		return prefs.getString(MODERATOR_BOARDS, "");
	}

	public long getForumid() {
		return prefs.getLong(FORUM_ID, 0);
	}

	public void setForumId(long forumId) {
		prefs.edit().putLong(FORUM_ID, forumId).commit();
	}

	/** The application meta-data mc_ad_channel, 0 when absent. */
	public int getChannelId() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Any failure, including missing meta-data, which leaves metaData null, gives 0; a
			// missing key also reads as 0 from the Bundle.
			return info.metaData.getInt(CHANNEL_META);
		} catch (Exception e) {
			return 0;
		}
	}

	/** True while pictures are loaded; no-picture mode sets it false. */
	public boolean getPicModeFlag() {
		// Defaults to true, so pictures load until the user turns them off.
		return prefs.getBoolean(PIC_MODE, true);
	}

	public void setPicModeFlag(boolean picModeFlag) {
		prefs.edit().putBoolean(PIC_MODE, picModeFlag).commit();
	}

	public boolean getReplyNotificationFlag() {
		return prefs.getBoolean(REPLY_NOTIFICATION, true);
	}

	public boolean getMentionFriendNotificationFlag() {
		return prefs.getBoolean(MENTION_NOTIFICATION, true);
	}

	public void setReplyNotificationFlag(boolean flag) {
		prefs.edit().putBoolean(REPLY_NOTIFICATION, flag).commit();
	}

	public void setMentionFriendNotificationFlag(boolean flag) {
		prefs.edit().putBoolean(MENTION_NOTIFICATION, flag).commit();
	}

	/** When the list of the given screen was last loaded, 0 if never. */
	public long getListLastUpdateDate(String listName) {
		return prefs.getLong(LIST_UPDATE + listName, 0);
	}

	public void setListLastUpdateDate(String listName, long time) {
		prefs.edit().putLong(LIST_UPDATE + listName, time).commit();
	}

	/** A cached server answer, null when none is kept. */
	public String getCache(String key) {
		// Keys are prefixed, so getCache("x") reads cache_x.
		return prefs.getString(CACHE + key, null);
	}

	public void setCache(String key, String json) {
		prefs.edit().putString(CACHE + key, json).commit();
	}

	/** Forgets every cached answer. */
	public void clearCache() {
		SharedPreferences.Editor editor = prefs.edit();
		// Every key with the cache prefix is removed through a single editor and committed once;
		// other keys are untouched.
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith(CACHE)) {
				editor.remove(key);
			}
		}
		editor.commit();
	}
}
