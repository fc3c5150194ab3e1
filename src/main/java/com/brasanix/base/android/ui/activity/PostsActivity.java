/*
 * Fetches one page of a topic's posts on a background task and hands it to PostsListAdapter. It
 * then updates the footer pager bar from the total on the first post and requests ads for that
 * page. The pager bar calls back into goToPage. goToPage also runs for page 1 when the screen is
 * created and after a reply is sent from ReplyTopicActivity. The delegate given out for refreshing
 * calls it with the current page after a deletion.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.activity.delegate.MCAdGetViewDelegate;
import com.brasanix.ad.android.ui.activity.helper.MCAdExhibitionHelper;
import com.brasanix.ad.android.ui.activity.helper.MCAdHelper;
import com.brasanix.base.android.ui.activity.adapter.PostsListAdapter;
import com.brasanix.base.android.ui.activity.delegate.GoToPageDelegate;
import com.brasanix.base.android.ui.activity.delegate.ReplyRetrunDelegate;
import com.brasanix.base.android.ui.activity.view.MCFooterPagerBar;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.PostsModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.ForumServiceImpl;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A topic and its replies, newest first, page by page; the rows and their actions are
 * PostsListAdapter's. Extras as a topic row of a topic list gives them: boardId, boardName,
 * topicId, topicUserId, baseUrl, thumbnailImageUrl, type (1 poll), topic_stick, topic_essence and
 * close (the topic's status, 2 closed).
 */
public class PostsActivity extends BaseActivity implements GoToPageDelegate {

	/** Reloads the page shown, after a post was deleted. */
	public interface RefreshContentDelegate {
		/**
		 * Implemented by getRefreshContentDelegate, which reloads the page the pager bar shows.
		 */
		void refreshContent();
	}

	/**
	 * Posts per page, passed to the adapter, to the service and to the pager bar.
	 */
	private int pageSize = 20;
	private long boardId;
	private String boardName;
	private long topicId;
	private PostsListAdapter adapter;
	private MCAdHelper mcAdHelper;
	private MCFooterPagerBar pagerBar;
	private ListView listView;

