/*
 * Serves the board list either from the device or from the server. getForumInfoByNet asks the
 * server; only when the answer has no error code does it store the raw JSON and the forum id.
 * getForumInfo parses that stored JSON again, so it returns null until one fetch has succeeded.
 * updateForumInfo is the same fetch with its result dropped.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.helper.BoardServiceImplHelper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The board list, kept on the device as the last answer that succeeded.
 */
public class BoardServiceImpl implements BoardService {

	private static final String BOARD_CACHE = "board_list";

	private Context context;

	public BoardServiceImpl(Context context) {
		this.context = context;
	}

	public ForumModel getForumInfo() {
		String json = SharedPreferencesDB.getInstance(context).getCache(BOARD_CACHE);
		return json == null ? null : BoardServiceImplHelper.getForumInfo(json);
	}

	public ForumModel getForumInfoByNet() {
		String json = BaseRestfulApiRequester.doPostRequest(context, "forum/board/list.do", new HashMap<String, String>());
		ForumModel forumModel = BoardServiceImplHelper.getForumInfo(json);
		if (forumModel.getErrorCode() == null) {
			SharedPreferencesDB prefs = SharedPreferencesDB.getInstance(context);
			prefs.setCache(BOARD_CACHE, json);
			// A forum id that can't be read leaves the stored id as it was, while the board list
			// is stored either way.
			try {
				prefs.setForumId(new JSONObject(json).optLong("forum_id"));
			} catch (Exception e) {
			}
		}
		return forumModel;
	}

	public void updateForumInfo() {
		getForumInfoByNet();
	}
}
