package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.ModeratorService;

/**
 * Board rights from the session: the log-in answer names the boards the user moderates.
 */
public class ModeratorServiceImpl implements ModeratorService {

	private Context context;

	public ModeratorServiceImpl(Context context) {
		this.context = context;
	}

	public boolean BoardPermission(long boardId, long userId) {
		SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(context);
		if (userId <= 0 || userId != prefs.getUserId()) {
			return false;
		}
		return ("," + prefs.getModeratorBoards() + ",").contains("," + boardId + ",");
	}
}