	protected void initData() {
		Intent intent = getIntent();
		boardId = intent.getLongExtra("boardId", 0);
		boardName = intent.getStringExtra("boardName");
		topicId = intent.getLongExtra("topicId", 0);
		mcAdHelper = new MCAdHelper(this);
		// The adapter starts with an empty list; the first page arrives from goToPage(1) in
		// onCreate.
		adapter = new PostsListAdapter(this, new ArrayList<PostsModel>(), boardId, boardName,
				intent.getStringExtra("baseUrl"), intent.getStringExtra("thumbnailImageUrl"), mHandler,
				getLayoutInflater(), mcAdHelper, pageSize, intent.getIntExtra("type", 0),
				asyncTaskLoaderImage);
		adapter.setTop(intent.getIntExtra("topic_stick", 0));
		adapter.setEssence(intent.getIntExtra("topic_essence", 0));
		// The topic's stick, essence and close values come from the extras, each 0 when absent.
		adapter.setClose(intent.getIntExtra("close", 0));
	}

	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_posts_list_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(boardName);
		listView = (ListView) findViewById(resource.getViewId("mc_forum_posts_list_view"));
		pagerBar = new MCFooterPagerBar(this, this);
		// The footer is added before setAdapter, which ListView on older Android versions requires
		// for footer views.
		listView.addFooterView(pagerBar.getView());
		listView.setAdapter(adapter);
	}

	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only page 1 is loaded here; later pages come through the pager bar's calls to goToPage.
		goToPage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A reply sent from this topic shows at the top of its first page.
		ReplyTopicActivity.setReplyRetrunDelegate(new ReplyRetrunDelegate() {
			public void replyReturn() {
				pagerBar.goToPage(1);
			}
		});
	}

	public void goToPage(int page) {
		// Every call starts a new task, and each task's result is shown when it finishes.
		new ObtainPostsTask().execute(page);
	}

	public MCFooterPagerBar getPagerBar() {
		return pagerBar;
	}

	public RefreshContentDelegate getRefreshContentDelegate() {
		return new RefreshContentDelegate() {
			public void refreshContent() {
				// Reloads whichever page the pager bar shows when the delegate is called, not when
				// it was made.
				goToPage(pagerBar.getCurrentPage());
			}
		};
	}

	/** The writers of the posts shown, whom a reply may mention. */
	public List<UserInfoModel> getPostsUserList() {
		ArrayList<UserInfoModel> users = new ArrayList<UserInfoModel>();
		Set<Long> ids = new HashSet<Long>();
		// A post of type 1 takes its writer from the topic and any other from the reply; e.g. a
		// topic by user 7 with replies by 7 and 9 gives users 7 and 9, once each, in order of
		// first appearance.
		for (PostsModel posts : adapter.getPostsList()) {
			UserInfoModel user = new UserInfoModel();
			if (posts.getPostType() == 1) {
				user.setUserId(posts.getTopic().getUserId());
				user.setNickname(posts.getTopic().getUserNickName());
			} else {
				user.setUserId(posts.getReply().getReplyUserId());
				user.setNickname(posts.getReply().getUserNickName());
			}
			// HashSet.add returns false for an id already seen, so each writer is listed once, at
			// their first post.
			if (ids.add(user.getUserId())) {
				users.add(user);
			}
		}
		return users;
	}

	@Override
	protected List<String> getRecycledImgUrls() {
		// The icon URLs of the writers of the posts shown are the ones returned for recycling.
		return adapter.getAllUserIconURL(adapter.getPostsList());
	}

	private class ObtainPostsTask extends AsyncTask<Integer, Void, List<PostsModel>> {

		protected List<PostsModel> doInBackground(Integer... params) {
			return new PostsServiceImpl(PostsActivity.this).getPostsByDesc(boardId, topicId, params[0], pageSize);
		}

		protected void onPostExecute(List<PostsModel> result) {
			// Null or empty means no posts; the toast shows and the adapter keeps whatever list it
			// had.
			if (result == null || result.isEmpty()) {
				Toast.makeText(PostsActivity.this, resource.getString("mc_forum_no_data"), Toast.LENGTH_SHORT).show();
			} else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
				Toast.makeText(PostsActivity.this,
						MCForumErrorUtil.convertErrorCode(PostsActivity.this, result.get(0).getErrorCode()),
						Toast.LENGTH_SHORT).show();
			} else {
				// The pager bar gets the total post count from the first post, together with the
				// page size.
				pagerBar.updatePagerInfo(result.get(0).getTotalNum(), pageSize);
				adapter.setPostsList(result);
				// Ads are requested only after a page has loaded without error.
				requestAds();
			}
			// Runs in every branch, so the list redraws even when only a toast was shown.
			adapter.notifyDataSetChanged();
			// A page shows from its top.
			listView.setSelection(0);
		}
	}

	/** Asks for the page's ads: the topic's slot and the three reply slots, which the adapter reads under key 1. */
	private void requestAds() {
		// Clears the previous page's ads before the new ones arrive.
		adapter.setAdHashMap(new HashMap<Integer, List<AdModel>>());
		List<Integer> positions = new ArrayList<Integer>();
		// One topic slot comes from one resource value, then three reply slots are numbered in a
		// row from another; e.g. a value of 10 adds 10, 11 and 12.
		positions.add(Integer.valueOf(resource.getString("mc_forum_main_posts_position")));
		int postsPosition = Integer.valueOf(resource.getString("mc_forum_posts_position"));
		for (int i = 0; i < 3; i++) {
			positions.add(postsPosition + i);
		}
		MCAdExhibitionHelper.getAdData(this, toString(), true, positions, mcAdHelper, null, new MCAdGetViewDelegate() {
			public void updateMCAdView(List<AdModel> result) {
				HashMap<Integer, List<AdModel>> adHashMap = new HashMap<Integer, List<AdModel>>();
				adHashMap.put(1, result);
				// A fresh map replaces the empty one set at the start, and the list redraws with
				// the ads.
				adapter.setAdHashMap(adHashMap);
				adapter.notifyDataSetChanged();
			}
		}, new ForumServiceImpl().getForumKey(this));
	}
}
