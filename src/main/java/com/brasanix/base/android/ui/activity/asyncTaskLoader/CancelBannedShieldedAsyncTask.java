// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * Lifts a ban, shield, deletion or closing of a user.
 */
public class CancelBannedShieldedAsyncTask extends AsyncTask<Void, Void, String> {

	public CancelBannedShieldedAsyncTask(Context context, MCResource resource, int type, long userId, int boardId) {
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
	}

	@Override
	protected String doInBackground(Void... params) {
		return null;
	}
}
