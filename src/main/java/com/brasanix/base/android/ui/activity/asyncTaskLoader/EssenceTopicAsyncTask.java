/*
 * Runs the essence change for a topic in place of the parent's top change, and keeps the parent's
 * fields, result handling and delegate calls; only the service call and the success message
 * differ.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;

/**
 * Marks a topic essence (type 1) or undoes it (type 0) for a moderator, and tells the delegate how
 * it ended, as TopTopicAsyncTask does.
 */
public class EssenceTopicAsyncTask extends TopTopicAsyncTask {

	public EssenceTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int type) {
		super(context, resource, topicId, boardId, type);
	}

	@Override
	protected String doInBackground(Void... params) {
		// The service returns an error code, or null on success, which is what the inherited
		// onPostExecute expects.
		return new ModeratorServiceImpl(context).essenceTopic(boardId, topicId, type);
	}

	@Override
	protected String getSuccessName() {
		// Only type 1 counts as marking, so any other value picks the cancel message.
		return type == 1 ? "mc_forum_essence_success" : "mc_forum_cancel_essence_success";
	}
}
