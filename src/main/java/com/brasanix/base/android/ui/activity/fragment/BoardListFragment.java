/*
 * Shows the forum's board categories in an expandable list, with ads and a refresh footer.
 * initData builds the model and services, and prepares the forum when the activity meta-data sets
 * isStartHeartBeatService. initViews builds the list and starts ObtainForumInfoTask with true,
 * meaning cached data first. That task loads the ForumModel and requests ads in the background. On
 * the main thread it then shows an error or swaps the categories into the adapter and expands
 * every group. After a cached load, UpdateForumInfoTask refreshes the stored info; pull-down and
 * the footer refresh box reload from the network.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.delegate.MCAdInitDataDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.adapter.BoardListAdapter;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCStringBundleUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.ForumModel;
import com.brasanix.forum.android.service.BoardService;
import com.brasanix.forum.android.service.impl.BoardServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BoardListFragment extends BasePullDownListFragment implements
		MCConstant, MCAdInitDataDelegate {

	private ExpandableListView boardListView;

	private BoardService boardService;

	private ForumModel forumModel;

	private Activity activity;

	public RelativeLayout publishTypeBox;

	private LinearLayout refreshView;

	private TextView lastUpdateText;

	private TextView refreshText;

	private BoardListAdapter boardListAdapter;

	private MCAdHelper mcAdHelper;
	
	/**
	 * This flag is shared between the task's threads. doInBackground sets it true when cached data
	 * was used and false after a network load. onPostExecute reads it to decide whether to run the
	 * background update and whether to save the last-update time.
	 */
	private boolean isNeedNetUpdate = true;

	private View statusView;
	
	/**
	 * Read from the activity meta-data in initData. It stays false when the key is absent or the
	 * lookup fails.
	 */
	private boolean isStartHeartBeatService = false;

	public RelativeLayout transparentLayout;

	@Override
	protected void initData() {
		activity = getActivity();
		mcAdHelper = new MCAdHelper(activity);
		boardService = new BoardServiceImpl(activity);
		forumModel = new ForumModel();
		forumModel.setBoardCategoryList(new ArrayList<BoardCategoryModel>());
		
		try {
			// Any failure here, including a null metaData bundle, is swallowed, and the forum is
			// simply not prepared.
			ActivityInfo ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
					PackageManager.GET_META_DATA);
			isStartHeartBeatService = ai.metaData.getBoolean("isStartHeartBeatService");
			if (isStartHeartBeatService) {
				MCForumHelper.prepareToLaunchForum(activity);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				mcResource.getLayoutId("mc_forum_board_list_fragment"), null);
		initListView(view);
		// initListView in the base class creates mListView, and this fragment uses it as an
		// ExpandableListView.
		boardListView = (ExpandableListView) mListView;

		String title = null;
		try {
			title = getString(mcResource.getStringId("app_name"));
		} catch (Exception e) {
		}
		// Falls back to the default title name when app_name is missing or empty.
		if (StringUtil.isEmpty(title)) {
			title = getString(mcResource
					.getStringId("mc_forum_default_title_name"));
		}

		initStatusView();
		initRefreshView();
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		boardListView.addFooterView(statusView);
		boardListAdapter = new BoardListAdapter(activity,
				forumModel.getBoardCategoryList(), inflater, mcAdHelper);
		boardListView.setAdapter(boardListAdapter);

		// true asks for the cached forum info first; the network is used only if nothing is
		// cached.
		new ObtainForumInfoTask().execute(true);
		return view;
	}
	
	@Override
	protected void onTheme() {
		super.onTheme();
	}

	@Override
	protected void initWidgetActions() {
	}

	private void initStatusView() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		statusView = inflater.inflate(
				mcResource.getLayoutId("mc_forum_board_foot_item"), null);
	}

	private void initRefreshView() {
		refreshView = (LinearLayout) statusView
				.findViewById(mcResource.getViewId("mc_forum_refresh_box"));

		refreshText = (TextView) statusView.findViewById(mcResource
				.getViewId("mc_forum_refresh_text"));

		lastUpdateText = (TextView) statusView.findViewById(mcResource
				.getViewId("mc_forum_last_update_text"));
	}

	/**
	 * No ads are requested when the model is missing, has no category list or carries an error
	 * code. Otherwise one ad position per category is requested, as page 1.
	 */
	private void getAd(ForumModel forumModel) {
		if (forumModel == null || forumModel.getBoardCategoryList() == null
				|| !StringUtil.isEmpty(forumModel.getErrorCode())) {
			return;
		}
		getDataDoInBackground(forumModel.getBoardCategoryList(), new Integer(1));
	}

	private void updateStatusText() {
		statusView.setVisibility(View.VISIBLE);
	}

	private void updateRefreshView() {
		refreshView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				refreshText.setText(mcResource.getStringId("mc_forum_loading"));
				lastUpdateText.setVisibility(View.INVISIBLE);
				new ObtainForumInfoTask().execute(false);
			}
		});

		refreshText.setText(mcResource.getStringId("mc_forum_refresh"));

		// The timestamp is keyed by this class name. It is written only after a network load, in
		// ObtainForumInfoTask.onPostExecute.
		long lastUpdateTime = SharedPreferencesDB.getInstance(activity)
				.getListLastUpdateDate(getClass().getName());
		String time = MCStringBundleUtil.resolveString(
				mcResource.getStringId("mc_forum_last_update"), MCStringBundleUtil
						.timeToString(activity, lastUpdateTime), activity);
		lastUpdateText.setText(time);
		lastUpdateText.setVisibility(View.VISIBLE);
	}

	private void expandAllView() {
		int j = boardListAdapter.getGroupCount();
		for (int i = 0; i < j; i++) {
			boardListView.expandGroup(i);
		}
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	@Override
	public void initDataOnPreExecute() {
		boardListAdapter.setAdList(new ArrayList<AdModel>());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getDataDoInBackground(List currentPageContentList, int page) {
		List<Integer> positions = new ArrayList<Integer>();
		// Ad positions start at the integer in mc_forum_board_list_postion and add one per
		// category. For example, with a base of 2 and 3 categories the positions are 2, 3 and 4.
		int BOARD_LIST_POSITION = new Integer(activity.getResources()
				.getString(
						mcResource.getStringId("mc_forum_board_list_postion")));
		int size = currentPageContentList.size();
		for (int i = 0; i < size; i++) {
			positions.add(new Integer(BOARD_LIST_POSITION + i));
		}

		// getAd calls this method from doInBackground, so the ad request starts off the main
		// thread. When the ads arrive, the callback replaces the adapter's ad list and redraws the
		// list.
		MCAdExhibitionHelper.getAdData(activity, activity.toString(), true,
				positions, mcAdHelper, null, new MCAdGetViewDelegate() {

					@Override
					public void updateMCAdView(List<AdModel> result) {
						boardListAdapter.setAdList(result);
						boardListAdapter.notifyDataSetInvalidated();
						boardListAdapter.notifyDataSetChanged();
					}
				}, appKey);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateDataOnPostExecute(List currentPageContentList) {
	}

	private class UpdateForumInfoTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			boardService.updateForumInfo();
			return null;
		}
	}

	@Override
	public void onRefresh() {
		new ObtainForumInfoTask().execute(false);
	}

	private class ObtainForumInfoTask extends
			AsyncTask<Boolean, Void, ForumModel> {
		@Override
		protected void onPreExecute() {
			onHeadLoading();
			// Before each load the list scrolls to the top and the ad list is emptied, so old ads
			// are not shown against new categories.
			boardListView.setSelection(0);
			initDataOnPreExecute();
		}

		@Override
		protected ForumModel doInBackground(Boolean... params) {
			// params[0] is true for the cached path: local data first, with a network fallback
			// when nothing is cached. false goes straight to the network.
			boolean isLocal = (boolean) params[0];
			ForumModel forumModel = null;
			if (isLocal) {
				forumModel = boardService.getForumInfo();
				isNeedNetUpdate = true;
				if (forumModel == null) {
					forumModel = boardService.getForumInfoByNet();
					isNeedNetUpdate = false;
				}
			} else {
				forumModel = boardService.getForumInfoByNet();
				isNeedNetUpdate = false;
			}
			// Ads are requested on the background thread once the model is known, before
			// onPostExecute runs.
			getAd(forumModel);

			return forumModel;
		}

		@Override
		protected void onPostExecute(ForumModel result) {

			// endUpdate runs first, whatever the outcome.
			endUpdate();
			if (result != null) {
				if (!StringUtil.isEmpty(result.getErrorCode())) {
					Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, result.getErrorCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					forumModel = result;
					if (!isNeedNetUpdate) {
						// Loaded from the network: the footer tells when.
						SharedPreferencesDB.getInstance(activity).setListLastUpdateDate(
								BoardListFragment.this.getClass().getName(), System.currentTimeMillis());
					}
					updateStatusText();
					List<BoardCategoryModel> list = result
							.getBoardCategoryList();
					// An empty or missing category list leaves the previous categories on screen.
					if (list != null && list.size() > 0) {
						boardListAdapter.setBoardCategoryList(list);
						boardListAdapter.notifyDataSetInvalidated();
						boardListAdapter.notifyDataSetChanged();
						expandAllView();
					}
				}
			} else {
				Toast.makeText(activity,
						getString(mcResource.getStringId("mc_forum_no_board")),
						Toast.LENGTH_SHORT).show();
			}

			// After a cached load, UpdateForumInfoTask refreshes the stored forum info in the
			// background. It has no onPostExecute, so the screen is not reloaded from it.
			if (isNeedNetUpdate) {
				new UpdateForumInfoTask().execute();
			}
			// The footer's text, last-update time and click listener are reset after every load,
			// including failed ones.
			updateRefreshView();
		}
	}
}
