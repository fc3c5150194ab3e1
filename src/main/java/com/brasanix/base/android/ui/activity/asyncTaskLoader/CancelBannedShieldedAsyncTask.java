/*
 * Makes one cancelBannedShielded call on UserManageServiceImpl off the main thread, with the type,
 * user and board given to the constructor. Back on the main thread it turns the string result into
 * a toast and a call on the optional delegate. An empty result means success; anything else is an
 * error code, shown as its converted text.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

/**
 * Lifts a ban (type 4) or shield (1) of a user in a board, or undoes the deletion (2) or closing
 * (3) of an account; reports the outcome like BannedShieldedAsyncTask.
 */
public class CancelBannedShieldedAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;

	private MCResource resource;

	private int type;

	private long userId;

	private int boardId;

	private TaskExecuteDelegate taskExecuteDelegate;

	public CancelBannedShieldedAsyncTask(Context context, MCResource resource, int type, long userId, int boardId) {
		this.context = context;
		this.resource = resource;
		this.type = type;
		this.userId = userId;
		this.boardId = boardId;
	}

	/**
	 * Optional; set it before execute so the delegate hears the outcome.
	 */
	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

	@Override
	protected String doInBackground(Void... params) {
		return new UserManageServiceImpl(context).cancelBannedShielded(type, userId, boardId);
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-empty result is an error code, which MCForumErrorUtil converts into a message.
		if (!StringUtil.isEmpty(result)) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_LONG).show();
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeFail();
			}
		} else {
			// Only types 4 and 1 show a success toast; for types 2 and 3, only the delegate is
			// told.
			if (type == 4) {
				Toast.makeText(context, resource.getStringId("mc_forum_cancel_banned_succ"), Toast.LENGTH_LONG).show();
			} else if (type == 1) {
				Toast.makeText(context, resource.getStringId("mc_forum_cancel_shielded_succ"), Toast.LENGTH_LONG).show();
			}
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeSuccess();
			}
		}
	}
}
