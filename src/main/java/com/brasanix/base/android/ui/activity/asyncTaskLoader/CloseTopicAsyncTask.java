/*
 * Reuses TopTopicAsyncTask for everything except the server call and the name of the success
 * message.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;

/**
 * Closes a topic to replies (type 1) or opens it again (type 0) for a moderator, and tells the
 * delegate how it ended, as TopTopicAsyncTask does.
 */
public class CloseTopicAsyncTask extends TopTopicAsyncTask {

	public CloseTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int type) {
		super(context, resource, topicId, boardId, type);
	}

	@Override
	protected String doInBackground(Void... params) {
		// The constructor takes topicId before boardId, but closeTopic receives boardId first.
		return new ModeratorServiceImpl(context).closeTopic(boardId, topicId, type);
	}

	@Override
	protected String getSuccessName() {
		// Type 1 names the close message; any other type, such as 0, names the reopen message.
		return type == 1 ? "mc_forum_close_suess" : "mc_forum_cancel_close_success";
	}
}
