/*
 * Pages through a board's article list with a ViewPager whose page count is the number of pages in
 * ABMGlobalHelper's page cache for the board. Every load goes through asyncGetInfoTopic, and
 * loadingTask allows only one at a time. When a load finishes, the pager is told its count
 * changed, the page numbers are refreshed and another load is tried from the current page.
 * Fragments are given only the board and a page number counted from 1.
 */
package com.pelmevex.android.ui.activity.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.util.StringUtil;
import com.pelmevex.android.constant.ABMInfoLayoutConstant;
import com.pelmevex.android.model.InfoTopicModel;
import com.pelmevex.android.ui.activity.BaseFragmentActivity;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;
import com.pelmevex.android.ui.activity.list.fragment.List3Fragment;

import java.util.List;
import java.util.Map;

/**
 * A board's article list (extra "boardModel"): one List3Fragment a page of LIST3_PAGESIZE articles,
 * taken from ABMGlobalHelper's page cache. The page after the last loaded one is loaded while the
 * last one shows, so the user can page on while the board has more.
 */
public class List3FragmentActivity extends BaseFragmentActivity implements List3Fragment.OnList3FragmentSelectedListener,
		ABMInfoLayoutConstant {

	private BoardModel boardModel;
	private ViewPager mPager;
	private List3FragmentAdapter list3Adapter;
	private ImageButton list3ReturnBtn;
	private TextView list3CurrentPage;
	private TextView list3PageSize;
	private ABMGlobalHelper.GetInfoTopicAsyncTask loadingTask;

	@Override
	protected void initData() {
		boardModel = (BoardModel) getIntent().getSerializableExtra("boardModel");
		list3Adapter = new List3FragmentAdapter(getSupportFragmentManager());
	}

	@Override
	protected void initViews() {
		setContentView(infoResource.getLayoutId("list3_fragment_pager"));
		list3ReturnBtn = (ImageButton) findViewById(infoResource.getViewId("list3_return_btn"));
		list3CurrentPage = (TextView) findViewById(infoResource.getViewId("list3_currentpage"));
		list3PageSize = (TextView) findViewById(infoResource.getViewId("list3_pagesize"));
		mPager = (ViewPager) findViewById(infoResource.getViewId("list3_pager"));
		mPager.setAdapter(list3Adapter);
		// Starts the first load. If the cache already holds pages from an earlier visit, they show
		// at once, and a load starts only when page 1 is the last one loaded and the board has
		// more.
		loadPageAfter(0);
	}

	@Override
	protected void initWidgetActions() {
		list3ReturnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				loadPageAfter(position);
				onSelected();
			}
		});
	}

	/** The pages of the board loaded so far, from 0. */
	private Map<Integer, List<InfoTopicModel>> loadedPages() {
		return ABMGlobalHelper.getInstance(getApplicationContext()).getAllTopicCacheMap().get(boardModel.getBoardId());
	}

	private int totalNum() {
		Map<Integer, List<InfoTopicModel>> pages = loadedPages();
		// The total is read from the first article of page 0; with no page 0 it is 0.
		return pages == null || pages.get(0) == null ? 0 : pages.get(0).get(0).getTotalNum();
	}

	/**
	 * Loads the next page when the page at position is the last loaded one and the board has more
	 * articles (the first page when none is loaded).
	 */
	private void loadPageAfter(int position) {
		int loaded = list3Adapter.getCount();
		// Skips while a load runs, when the page shown is not the last loaded, or when the loaded
		// pages cover the total: with LIST3_PAGESIZE 10, 3 pages loaded and a total of 25, 30 ≥
		// 25, so nothing loads.
		if (loadingTask != null || position < loaded - 1 || (loaded > 0 && loaded * LIST3_PAGESIZE >= totalNum())) {
			return;
		}
		// Asks for page loaded + 1, because the cache keys pages from 0 while the service counts
		// from 1: with pages 0 and 1 loaded, page 3 is requested.
		loadingTask = ABMGlobalHelper.getInstance(getApplicationContext()).asyncGetInfoTopic(boardModel.getBoardId(), loaded + 1,
				new ABMGlobalHelper.InfoTopicCallback() {
					public void onInfoTopicCallBack(List<InfoTopicModel> infoTopicList) {
						// Cleared first, so the next load can start even after this one failed.
						loadingTask = null;
						if (infoTopicList == null || infoTopicList.isEmpty()) {
							return;
						}
						if (!StringUtil.isEmpty(infoTopicList.get(0).getErrorCode())) {
							Toast.makeText(List3FragmentActivity.this,
									MCForumErrorUtil.convertErrorCode(List3FragmentActivity.this, infoTopicList.get(0).getErrorCode()),
									Toast.LENGTH_SHORT).show();
							return;
						}
						list3Adapter.notifyDataSetChanged();
						onSelected();
						// Tried again from the page now shown, in case the user reached the newest
						// page while this load ran.
						loadPageAfter(mPager.getCurrentItem());
					}
				});
		loadingTask.execute();
	}

	/** A page has been filled: shows which page of how many is current. */
	public void onSelected() {
		list3CurrentPage.setText("" + (mPager.getCurrentItem() + 1));
		// The page total is rounded up: a total of 25 with pages of 10 shows 3.
		list3PageSize.setText("" + (totalNum() + LIST3_PAGESIZE - 1) / LIST3_PAGESIZE);
	}

	private class List3FragmentAdapter extends FragmentPagerAdapter {

		public List3FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			Map<Integer, List<InfoTopicModel>> pages = loadedPages();
			// The count grows only as the cache gains pages, and notifyDataSetChanged then lets
			// the pager show them.
			return pages == null ? 0 : pages.size();
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment on each call; FragmentPagerAdapter asks only when it holds no
			// fragment for the position.
			List3Fragment fragment = List3Fragment.newInstance();
			fragment.setBoardModel(boardModel);
			fragment.setCurrentPage(position + 1);
			return fragment;
		}
	}
}
