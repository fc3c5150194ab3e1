/*
 * Sets or undoes a topic's top state off the UI thread, then shows a toast and tells an optional
 * delegate the outcome. doInBackground and getSuccessName are the hooks subclasses override; the
 * fields they read are protected for that. The result string is the service's error code, or null
 * on success.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;

/**
 * Tops a topic (type 1) or undoes it (type 0) for a moderator, and tells the delegate how it ended.
 */
public class TopTopicAsyncTask extends AsyncTask<Void, Void, String> {

	/**
	 * These fields are protected because subclasses read them in their own doInBackground and
	 * getSuccessName.
	 */
	protected Context context;
	private MCResource resource;
	protected long topicId;
	protected long boardId;
	/**
	 * This value is passed to the service as is; only getSuccessName reads it here, and it treats
	 * 1 as set and anything else as undo.
	 */
	protected int type;
	private TaskExecuteDelegate taskExecuteDelegate;

	public TopTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int type) {
		this.context = context;
		this.resource = resource;
		this.topicId = topicId;
		this.boardId = boardId;
		this.type = type;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The service takes boardId before topicId, which is the reverse of the constructor's
		// order.
		return new ModeratorServiceImpl(context).topTopic(boardId, topicId, type);
	}

	/** The name of the message that tells the change was made. */
	protected String getSuccessName() {
		// Any type other than 1, not only 0, picks the cancel message.
		return type == 1 ? "mc_forum_top_success" : "mc_forum_cancel_top_success";
	}

	/** A result is an error code: its message shows; null is success. */
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_SHORT).show();
			if (taskExecuteDelegate != null) {
				// The delegate is told after the toast and only when one was set; exactly one of
				// its two methods runs per task.
				taskExecuteDelegate.executeFail();
			}
		} else {
			Toast.makeText(context, resource.getStringId(getSuccessName()), Toast.LENGTH_SHORT).show();
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeSuccess();
			}
		}
	}
}
