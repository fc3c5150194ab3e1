/*
 * Sends one ban or shield request through UserManageService off the main thread and reports the
 * outcome on the main thread. doInBackground picks the board-list or single-board overload of
 * bannedShielded by boardId. The returned string is an error code, and null or empty counts as
 * success. onPostExecute shows a toast and then calls executeFail or executeSuccess on the
 * optional TaskExecuteDelegate, which must be set before execute to be notified.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.UserManageService;
import com.brasanix.forum.android.util.StringUtil;

import java.util.Date;
import java.util.List;

public class BannedShieldedAsyncTask extends AsyncTask<Object, Void, String> {

	private Context context;
	
	private MCResource resource;
	
	private UserManageService userManageService;
	
	private int type;

	private long currentUserId;

	private long bannedShieldedUserId;

	private int boardId;
	
	private List<BoardModel> selectBoardList;
	
	private TaskExecuteDelegate taskExecuteDelegate;
	
	private Date bannedShieldedDate;
	
	private String reason;

	/**
	 * This constructor leaves selectBoardList null. The list overload of bannedShielded is reached
	 * only when boardId is -1.
	 */
	public BannedShieldedAsyncTask(Context context, MCResource resource,
			UserManageService userManageService, int type,
			long currentUserId, long bannedShieldedUserId, int boardId,
			Date bannedShieldedDate, String reason) {
		super();
		this.context = context;
		this.resource = resource;
		this.userManageService = userManageService;
		this.type = type;
		this.currentUserId = currentUserId;
		this.bannedShieldedUserId = bannedShieldedUserId;
		this.boardId = boardId;
		this.bannedShieldedDate = bannedShieldedDate;
		this.reason = reason;
	}

	/**
	 * The board list given here is used by doInBackground only when boardId is -1. Any other
	 * boardId sends that single board instead.
	 */
	public BannedShieldedAsyncTask(Context context, MCResource resource,
			UserManageService userManageService, int type,
			long currentUserId, long bannedShieldedUserId, int boardId,
			List<BoardModel> selectBoardList,
			Date bannedShieldedDate, String reason) {
		this.context = context;
		this.resource = resource;
		this.userManageService = userManageService;
		this.type = type;
		this.currentUserId = currentUserId;
		this.bannedShieldedUserId = bannedShieldedUserId;
		this.boardId = boardId;
		this.selectBoardList = selectBoardList;
		this.bannedShieldedDate = bannedShieldedDate;
		this.reason = reason;
	}

	@Override
	protected String doInBackground(Object... params) {
		String err = null;
		// -1 marks a multi-board request. In that case the list overload receives selectBoardList;
		// otherwise only boardId is sent.
		if (boardId == -1) {
			err = userManageService.bannedShielded(type, currentUserId,
					bannedShieldedUserId, selectBoardList, bannedShieldedDate,
					reason);
		} else {
			err = userManageService.bannedShielded(type, currentUserId,
					bannedShieldedUserId, boardId, bannedShieldedDate, reason);
		}
		// The service's error code is returned unchanged, and onPostExecute treats null or empty
		// as success.
		return err;
	}

	@Override
	protected void onPostExecute(String result) {
		// A non-empty code is turned into a readable message by MCForumErrorUtil.convertErrorCode.
		// It is shown for Toast.LENGTH_LONG before executeFail runs.
		if (!StringUtil.isEmpty(result)) {
			Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, result),
					Toast.LENGTH_LONG).show();
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeFail();
			}
		} else {
			// Only type 4 (the mc_forum_banned_succ text) and type 1 (mc_forum_shielded_succ) get
			// a success toast. Any other type succeeds silently but still calls executeSuccess.
			if (type == 4) {
				Toast.makeText(context,
						resource.getStringId("mc_forum_banned_succ"),
						Toast.LENGTH_LONG).show();
			} else if(type == 1){
				Toast.makeText(context,
						resource.getStringId("mc_forum_shielded_succ"),
						Toast.LENGTH_LONG).show();
			}
			if (taskExecuteDelegate != null) {
				taskExecuteDelegate.executeSuccess();
			}
		}
	}

	public TaskExecuteDelegate getTaskExecuteDelegate() {
		return taskExecuteDelegate;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

}
