/*
 * Shows the topics of infoTopicList as swipeable fragment pages and binds the inherited toolbar to
 * whichever page is current. initData builds the fragment adapter from the list the base class
 * prepared. initViews inflates the layout, moves the pager to the opened topic and looks up the
 * toolbar views. initWidgetActions adds the page listener, a refresh button and a replies action
 * that replaces the base one. Each page change updates currentPosition, asks the global helper for
 * more info and calls onSelected, which reloads the favor, share and reply counts from the post
 * cache.
 */
package com.pelmevex.android.ui.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmevex.android.model.InfoPostModel;
import com.pelmevex.android.ui.activity.detail.adapter.Detail1FragmentAdapter;
import com.pelmevex.android.ui.activity.detail.fragment.BaseDetailFragment;
import com.pelmevex.android.ui.activity.detail.fragment.Detail1Fragment;
import com.pelmevex.android.ui.activity.helper.ABMGlobalHelper;

import java.util.Map;

public class Detail1FragmentActivity extends BaseDetailFragmentActivity implements BaseDetailFragment.OnDetailFragmentSelectedListener {
	private Detail1FragmentAdapter detail1Adapter;
	private ImageButton detail1RefreshBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// super.initData must run first because it fills infoTopicList, which the adapter
		// receives.
		super.initData();
		detail1Adapter = new Detail1FragmentAdapter(getSupportFragmentManager());
		detail1Adapter.setInfoTopicList(infoTopicList);

	}

	@Override
	protected void initViews() {
		setContentView(infoResource.getLayoutId("detail1_fragment_pager"));
		mPager = (ViewPager) findViewById(infoResource.getViewId("detail1_pager"));
		mPager.setAdapter(detail1Adapter);

		// Finds the opened topic by id. The loop does not stop at a match, so with duplicate ids
		// the last one wins. With no match, the pager stays on its default page and
		// currentPosition keeps its old value.
		for (int i = 0; i < infoTopicList.size(); i++) {
			if (infoTopicList.get(i).getTopicId() == infoTopicModel.getTopicId()) {
				mPager.setCurrentItem(i);
				currentPosition = i;
				// The page listener is not attached in this method, so more info for the starting
				// page is requested directly.
				ABMGlobalHelper.getInstance(getApplicationContext()).getMoreInfo(currentPosition);
			}
		}

		detailShareNum = (Button) findViewById(infoResource.getViewId("detail1_sharenum"));
		detailFavorNum = (Button) findViewById(infoResource.getViewId("detail1_favornum"));
		detailReplies = (Button) findViewById(infoResource.getViewId("detail1_replies"));

		detailCloseBtn = (ImageButton) findViewById(infoResource.getViewId("detail1_close_btn"));
		detailShareBtn = (ImageButton) findViewById(infoResource.getViewId("detail1_share_btn"));
		detailFavorBtn = (ImageButton) findViewById(infoResource.getViewId("detail1_favor_btn"));
		detailRepliesBtn = (ImageButton) findViewById(infoResource.getViewId("detail1_replies_btn"));
		detail1RefreshBtn = (ImageButton) findViewById(infoResource.getViewId("detail1_refresh_btn"));

	}

	@Override
	protected void initWidgetActions() {

		// The page listener is set before super.initWidgetActions attaches the shared toolbar
		// listeners.
		mPager.setOnPageChangeListener(new ViewPageChangeListener());
		super.initWidgetActions();
		
		if (detail1RefreshBtn != null) {
			detail1RefreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button stays disabled until onSelected sets it clickable again, which
					// blocks repeated refreshes in between.
					detail1RefreshBtn.setClickable(false);
					Detail1Fragment detail1Fragment = (Detail1Fragment) detail1Adapter.getItem(currentPosition);
					detail1Fragment.onRefresh(false);
				}

			});
		}

		// setOnClickListener replaces the listener that super attached. Replies here open
		// Detail1ReplyActivity with the board and topic ids instead of the base comment screen.
		if (detailRepliesBtn != null) {
			detailRepliesBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (infoPostModel != null) {
						Intent intent = new Intent();
						intent.setClass(Detail1FragmentActivity.this, Detail1ReplyActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("boardId", infoPostModel.getBoardId());
						bundle.putSerializable("topicId", infoPostModel.getTopicId());
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
						overridePendingTransition(infoResource.getAnimId("push_up_in"), 
						                          infoResource.getAnimId("press_on_out"));
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replaces the base handling: on RESULT_OK the current page is reloaded instead of reading
		// a reply count from the result.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Detail1Fragment detail1Fragment = (Detail1Fragment) detail1Adapter.getItem(currentPosition);
			detail1Fragment.onRefresh(false);
			break;
		default:
			break;
		}
	}

	private class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Runs on each page change: it keeps currentPosition in step, requests more info for that
		 * page and refreshes the toolbar.
		 */
		public void onPageSelected(int position) {
			currentPosition = position;
			ABMGlobalHelper.getInstance(getApplicationContext()).getMoreInfo(currentPosition);
			onSelected();
		}
	}

	/**
	 * Fills the toolbar from the cached post of the current topic. If that board has no cache map
	 * or the post is not cached yet, no model is kept and the counts are left unchanged.
	 */
	@Override
	public void onSelected() {
		long boardId = infoTopicList.get(currentPosition).getBoardId();
		long topicId = infoTopicList.get(currentPosition).getTopicId();
		Map<Long, InfoPostModel> postCacheMap = ABMGlobalHelper.getInstance(getApplicationContext())
		       .getAllPostCacheMap().get(boardId);
		infoPostModel = postCacheMap == null ? null : postCacheMap.get(topicId);

		if (infoPostModel != null) {
			mIsFavors = infoPostModel.getIsFavors();
			if (mIsFavors == 1) {
				detailFavorBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button11_selector"));
			} else {
				detailFavorBtn.setBackgroundResource(infoResource.getDrawableId("mc_forum_tools_bar_button12_selector"));
			}

			detailShareNum.setText("" + infoPostModel.getShareNum());
			detailFavorNum.setText("" + infoPostModel.getFavorNum());
			detailReplies.setText("" + infoPostModel.getReplies());
		}

		// Re-enabled even when no cached post is found, so refresh works again once this has run.
		detail1RefreshBtn.setClickable(true);

	}

	/**
	 * Left empty, so this callback has no effect here.
	 */
	@Override
	public void onCallPrevActivity() {
	}

}
