/*
 * Loads the forum's boards, and the boards the given user already moderates, on a background task,
 * keeping the moderated board ids in a set. The list adapter draws each board with a button whose
 * label and action come from that set: set moderator when the id is absent, cancel when it is
 * present. A press runs a task that sends the change and, on success, updates the set and redraws,
 * so the button flips without a reload.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.UserManageService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets an admin make a user (extra userId) moderator of boards, or no longer: every board with
 * the button that changes it.
 */
public class ModeratorActivity extends BaseActivity {

	/**
	 * Read from the "userId" extra; 0 when it is missing.
	 */
	private long userId;
	private UserManageService userManageService;
	private List<BoardModel> boardList = new ArrayList<BoardModel>();
	/**
	 * Drives each row's button; changed only in the two tasks' onPostExecute, on the UI thread.
	 */
	private Set<Long> moderatedBoardIds = new HashSet<Long>();
	private BaseAdapter adapter;

	@Override
	protected void initData() {
		userId = getIntent().getLongExtra("userId", 0);
		userManageService = new UserManageServiceImpl(this);
		new BoardsAsyncTask().execute();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_moderator_activity"));
		adapter = new BaseAdapter() {
			public int getCount() {
				return boardList.size();
			}

			public Object getItem(int position) {
				return boardList.get(position);
			}

			public long getItemId(int position) {
				// The position doubles as the id, since boards are shown in list order.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// A recycled row is reused; its text, label and listener are all set again
					// below, so nothing from the board it showed before stays.
					convertView = getLayoutInflater().inflate(resource.getLayoutId("mc_forum_moderator_board_item"), null);
				}
				final BoardModel board = boardList.get(position);
				// Read at draw time and captured by the click, so a press asks for the opposite of
				// what the row shows: a board in the set shows cancel and sends false, one not in
				// it shows set and sends true.
				final boolean moderator = moderatedBoardIds.contains(board.getBoardId());
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_moderator_board"))).setText(board.getBoardName());
				Button button = (Button) convertView.findViewById(resource.getViewId("mc_forum_moderator_btn"));
				button.setText(resource.getStringId(moderator ? "mc_forum_cancel_moderator" : "mc_forum_set_moderator"));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						new SetModeratorAsyncTask(board.getBoardId(), !moderator).execute();
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(resource.getViewId("mc_forum_lv"))).setAdapter(adapter);
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	/** Loads every board and the ones the user moderates. */
	private class BoardsAsyncTask extends AsyncTask<Void, Void, List<BoardModel>> {
		private ForumModel forum;

		@Override
		protected List<BoardModel> doInBackground(Void... params) {
			BoardServiceImpl boardService = new BoardServiceImpl(ModeratorActivity.this);
			forum = boardService.getForumInfo();
			// Uses the stored forum info and goes to the network only when none is stored.
			if (forum == null) {
				forum = boardService.getForumInfoByNet();
			}
			return userManageService.getModeratorBoardList(userId);
		}

		@Override
		protected void onPostExecute(List<BoardModel> moderated) {
			// An error is carried on the first element; an empty list is not an error and means
			// the user moderates no board.
			if (!moderated.isEmpty() && moderated.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ModeratorActivity.this, moderated.get(0).getErrorCode()));
				return;
			}
			for (BoardModel board : moderated) {
				moderatedBoardIds.add(board.getBoardId());
			}
			// The rows come from the forum info through UserBannedActivity.getBoards, added after
			// the ids are known, so the first draw already has the right labels.
			boardList.addAll(UserBannedActivity.getBoards(forum));
			adapter.notifyDataSetChanged();
		}
	}

	private class SetModeratorAsyncTask extends AsyncTask<Void, Void, String> {
		private long boardId;
		private boolean moderator;

		SetModeratorAsyncTask(long boardId, boolean moderator) {
			this.boardId = boardId;
			this.moderator = moderator;
		}

		@Override
		protected String doInBackground(Void... params) {
			return userManageService.setModerator(userId, boardId, moderator);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-null result is an error code; the set and the labels stay unchanged.
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ModeratorActivity.this, result));
				return;
			}
			if (moderator) {
				// Adding the id to the set or removing it is what flips the row's label on the
				// redraw below.
				moderatedBoardIds.add(boardId);
			} else {
				moderatedBoardIds.remove(boardId);
			}
			warnMessageById(moderator ? "mc_forum_moderator_succ" : "mc_forum_moderator_cancel");
			adapter.notifyDataSetChanged();
		}
	}
}
