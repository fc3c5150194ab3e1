/*
 * Runs a forum home screen with four tabs, for the board list, feeds, new topics and hot topics,
 * paged through a ViewPager tied to a TabHost, plus a pop-up box for choosing what kind of post to
 * publish. onCreate finishes the earlier instances held in a static set and adds itself, and
 * onDestroy removes it, so opening the screen again closes older copies. initViews builds the tabs
 * and widgets, and initWidgetActions wires the buttons. The isShowPublishTypeBox flag records
 * whether the box and its transparent overlay are shown, and showPublishTypeBox changes both
 * together. Each publish choice passes through LoginInterceptor before its activity is started.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PublishAnnounceActivity;
import com.brasanix.base.android.ui.activity.PublishPollTopicActivity;
import com.brasanix.base.android.ui.activity.PublishTopicActivity;
import com.brasanix.base.android.ui.activity.adapter.TabsAdapter;
import com.brasanix.base.android.ui.activity.fragment.BoardListFragment;
import com.brasanix.base.android.ui.activity.fragment.HotTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.NewFeedsFragment;
import com.brasanix.base.android.ui.activity.fragment.NewTopicFragment;
import com.brasanix.base.android.ui.activity.service.LoginInterceptor;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeTopicFragmentActivity extends BaseFragmentActivity {
	private LayoutInflater inflater;

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TopicTabsAdapter mTabsAdapter;
	private Button backBtn;
	private TextView titleText;
	private Button publishBtn;
	private String hotTopic;
	private String newTopic;
	private String boardList;
	private String feeds;
	private UserService userService;
	public RelativeLayout publishTypeBox;
	private TextView publish;
	private TextView publishPoll;
	public RelativeLayout transparentLayout;
	private boolean isShowPublishTypeBox = false;
	private TextView publishAnnounce;
	/**
	 * Shared by all instances and created on first use in onCreate; it holds every instance that
	 * has been created and not yet destroyed.
	 */
	private static Set<HomeTopicFragmentActivity> activitys = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activitys == null) {
			activitys = new HashSet<HomeTopicFragmentActivity>();
		}
		// Every instance already in the set is finished before this one is added. Each finished
		// instance leaves the set in its own onDestroy, so the set does not grow with repeated
		// launches.
		for (HomeTopicFragmentActivity act : activitys) {
			act.finish();
		}
		activitys.add(this);
		// Restores the tab whose tag onSaveInstanceState stored. mTabHost is used here, so it must
		// already be set by initViews when super.onCreate returns, or this call dereferences null.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(this);
		userService = new UserServiceImpl(this);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_home_topic_fragment_activity"));

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		publishBtn = (Button) findViewById(resource.getViewId("mc_forum_publish_btn"));
		titleText = (TextView) findViewById(resource.getViewId("mc_forum_user_list_title_btn"));
		transparentLayout = (RelativeLayout) findViewById(resource.getViewId("mc_forum_transparent_box"));
		publishTypeBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_publish_type_box"));
		publish = (TextView) findViewById(resource.getViewId("mc_forum_publish_text"));
		publishPoll = (TextView) findViewById(resource.getViewId("mc_forum_publish_vote_text"));
		publishAnnounce = (TextView) findViewById(resource.getViewId("mc_forum_publish_announce_text"));
		// The TabHost is found by id rather than provided by a TabActivity, so setup() must run
		// before any tab is added to it.
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));

		mTabsAdapter = new TopicTabsAdapter(this, mTabHost, mViewPager);
		hotTopic = getResources()
				.getString(resource.getStringId("mc_forum_hot_topic"));
		newTopic = getResources().getString(
				resource.getStringId("mc_forum_new_topic"));
		boardList = getResources().getString(
				resource.getStringId("mc_forum_board_text"));
		feeds = getResources().getString(
				resource.getStringId("mc_forum_home_feeds"));

		// Tabs are added in this order, so positions 0 to 3 are board list, feeds, new topics and
		// hot topics. Each tab's tag is its localized label, which is also the value saved under
		// "tab".
		mTabsAdapter.addTab(mTabHost.newTabSpec(boardList).setIndicator(
				createTabView(boardList)), BoardListFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(feeds).setIndicator(
				createTabView(feeds)), NewFeedsFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(newTopic).setIndicator(
				createTabView(newTopic)), NewTopicFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(hotTopic).setIndicator(
				createTabView(hotTopic)), HotTopicFragment.class, null);

		// The announce option becomes visible only for a role number of 8 or more; otherwise it
		// keeps the visibility set in the layout.
		if (userService.getRoleNum() >= 8) {
			publishAnnounce.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	protected void initWidgetActions() {
		// Looking up "app_name" may throw, and the exception is ignored. If the lookup fails or
		// gives an empty title, the mc_forum_home_title string is used instead.
		String title = null;
		try {
			title = getString(resource.getStringId("app_name"));
		} catch (Exception e) {
		}

		if (StringUtil.isEmpty(title)) {
			title = getString(resource.getStringId("mc_forum_home_title"));
		}

		titleText.setText(title);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		publishBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the box: the first tap shows the box and overlay, and a second tap hides
				// both.
				if (!isShowPublishTypeBox) {
					showPublishTypeBox(true);
				} else {
					showPublishTypeBox(false);
				}
			}
		});

		publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is hidden before the login check. The target activity starts only when
				// LoginInterceptor returns true for PublishTopicActivity with an empty parameter
				// map.
				showPublishTypeBox(false);
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				if (LoginInterceptor.doInterceptorByDialog(
						HomeTopicFragmentActivity.this, resource,
						PublishTopicActivity.class, param)) {
					Intent intent = new Intent(HomeTopicFragmentActivity.this,
							PublishTopicActivity.class);
					startActivity(intent);
				}
				isShowPublishTypeBox = false;
			}
		});

		publishPoll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPublishTypeBox(false);
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				if (LoginInterceptor.doInterceptorByDialog(
						HomeTopicFragmentActivity.this, resource,
						PublishPollTopicActivity.class, param)) {
					Intent intent = new Intent(HomeTopicFragmentActivity.this,
							PublishPollTopicActivity.class);
					startActivity(intent);
				}
				isShowPublishTypeBox = false;
			}
		});

		// Any touch on the visible overlay closes the box. Returning false leaves the touch
		// unconsumed, so it still reaches other handlers.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (transparentLayout.getVisibility() == View.VISIBLE) {
					showPublishTypeBox(false);
				}
				return false;
			}
		});

		// Works like the topic and poll handlers but targets PublishAnnounceActivity, which can
		// only be reached when the role check in initViews made this option visible.
		publishAnnounce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPublishTypeBox(false);
				HashMap<String, Serializable> param = new HashMap<String, Serializable>();
				if (LoginInterceptor.doInterceptorByDialog(
						HomeTopicFragmentActivity.this, resource,
						PublishAnnounceActivity.class, param)) {
					Intent intent = new Intent(HomeTopicFragmentActivity.this,
							PublishAnnounceActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Acts only when the requested state differs from the flag, so repeated calls with the same
	 * value change nothing. The box and the overlay are always shown or hidden as a pair.
	 */
	private void showPublishTypeBox(boolean isShowPublishTypeBox) {

		if (this.isShowPublishTypeBox != isShowPublishTypeBox) {
			this.isShowPublishTypeBox = isShowPublishTypeBox;
			if (isShowPublishTypeBox) {
				publishTypeBox.setVisibility(View.VISIBLE);
				transparentLayout.setVisibility(View.VISIBLE);
			} else {
				publishTypeBox.setVisibility(View.GONE);
				transparentLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	/**
	 * Inflates the tab indicator layout with no parent and puts the given label in its text view.
	 */
	private View createTabView(String text) {
		View v = inflater
				.inflate(resource.getLayoutId("mc_forum_tabs_item"), null);
		TextView textView = (TextView) v.findViewById(resource
				.getViewId("mc_forum_tab_text"));
		textView.setText(text);
		return v;
	}

	/**
	 * Adds nothing to TabsAdapter; getItem returns the parent's fragment unchanged.
	 */
	public class TopicTabsAdapter extends TabsAdapter {
		public TopicTabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity, tabHost, pager);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = super.getItem(position);
			return fragment;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the publish box is visible, Back only hides the box and is consumed. Otherwise the
		// key goes to the default handling, which may close the activity.
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(publishTypeBox.getVisibility() == View.VISIBLE) {
				publishTypeBox.setVisibility(View.GONE);
				isConsumed = true;
			}
		}
		if(!isConsumed)
			isConsumed = super.onKeyDown(keyCode, event);
		return isConsumed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing this instance keeps later instances from calling finish on an activity that is
		// already gone.
		activitys.remove(this);
	}
}
