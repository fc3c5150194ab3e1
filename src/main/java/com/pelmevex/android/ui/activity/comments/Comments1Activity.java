/*
 * Shows an article's comments page by page, with ads mixed in for each page. initWidgetActions
 * wires the buttons and the list's two refresh listeners, then starts the first load. Each load is
 * a CommentsAsyncTask that reads the shared page counter, appends replies to replyModelList (which
 * the adapter holds), asks for that page's ads and then advances the counter. Every task started
 * is kept so that onDestroy can cancel it, and each successful load updates the activity result
 * with the comment count.
 */
package com.pelmevex.android.ui.activity.comments;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.ad.android.util.MCPositionUtil;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.ReplyModel;
import com.brasanix.forum.android.service.PostsService;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;
import com.pelmevex.android.constant.ABMInfoLayoutConstant;
import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.ui.activity.BaseActivity;
import com.pelmevex.android.ui.activity.comments.adapter.Comments1Adapter;
import com.pelmevex.android.ui.activity.detail.Detail1ReplyActivity;
import com.pelmevex.android.ui.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An article's comments (extra "infoPostModel"), COMMENTS_PAGESIZE a page, newest first, with the
 * comment-list ads (position 3001). Pulling down reloads, the bottom button loads more, the
 * comment button opens Detail1ReplyActivity. The result is RESULT_OK with the number of comments
 * (int "repliesNum") once they are loaded.
 */
public class Comments1Activity extends BaseActivity implements ABMInfoLayoutConstant {

	private InfoPostModel infoPostModel;
	private PostsService postsService;
	private MCAdHelper mcAdHelper;
	private List<ReplyModel> replyModelList;
	private Comments1Adapter comments1Adapter;
	private PullToRefreshListView commentsListview;
	private View commentsBackBtn;
	private View commentsReplyBtn;
	/** The next page to load. */
	private int page = 1;
	/**
	 * The comment count reported by the article entry of the latest load; it numbers the floors of
	 * each reply and decides whether more pages remain.
	 */
	private int totalNum;
	/**
	 * Every task started, finished or not; the list only grows, and onDestroy cancels all of it.
	 */
	private List<AsyncTask> asyncTaskList;

	@Override
	protected void initData() {
		infoPostModel = (InfoPostModel) getIntent().getSerializableExtra("infoPostModel");
		postsService = new PostsServiceImpl(getApplicationContext());
		mcAdHelper = new MCAdHelper(this);
		replyModelList = new ArrayList<ReplyModel>();
		asyncTaskList = new ArrayList<AsyncTask>();
	}

	@Override
	protected void initViews() {
		setContentView(infoResource.getLayoutId("comments_layout"));
		commentsBackBtn = findViewById(infoResource.getViewId("comments_back_btn"));
		commentsReplyBtn = findViewById(infoResource.getViewId("comments_reply_btn"));
		commentsListview = (PullToRefreshListView) findViewById(infoResource.getViewId("comments_listview"));
		commentsListview.setBackToTopView((ImageView) findViewById(infoResource.getViewId("comments_backtotop")));
		// The adapter gets replyModelList itself, so the task's clears and adds show after
		// notifyDataSetChanged without handing the list over again.
		comments1Adapter = new Comments1Adapter(this, replyModelList, commentsListview, mcAdHelper,
				LayoutInflater.from(this), COMMENTS_PAGESIZE);
		comments1Adapter.setInfoPostModel(infoPostModel);
		commentsListview.setAdapter(comments1Adapter);
	}

