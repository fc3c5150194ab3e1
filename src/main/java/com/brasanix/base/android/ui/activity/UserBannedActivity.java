/*
 * Collects the boards, end time and reason for a ban or a shield and hands them to
 * BannedShieldedAsyncTask. The kind field, which subclass constructors set, chooses the intent
 * extras and string names used throughout. With boardId -1, a BoardListAsyncTask fills boardList
 * and checkedBoards; the board dialog edits them and getSelectBoardList reads them back. Otherwise
 * the board box is hidden and only the given board is used. The end-time dialog sets endDate from
 * END_DAYS, and submit validates the input before starting the task, which finishes the screen on
 * success. getBoards also serves PublishTopicActivity's board picker.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.asyncTaskLoader.BannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bans a user from posting (type 4) in a board until a chosen time, with a reason. Opened on a
 * board (extra boardId) it acts there; opened with boardId -1 the admin chooses the boards, or
 * all of them. UserShieldedActivity is the same screen for shielding.
 */
public class UserBannedActivity extends BaseActivity {

	/** The days each entry of mc_forum_end_time_array lasts, in its order. */
	private static final int[] END_DAYS = { 1, 7, 30, 365 };

	/** "banned" here, "shielded" in UserShieldedActivity: names the extras and the strings. */
	protected String kind = "banned";

	/**
	 * Read from the extra kind + "Type" and passed unchanged to BannedShieldedAsyncTask.
	 */
	private int type;
	private long currentUserId;
	private long bannedUserId;
	private long boardId;

	/** The boards to choose from: all boards (id 0) first, then each board. */
	private List<BoardModel> boardList = new ArrayList<BoardModel>();
	private boolean[] checkedBoards;
	private Date endDate;

	private TextView boardText;
	private TextView endTimeText;
	private EditText reasonEdit;

	@Override
	protected void initData() {
		type = getIntent().getIntExtra(kind + "Type", 0);
		currentUserId = getIntent().getLongExtra("userId", 0);
		bannedUserId = getIntent().getLongExtra(kind + "UserId", 0);
		// -1 when the extra is absent, and then the user picks boards. Any other value, 0
		// included, is used as the board and hides the board box.
		boardId = getIntent().getLongExtra("boardId", -1);
		if (boardId == -1) {
			// Until this task returns, boardList is empty and checkedBoards is null, so the board
			// dialog lists nothing and no board counts as chosen.
			new BoardListAsyncTask().execute();
		}
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_banned_shielded_activity"));
		// Each string name is built from kind, e.g. mc_forum_banned_setting here and
		// mc_forum_shielded_setting for shields, so both sets of strings must exist.
		setText("mc_forum_title_text", "mc_forum_" + kind + "_setting");
		setText("mc_forum_board_title_text", "mc_forum_" + kind + "_board_str");
		setText("mc_forum_end_time_title", "mc_forum_" + kind + "_time_str");
		setText("mc_forum_reason_title_text", "mc_forum_" + kind + "_reason_str");
		setText("mc_forum_submit_btn", "mc_forum_" + kind + "_str");
		boardText = (TextView) findViewById(resource.getViewId("mc_forum_board_text"));
		endTimeText = (TextView) findViewById(resource.getViewId("mc_forum_end_time_text"));
		reasonEdit = (EditText) findViewById(resource.getViewId("mc_forum_reason_edit"));
		if (boardId != -1) {
			findViewById(resource.getViewId("mc_forum_board_box")).setVisibility(View.GONE);
		}
	}

