/*
 * initData reads the ban type and board from the Intent and starts ListAsyncTask, which asks
 * UserManageServiceImpl for page 1 and refills the list the adapter shows. Each row's cancel
 * button starts CancelBannedShieldedAsyncTask, and on success the whole list loads again. The kind
 * string builds the extra, resource and view names, so one layout pair serves both screens.
 */
package com.brasanix.base.android.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.base.android.ui.activity.asyncTaskLoader.CancelBannedShieldedAsyncTask;
import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BannedShieldedModel;
import com.brasanix.forum.android.service.impl.UserManageServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The users banned in a board (extra boardId; 0: in every board) and the lifting of each ban.
 * ShieldedManageActivity is the same screen for shielded users.
 */
public class BannedManageActivity extends BaseActivity {

	/** One page holds every entry a board can have here. */
	private static final int PAGE_SIZE = 100;

	/** "banned" here, "shielded" in ShieldedManageActivity: names the extras and the strings. */
	protected String kind = "banned";

	private int type;
	private long boardId;
	private List<BannedShieldedModel> list = new ArrayList<BannedShieldedModel>();
	private BaseAdapter adapter;

	@Override
	protected void initData() {
		// kind makes the extra name, here "bannedType"; type goes to both the list request and the
		// cancel task.
		type = getIntent().getIntExtra(kind + "Type", 0);
		boardId = getIntent().getLongExtra("boardId", 0);
		// The task starts before initViews has built the adapter; this holds because onPostExecute
		// is posted to the main thread and cannot run until onCreate has returned.
		new ListAsyncTask().execute();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_banned_shielded_manage_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text")))
				.setText(resource.getStringId("mc_forum_" + kind + "_user_manage"));
		adapter = new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are recycled, so every field and the click listener are set anew on each
				// bind; otherwise a reused row would cancel its previous user.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							resource.getLayoutId("mc_forum_banned_shielded_manage_item"), null);
				}
				final BannedShieldedModel model = list.get(position);
				setText(convertView, "mc_forum_nickname_text", model.getNickname());
				// A board id of 0 on an entry means all boards and shows the mc_forum_total_board
				// text instead of a name.
				setText(convertView, "mc_forum_board_text", model.getBoardId() == 0
						? resource.getString("mc_forum_total_board") : model.getBoardName());
				// The {0} of mc_forum_end_time is filled with the formatted end date.
				setText(convertView, "mc_forum_time_text", MCStringBundleUtil.resolveString(
						resource.getStringId("mc_forum_end_time"), DateUtil.getFormatTimeByYear(model.getEndDate()),
						BannedManageActivity.this));
				setText(convertView, "mc_forum_reason_text", model.getReason());
				View cancelBtn = convertView.findViewById(resource.getViewId("mc_forum_" + kind + "_cancel_btn"));
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						cancel(model);
					}
				});
				return convertView;
			}
		};
		((ListView) findViewById(resource.getViewId("mc_forum_lv"))).setAdapter(adapter);
	}

	private void setText(View item, String viewName, String text) {
		((TextView) item.findViewById(resource.getViewId(viewName))).setText(text);
	}

	/** Lifts what holds the user in this board, or, on the all-boards list, in the entry's board. */
	private void cancel(BannedShieldedModel model) {
		// On the all-boards list (boardId 0) the entry's own board is used, so an entry in board
		// 12 is cancelled in 12; the id is narrowed to int for the task.
		CancelBannedShieldedAsyncTask task = new CancelBannedShieldedAsyncTask(this, resource, type,
				model.getUserId(), (int) (boardId == 0 ? model.getBoardId() : boardId));
		task.setTaskExecuteDelegate(new TaskExecuteDelegate() {
			public void executeSuccess() {
				// Reloading the list, rather than removing the row, shows what the server now
				// holds.
				new ListAsyncTask().execute();
			}

			public void executeFail() {
			}
		});
		task.execute();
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
		// No pictures are shown here, so nothing needs dropping on close.
		return null;
	}

	private class ListAsyncTask extends AsyncTask<Void, Void, List<BannedShieldedModel>> {
		@Override
		protected List<BannedShieldedModel> doInBackground(Void... params) {
			return new UserManageServiceImpl(BannedManageActivity.this).getBannedShieldedList(type, boardId, 1,
					PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<BannedShieldedModel> result) {
			// Clearing first means an error answer leaves the list empty.
			list.clear();
			// An error comes back as a first element carrying an error code, not as an exception;
			// an empty result just shows an empty list.
			if (!result.isEmpty() && result.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(BannedManageActivity.this,
						result.get(0).getErrorCode()));
			} else {
				list.addAll(result);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