	@Override
	protected void initWidgetActions() {
		commentsBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		commentsReplyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Comments1Activity.this, Detail1ReplyActivity.class);
				intent.putExtra("boardId", infoPostModel.getBoardId());
				intent.putExtra("topicId", infoPostModel.getTopicId());
				// The request code is not checked in onActivityResult; any RESULT_OK reloads the
				// list.
				startActivityForResult(intent, 0);
			}
		});
		commentsListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A reload starts again at page 1 and drops the earlier ads, since the ad map is
				// keyed by page numbers that are now reused.
				page = 1;
				comments1Adapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
				execute(new CommentsAsyncTask());
			}
		});
		commentsListview.setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
			public void onRefresh() {
				execute(new CommentsAsyncTask());
			}
		});
		// Called only after both listeners are set, so the first load goes through the same reset
		// path as a pull.
		commentsListview.onRefresh();
	}

	/** A comment was written: the list is loaded again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			commentsListview.onRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps onPostExecute from running, so a late task does not touch the list or
		// views of a destroyed screen.
		for (AsyncTask task : asyncTaskList) {
			task.cancel(true);
		}
	}

	private void execute(CommentsAsyncTask task) {
		asyncTaskList.add(task);
		task.execute();
	}

	/** Asks for the ads of a loaded page and hands them to the adapter under the page. */
	private void loadAds(final int adPage, int size) {
		// The first page asks for refresh positions and later pages for more positions; both take
		// the number of comments this load added.
		List<Integer> positions = adPage == 1 ? MCPositionUtil.createRefreshPosition(3001, COMMENTS_PAGESIZE, size, 3)
				: MCPositionUtil.createMorePosition(3001, COMMENTS_PAGESIZE, size, 3);
		// adPage is final and captured, so the ads are filed under the page they were asked for
		// even though page is advanced right after this call.
		MCAdExhibitionHelper.getAdData(this, toString(), adPage == 1, positions, mcAdHelper, null, new MCAdGetViewDelegate() {
			public void updateMCAdView(List<AdModel> result) {
				comments1Adapter.getAdHashMap().put(adPage, result);
				comments1Adapter.notifyDataSetChanged();
			}
		}, appKey);
	}

	/** Loads the page in "page"; the first page replaces the list. */
	private class CommentsAsyncTask extends AsyncTask<Void, Void, List<PostsModel>> {

		@Override
		protected List<PostsModel> doInBackground(Void... params) {
			// Reads the page field when the task runs, so the page requested is whatever the
			// counter holds at that moment.
			return postsService.getPostsByDesc(infoPostModel.getBoardId(), infoPostModel.getTopicId(), page, COMMENTS_PAGESIZE);
		}

		@Override
		protected void onPostExecute(List<PostsModel> postsList) {
			commentsListview.onRefreshComplete();
			// An error comes back as a first entry that carries an error code. The list and page
			// stay as they were, and the bottom is reset so the user can try again.
			if (!postsList.isEmpty() && !StringUtil.isEmpty(postsList.get(0).getErrorCode())) {
				Toast.makeText(getApplicationContext(), MCForumErrorUtil.convertErrorCode(getApplicationContext(),
						postsList.get(0).getErrorCode()), Toast.LENGTH_SHORT).show();
				commentsListview.onBottomRefreshComplete(PullToRefreshListView.BOTTOM_MORE);
				return;
			}
			// Only page 1 clears the list, so later pages append below the comments already shown.
			if (page == 1) {
				replyModelList.clear();
			}
			int size = 0;
			for (PostsModel postsModel : postsList) {
				// The entry of type 1 is the article itself, carrying the number of comments.
				if (postsModel.getPostType() == 1) {
					totalNum = postsModel.getTotalNum();
				} else {
					// Each reply carries the total so the adapter can number floors from it; a
					// reply placed before the type-1 entry gets the total from the previous load.
					postsModel.getReply().setTotalNum(totalNum);
					replyModelList.add(postsModel.getReply());
					size++;
				}
			}
			comments1Adapter.notifyDataSetChanged();
			// A page that added no comments asks for no ads.
			if (size > 0) {
				loadAds(page, size);
			}
			// Advances even when the page held no comments.
			page++;
			setResult(RESULT_OK, new Intent().putExtra("repliesNum", totalNum));
			// For example, with a total of 25, 20 loaded gives BOTTOM_MORE, 25 loaded gives
			// BOTTOM_DONE, and none loaded gives BOTTOM_NO_DATA.
			commentsListview.onBottomRefreshComplete(replyModelList.isEmpty() ? PullToRefreshListView.BOTTOM_NO_DATA
					: replyModelList.size() < totalNum ? PullToRefreshListView.BOTTOM_MORE : PullToRefreshListView.BOTTOM_DONE);
		}
	}
}
