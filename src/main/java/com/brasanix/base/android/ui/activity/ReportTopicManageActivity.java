/*
 * Lists the open reports of one kind, either topics and replies or users, and acts on the one
 * tapped. initData creates the services and starts the first load, and a tab tap sets reportType
 * and reloads. Each ListAsyncTask captures the type when it is created and drops its result if the
 * tab has changed since. A tap on a row opens a two-item dialog: the first item opens the user's
 * page or deletes the post, the second ignores the reports, and both HandleAsyncTask paths reload
 * the list afterwards.
 */
package com.brasanix.base.android.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.ReportModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.ReportService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.ReportServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The open reports a moderator (its boards' topics and replies) or an admin (also users) works
 * through: a reported post is deleted or its reports ignored; a reported user's home is opened, or
 * the reports ignored.
 */
public class ReportTopicManageActivity extends BaseActivity {

	/**
	 * Only page 1 is ever requested, so at most 100 reports are shown.
	 */
	private static final int PAGE_SIZE = 100;

	/** 1 the reported topics and replies, 3 the reported users. */
	private int reportType = 1;
	/**
	 * Backs the adapter. It changes only in onPostExecute on the UI thread and is always followed
	 * by notifyDataSetChanged.
	 */
	private List<ReportModel> list = new ArrayList<ReportModel>();
	private BaseAdapter adapter;
	private ReportService reportService;
	private PostsService postsService;
	private TextView topicTabText;
	private TextView userTabText;

	@Override
	protected void initData() {
		reportService = new ReportServiceImpl(this);
		postsService = new PostsServiceImpl(this);
		new ListAsyncTask().execute();
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_report_topic_manage_activity"));
		topicTabText = (TextView) findViewById(resource.getViewId("mc_forum_report_topic_manage_text"));
		userTabText = (TextView) findViewById(resource.getViewId("mc_forum_report_user_manage_text"));
		// The topic tab starts selected, which matches the initial reportType of 1.
		topicTabText.setSelected(true);
		// Non-admins never see the user tab, so reportType stays 1 for them.
		if (!new UserServiceImpl(this).currentUserIsAdmin()) {
			userTabText.setVisibility(View.GONE);
		}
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
				// Rows are recycled; every text is set again below, so nothing from an earlier
				// report stays on the row.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							resource.getLayoutId("mc_forum_report_topic_manage_item"), null);
				}
				ReportModel model = list.get(position);
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_title_text"))).setText(model.getTitle());
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_reason_text"))).setText(model.getReason());
				((TextView) convertView.findViewById(resource.getViewId("mc_forum_report_topic_time_text")))
						.setText(DateUtil.getFormatTime(model.getCreateDate()));
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(resource.getViewId("mc_forum_lv"));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showActions(list.get(position));
			}
		});
	}

	private void showActions(final ReportModel model) {
		// For a user report (type 3), the first item puts the report's title into the visit-home
		// string; for any other type it is the delete item.
		String first = model.getType() == 3 ? MCStringBundleUtil.resolveString(
				resource.getStringId("mc_forum_visit_user_home_with_name"), model.getTitle(), this)
				: resource.getString("mc_forum_delete_topic");
		new AlertDialog.Builder(this).setTitle(model.getTitle())
				.setItems(new String[] { first, resource.getString("mc_forum_cancel_report_user") },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// which is 0 for the first item and 1 for the ignore item. For
								// example, on a topic report, 0 runs HandleAsyncTask(true) and
								// deletes the topic, while 1 runs HandleAsyncTask(false) and calls
								// cancelReport.
								if (which == 0 && model.getType() == 3) {
									MCForumHelper.gotoUserInfo(ReportTopicManageActivity.this, resource, model.getOid());
								} else {
									new HandleAsyncTask(which == 0).execute(model);
								}
							}
						}).show();
	}

	@Override
	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
		topicTabText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(1);
			}
		});
		userTabText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(3);
			}
		});
	}

	private void showTab(int type) {
		// Set before the task is built, because ListAsyncTask copies reportType in its field
		// initializer.
		reportType = type;
		topicTabText.setSelected(type == 1);
		userTabText.setSelected(type == 3);
		new ListAsyncTask().execute();
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		return null;
	}

	private class ListAsyncTask extends AsyncTask<Void, Void, List<ReportModel>> {
		/**
		 * Captured on the UI thread at construction, so a later tab change doesn't alter what this
		 * task requests.
		 */
		private int type = reportType;

		@Override
		protected List<ReportModel> doInBackground(Void... params) {
			return reportService.getReportList(type, 1, PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<ReportModel> result) {
			// Drops stale results. For example, open users (3), then switch back to topics (1)
			// before the load returns: the type-3 result is ignored, so it can't overwrite the
			// topic list.
			if (type != reportType) {
				return;
			}
			// Cleared before either branch, so an error leaves the list empty rather than showing
			// old reports.
			list.clear();
			// An error arrives as a list whose first element carries the code. An empty list just
			// means there are no reports.
			if (!result.isEmpty() && result.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReportTopicManageActivity.this,
						result.get(0).getErrorCode()));
			} else {
				list.addAll(result);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/** Deletes the reported topic or reply, or ignores its reports; then lists again. */
	private class HandleAsyncTask extends AsyncTask<ReportModel, Void, String> {
		private boolean delete;

		HandleAsyncTask(boolean delete) {
			this.delete = delete;
		}

		@Override
		protected String doInBackground(ReportModel... params) {
			ReportModel model = params[0];
			// Ignoring works for every type, users included. The delete branch is reached only for
			// posts, because a user report's first item opens the user's page instead.
			if (!delete) {
				return reportService.cancelReport(model.getType(), model.getOid());
			}
			// Type 1 is a topic; any other type that reaches this line is deleted as a reply.
			return model.getType() == 1 ? postsService.deleteTopic(model.getBoardId(), model.getOid())
					: postsService.deleteReply(model.getBoardId(), model.getOid());
		}

		@Override
		protected void onPostExecute(String result) {
			// null means success. The list reloads either way, so it shows what the server now
			// reports.
			if (result != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(ReportTopicManageActivity.this, result));
			}
			new ListAsyncTask().execute();
		}
	}
}
