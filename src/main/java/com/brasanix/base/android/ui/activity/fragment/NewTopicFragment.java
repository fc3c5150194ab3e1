/*
 * Shows a paged list of topics in a pull-to-refresh list. initViews builds the adapter over
 * topicList and starts loading page 1 at once, while the refresh and bottom listeners start
 * ObtainTopicTask for page 1 or for currentPage + 1. Each task fetches its page on a background
 * thread through getTopicList. Back on the main thread it swaps a new list into topicList and the
 * adapter and sets the bottom bar's state. currentPage moves only when a page arrives, so it
 * always names the last page shown.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.adapter.TopicListAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.TopicModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum home's tab of the newest topics of every board: pulled down it reloads, its bottom
 * button loads the next page.
 */
public class NewTopicFragment extends BaseFragment {

	protected PostsService postsService;
	protected int pageSize = 20;
	private PullToRefreshListView listView;
	private TopicListAdapter adapter;
	/**
	 * Replaced, not changed in place, by each successful load; the adapter gets the new list
	 * through setTopicList.
	 */
	private List<TopicModel> topicList;
	private int currentPage = 1;

	@Override
	protected void initData() {
		postsService = new PostsServiceImpl(activity);
		topicList = new ArrayList<TopicModel>();
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_topic_fragment"), null);
		listView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		adapter = new TopicListAdapter(activity, topicList, null, mHandler, inflater, new MCAdHelper(activity),
				pageSize, asyncTaskLoaderImage, 0, null, this);
		listView.setAdapter(adapter);
		// Shows the header and a loading bottom bar for the first load, which is started directly
		// below instead of through a refresh listener.
		listView.onRefreshWithOutListener();
		listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_LOADING);
		new ObtainTopicTask().execute(1);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new ObtainTopicTask().execute(1);
			}
		});
		listView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				new ObtainTopicTask().execute(currentPage + 1);
			}
		});
	}

	/** The page of topics this tab shows: the newest of every board (board id 0). */
	protected List<TopicModel> getTopicList(int page) {
		return postsService.getPostTimeTopicList(0, page, pageSize);
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	/** Loads a page: page 1 replaces the list, a later page is added to it. */
	private class ObtainTopicTask extends AsyncTask<Integer, Void, List<TopicModel>> {
		private int page;

		@Override
		protected List<TopicModel> doInBackground(Integer... params) {
			page = params[0];
			return getTopicList(page);
		}

		@Override
		protected void onPostExecute(List<TopicModel> result) {
			listView.onRefreshComplete();
			// An empty page 1 means there are no topics at all; an empty later page means the list
			// already ended.
			if (result == null || result.isEmpty()) {
				listView.onBottomRefreshComplete(page == 1 ? PullToRefreshListView.BOTTOM_NO_DATA
						: PullToRefreshListView.BOTTOM_DONE);
				return;
			}
			// A failed call is reported by an error code on the first item. The bottom stays at
			// BOTTOM_MORE and currentPage is unchanged, so pressing it again asks for the same
			// page, e.g. page 3 after page 2 was shown.
			if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				Toast.makeText(activity, MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()),
						Toast.LENGTH_SHORT).show();
				listView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			List<TopicModel> list = new ArrayList<TopicModel>();
			if (page > 1) {
				list.addAll(topicList);
			}
			list.addAll(result);
			topicList = list;
			currentPage = page;
			adapter.setTopicList(topicList);
			adapter.notifyDataSetChanged();
			listView.onBottomRefreshComplete(result.get(0).getHasNext() == 1 ? PullToRefreshListView.BOTTOM_MORE
					: PullToRefreshListView.BOTTOM_DONE);
		}
	}
}
