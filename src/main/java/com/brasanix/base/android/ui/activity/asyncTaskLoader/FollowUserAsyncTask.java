/*
 * Follows one user for the logged-in user off the UI thread, then shows a toast and reports to an
 * optional delegate. doInBackground returns the service's error code, or null on success, and
 * onPostExecute picks the failure or success path from that.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * Follows a user (the "add friend" of a user menu) and tells the delegate how it ended.
 */
public class FollowUserAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private MCResource resource;
	private long currentUserId;
	private long followUserId;
	/**
	 * This is optional and stays null unless set, so it must be set before execute to be told the
	 * outcome.
	 */
	private TaskExecuteDelegate taskExecuteDelegate;

	public FollowUserAsyncTask(Context context, MCResource resource, long currentUserId, long followUserId,
			String nickname) {
		this.context = context;
		this.resource = resource;
		this.currentUserId = currentUserId;
		this.followUserId = followUserId;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The argument order is the current user first, then the user to follow.
		return new UserServiceImpl(context).followUser(currentUserId, followUserId);
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-null result is an error code; MCForumErrorUtil turns it into the text of the
		// toast.
		if (result != null) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result), Toast.LENGTH_SHORT).show();
			// A toast shows whether or not a delegate is set, and the delegate is told after the
			// toast.
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeFail();
			}
		} else {
			Toast.makeText(context, resource.getStringId("mc_forum_follow_succ"), Toast.LENGTH_SHORT).show();
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeSuccess();
			}
		}
	}
}