	private void setText(String viewName, String stringName) {
		((TextView) findViewById(resource.getViewId(viewName))).setText(resource.getStringId(stringName));
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		findViewById(resource.getViewId("mc_forum_board_box")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Names are read at tap time, so the dialog shows boardList as it stands at that
				// moment.
				String[] names = new String[boardList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = boardList.get(i).getBoardName();
				}
				new AlertDialog.Builder(UserBannedActivity.this).setMultiChoiceItems(names, checkedBoards,
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// The dialog edits the same array, so choices persist across
								// openings. The summary is rebuilt from every checked board on
								// each tap.
								checkedBoards[which] = isChecked;
								StringBuilder chosen = new StringBuilder();
								for (BoardModel board : getSelectBoardList()) {
									// Joined with commas; e.g. checking boards A and C gives "A,
									// C".
									chosen.append(chosen.length() == 0 ? "" : ", ").append(board.getBoardName());
								}
								boardText.setText(chosen);
							}
						}).setPositiveButton(resource.getStringId("mc_forum_dialog_confirm"), null).show();
			}
		});
		findViewById(resource.getViewId("mc_forum_end_time_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String[] times = getResources().getStringArray(
						getResources().getIdentifier("mc_forum_end_time_array", "array", getPackageName()));
				new AlertDialog.Builder(UserBannedActivity.this).setItems(times, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets the end to END_DAYS[which] days from now, so the entry order of
						// mc_forum_end_time_array must match END_DAYS. The 24L makes the product
						// long: the second entry adds 7 × 86,400,000 = 604,800,000 ms, and 365
						// days (31,536,000,000 ms) would overflow an int.
						endDate = new Date(System.currentTimeMillis() + END_DAYS[which] * 24L * 3600 * 1000);
						endTimeText.setText(times[which]);
					}
				}).show();
			}
		});
		findViewById(resource.getViewId("mc_forum_submit_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	private List<BoardModel> getSelectBoardList() {
		List<BoardModel> selected = new ArrayList<BoardModel>();
		// The null check covers single-board mode and a tap before the board list arrives; in both
		// cases the result is empty.
		for (int i = 0; checkedBoards != null && i < checkedBoards.length; i++) {
			if (checkedBoards[i]) {
				selected.add(boardList.get(i));
			}
		}
		return selected;
	}

	private void submit() {
		String reason = reasonEdit.getText().toString().trim();
		// Boards are required only in -1 mode. After that, time and reason are checked in that
		// order, one warning at a time.
		if (boardId == -1 && getSelectBoardList().isEmpty()) {
			warnMessageById("mc_forum_select_" + kind + "_board_str");
		} else if (endDate == null) {
			warnMessageById("mc_forum_select_" + kind + "_time_str");
		} else if (reason.length() == 0) {
			warnMessageById("mc_forum_select_" + kind + "_reason_str");
		} else {
			// Both the single boardId and the selected list go to the task; in single-board mode
			// the list is empty.
			BannedShieldedAsyncTask task = new BannedShieldedAsyncTask(this, resource, new UserManageServiceImpl(this),
					type, currentUserId, bannedUserId, (int) boardId, getSelectBoardList(), endDate, reason);
			task.setTaskExecuteDelegate(new TaskExecuteDelegate() {
				public void executeSuccess() {
					// Only success closes the screen; after a failure the input stays for another
					// try.
					finish();
				}

				public void executeFail() {
				}
			});
			task.execute();
		}
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	/** Loads the boards to choose from: the kept list, else the server's. */
	private class BoardListAsyncTask extends AsyncTask<Void, Void, ForumModel> {
		@Override
		protected ForumModel doInBackground(Void... params) {
			BoardService boardService = new BoardServiceImpl(UserBannedActivity.this);
			ForumModel forum = boardService.getForumInfo();
			return forum != null ? forum : boardService.getForumInfoByNet();
		}

		@Override
		protected void onPostExecute(ForumModel forum) {
			// Entry 0 is the all-boards item, a BoardModel given only a name.
			BoardModel all = new BoardModel();
			all.setBoardName(resource.getString("mc_forum_total_board"));
			boardList.add(all);
			boardList.addAll(getBoards(forum));
			// Sized after both adds so that each index matches boardList; every entry starts
			// unchecked.
			checkedBoards = new boolean[boardList.size()];
		}
	}

	/** Every board of the forum, one by one also where a category pairs them in rows. */
	static List<BoardModel> getBoards(ForumModel forum) {
		List<BoardModel> boards = new ArrayList<BoardModel>();
		// A missing category list gives an empty result.
		for (int i = 0; forum.getBoardCategoryList() != null && i < forum.getBoardCategoryList().size(); i++) {
			BoardCategoryModel category = forum.getBoardCategoryList().get(i);
			for (BoardModel board : category.getBoardList()) {
				// A board without sub-boards is added itself. A board with sub-boards adds only
				// those, and null slots are skipped.
				if (board.getBoards() == null) {
					boards.add(board);
				}
				for (int j = 0; board.getBoards() != null && j < board.getBoards().size(); j++) {
					if (board.getBoards().get(j) != null) {
						boards.add(board.getBoards().get(j));
					}
				}
			}
		}
		return boards;
	}
}
