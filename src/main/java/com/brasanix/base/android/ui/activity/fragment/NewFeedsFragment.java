/*
 * Shows the logged-in user's feeds in pages. When the user is logged in, initViews starts page 1
 * itself; afterwards a pull reloads page 1 and the bottom button asks for currentPage + 1.
 * ObtainFeedsTask builds a new adapter with the user info for page 1 and adds later pages to it.
 * currentPage moves only when a page loads without an error, so a failed load leaves the next
 * request unchanged.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.adapter.UserFeedsAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.model.UserTopicFeedModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum home's tab of the logged-in user's newest feeds (topics published, replies written):
 * pulled down it reloads, its bottom button loads the next page. Logged out it asks for a login.
 */
public class NewFeedsFragment extends BaseFragment {

	private static final int PAGE_SIZE = 20;
	private UserService userService;
	private PostsService postsService;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;
	private UserFeedsAdapter adapter;
	/**
	 * This is the last page loaded without an error, and the next bottom load asks for the page
	 * after it.
	 */
	private int currentPage = 1;

	@Override
	protected void initData() {
		userService = new UserServiceImpl(activity);
		postsService = new PostsServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_fragment"), null);
		listView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		if (userService.isLogin()) {
			// This shows the loading state without firing the listener, and the task is started
			// right after.
			listView.onRefreshWithOutListener();
			listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADING);
			new ObtainFeedsTask().execute(1);
		} else {
			// When logged out nothing is loaded and the empty-list label asks for a login.
			listView.setButtonNodataLabel(mcResource.getString("mc_forum_warn_login"));
			listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
		}
		return view;
	}

	@Override
	protected void initWidgetActions() {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new ObtainFeedsTask().execute(1);
			}
		});
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				// A null adapter means page 1 never loaded, so the bottom asks for page 1 again.
				new ObtainFeedsTask().execute(adapter == null ? 1 : currentPage + 1);
			}
		});
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	/** Loads a page of feeds (with the user on page 1): page 1 replaces the list, a later page is added. */
	private class ObtainFeedsTask extends AsyncTask<Integer, Void, List<UserTopicFeedModel>> {
		private int page;
		private UserInfoModel userInfo;

		@Override
		protected List<UserTopicFeedModel> doInBackground(Integer... params) {
			page = params[0];
			long userId = userService.getLoginUserId();
			// User info is loaded only with page 1, so userInfo stays null for later pages.
			if (page == 1) {
				userInfo = userService.getUserInfo(userId);
			}
			return postsService.getUserFeeds(userId, page, PAGE_SIZE);
		}

		@Override
		protected void onPostExecute(List<UserTopicFeedModel> result) {
			listView.onRefreshComplete();
			// A user-info error is checked first; the first feed's error code is read only when
			// there is none.
			String errorCode = userInfo == null ? null : userInfo.getErrorCode();
			if (StringUtil.isEmpty(errorCode) && !result.isEmpty()) {
				errorCode = result.get(0).getErrorCode();
			}
			if (!StringUtil.isEmpty(errorCode)) {
				Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, errorCode), Toast.LENGTH_SHORT).show();
				// On an error the bottom shows "more" so it can be tried again; the list and
				// currentPage stay as they were.
				listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			if (page == 1) {
				// Page 1 always gets a new adapter, which drops any pages added before.
				adapter = new UserFeedsAdapter(activity, inflater, mHandler, asyncTaskLoaderImage, userInfo, listView,
						result);
				listView.setAdapter(adapter);
			} else {
				// Later pages are added to a copy of the current list, which is then set on the
				// adapter.
				List<UserTopicFeedModel> list = new ArrayList<UserTopicFeedModel>(adapter.getFeedsList());
				list.addAll(result);
				adapter.setFeedsList(list);
				adapter.notifyDataSetChanged();
			}
			currentPage = page;
			if (result.isEmpty()) {
				// An empty page 1 shows no data, and an empty later page just ends the list.
				listView.onBottomRefreshComplete(page == 1 ? PullToRefreshListView.BOTTOM_NO_DATA
						: PullToRefreshListView.BOTTOM_DONE);
			} else {
				// The first item's hasNext decides the bottom state: 1 shows "more", any other
				// value shows done.
				listView.onBottomRefreshComplete(result.get(0).getHasNext() == 1 ? PullToRefreshListView.BOTTOM_MORE
						: PullToRefreshListView.BOTTOM_DONE);
			}
		}
	}
}
