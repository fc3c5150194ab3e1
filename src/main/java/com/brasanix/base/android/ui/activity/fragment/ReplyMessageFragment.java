/*
 * Lists reply notices from HeartMsgService in a pull-to-refresh list. Pulling starts
 * NoticeAsyncTask for page 1 and the bottom button starts it for page + 1; each task loads a page
 * in the background and merges it into the adapter on the main thread. page records the last page
 * shown and moves only when a load succeeds. The owner can reload through onRefreshs, pass a click
 * listener at any time, and push a sound's play state through updateReceivePlayImg once the views
 * exist.
 */
package com.brasanix.base.android.ui.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brasanix.base.android.ui.activity.adapter.PostsNoticeListAdapter;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.SoundModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.HeartMsgServiceImpl;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The reply notices of the message screen, newest first, 20 a page: pulling the list reloads it,
 * its bottom button loads the next page.
 */
public class ReplyMessageFragment extends BaseFragment {

	private static final int PAGE_SIZE = 20;

	protected HeartMsgService heartMsgService;
	private PullToRefreshListView noticeListView;
	private PostsNoticeListAdapter adapter;
	private PostsNoticeListAdapter.PostsNoticeClickListener postsNoticeClickListener;
	/** The ad slot of the list; the notice lists show no ads. */
	private Integer adPosition;
	private int page = 1;

	@Override
	protected void initData() {
		heartMsgService = new HeartMsgServiceImpl(activity);
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(mcResource.getLayoutId("mc_forum_message_fragment"), null);
		noticeListView = (PullToRefreshListView) view.findViewById(mcResource.getViewId("mc_forum_lv"));
		adapter = new PostsNoticeListAdapter(activity, new ArrayList<PostsNoticeModel>(), toString());
		// postsNoticeClickListener may have been set before the views existed, so it is handed
		// over here; setPostsNoticeClickListener hands over any later one.
		adapter.setPostsNoticeClickListener(postsNoticeClickListener);
		noticeListView.setAdapter(adapter);
		return view;
	}

	@Override
	protected void initWidgetActions() {
		noticeListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				new NoticeAsyncTask().execute(1);
			}
		});
		noticeListView.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				new NoticeAsyncTask().execute(page + 1);
			}
		});
		// Comes after the listeners are attached. This refresh is the fragment's only start of its
		// first load, since no task is started anywhere else.
		noticeListView.onRefresh();
	}

	/** This fragment's notices, page by page. */
	protected List<PostsNoticeModel> getNoticeList(int page) {
		return heartMsgService.getReplyNoticeList(page, PAGE_SIZE);
	}

	/**
	 * Does nothing before initViews has created the list.
	 */
	public void onRefreshs() {
		if (noticeListView != null) {
			noticeListView.onRefresh();
		}
	}

	public void setAdPosition(Integer adPosition) {
		this.adPosition = adPosition;
	}

	public void setPostsNoticeClickListener(PostsNoticeListAdapter.PostsNoticeClickListener listener) {
		postsNoticeClickListener = listener;
		if (adapter != null) {
			adapter.setPostsNoticeClickListener(listener);
		}
	}

	/** Shows the play state MediaService reported for a sound of this list. */
	public void updateReceivePlayImg(SoundModel soundModel) {
		// Needs initViews to have run, as adapter is set only there.
		adapter.setPlayingSoundModel(soundModel);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Collection<String> getAllImageURL() {
		return null;
	}

	private class NoticeAsyncTask extends AsyncTask<Integer, Void, List<PostsNoticeModel>> {
		private int loadPage;

		@Override
		protected List<PostsNoticeModel> doInBackground(Integer... params) {
			loadPage = params[0];
			return getNoticeList(loadPage);
		}

		@Override
		protected void onPostExecute(List<PostsNoticeModel> result) {
			noticeListView.onRefreshComplete();
			// Any non-null error code on the first item marks a failure. page is left as is and
			// the bottom bar stays at BOTTOM_MORE, so the same page can be asked for again.
			if (!result.isEmpty() && result.get(0).getErrorCode() != null) {
				warnMessageByStr(MCForumErrorUtil.convertErrorCode(activity, result.get(0).getErrorCode()));
				noticeListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			page = loadPage;
			// Page 1 starts a fresh list, so a reload drops what was shown; a later page is
			// appended to the adapter's current list.
			List<PostsNoticeModel> noticeList = loadPage == 1 ? new ArrayList<PostsNoticeModel>() : adapter.getNoticeList();
			noticeList.addAll(result);
			adapter.setNoticeList(noticeList);
			adapter.notifyDataSetChanged();
			// No notices at all gives BOTTOM_NO_DATA. An empty page or a hasNext other than 1 ends
			// the list; otherwise more can be loaded.
			if (noticeList.isEmpty()) {
				noticeListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_NO_DATA);
			} else if (result.isEmpty() || result.get(0).getHasNext() != 1) {
				noticeListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_DONE);
			} else {
				noticeListView.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
			}
		}
	}
}
