/*
 * Checks board rights against the device session and sends the three topic switches.
 * BoardPermission makes no request: it reads the moderated boards stored with the session. Top,
 * essence and close all go through manageTopic to one endpoint, told apart by the action value.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.service.ModeratorService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

import java.util.HashMap;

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
		// Only the logged-in user can pass, and ids of 0 or below never do.
		if (userId <= 0 || userId != prefs.getUserId()) {
			return false;
		}
		// Wrapping both sides in commas matches whole ids only. With boards "3,12", board 2 is not
		// found in ",3,12,", though "3,12" holds the digit 2, while board 12 is found.
		return ("," + prefs.getModeratorBoards() + ",").contains("," + boardId + ",");
	}

	public String topTopic(long boardId, long topicId, int top) {
		return manageTopic(boardId, topicId, "top", top);
	}

	public String essenceTopic(long boardId, long topicId, int essence) {
		return manageTopic(boardId, topicId, "essence", essence);
	}

	public String closeTopic(long boardId, long topicId, int close) {
		return manageTopic(boardId, topicId, "close", close);
	}

	private String manageTopic(long boardId, long topicId, String action, int value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		params.put("action", action);
		params.put("value", "" + value);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, "forum/manage/topic.do", params));
	}
}
