package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.ModeratorServiceImpl;

/**
 * Marks a topic essence (type 1) or undoes it (type 0) for a moderator, and tells the delegate how it ended.
 */
public class EssenceTopicAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private MCResource resource;
	private long topicId;
	private long boardId;
	private int type;
	private TaskExecuteDelegate taskExecuteDelegate;

	public EssenceTopicAsyncTask(Context context, MCResource resource, long topicId, long boardId, int type) {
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
		return new ModeratorServiceImpl(context).essenceTopic(boardId, topicId, type);
	}

	/** A result is an error code: its message shows; null is success. */
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_SHORT).show();
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeFail();
			}
		} else {
			Toast.makeText(context, resource.getStringId(type == 1 ? "mc_forum_essence_success" : "mc_forum_cancel_essence_success"), Toast.LENGTH_SHORT).show();
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeSuccess();
			}
		}
	}
}
