/*
 * Shows a user's messages in tabs for reply notices, an optional at-mention tab and private
 * messages, paged through a ViewPager tied to a TabHost. The "messageTap" intent extra picks the
 * tab both at creation and in onNewIntent. MessageTabsAdapter stores the first fragment of each
 * kind it creates in activity fields and gives the two notice fragments a shared click listener
 * and an ad position. Those fields are then used to refresh fragments on a new intent, to send
 * MediaService requests when the page changes, and to route media broadcasts. A broadcast receiver
 * is registered in onStart and unregistered in onStop, and it passes each received sound model to
 * the fragment whose toString() equals the broadcast tag.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.PostsNoticeListAdapter;
import com.brasanix.base.android.ui.activity.adapter.TabsAdapter;
import com.brasanix.base.android.ui.activity.fragment.AtReplyMessageFragment;
import com.brasanix.base.android.ui.activity.fragment.MsgUserListFragment;
import com.brasanix.base.android.ui.activity.fragment.ReplyMessageFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.base.android.ui.activity.service.MediaService;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.SoundModel;

import java.util.List;

public class MessageFragmentActivity extends BaseFragmentActivity {
	LayoutInflater inflater;

	TabHost mTabHost;
	ViewPager mViewPager;
	MessageTabsAdapter mTabsAdapter;
	Button backBtn;
	String reply;
	String atReply;
	String msg;

	/**
	 * Holds one of the three notice ID constants read from the "messageTap" extra; any other value
	 * is treated as the reply tab.
	 */
	private int defaultTab = 0;

	private ReplyMessageFragment replyFragment = null;
	private AtReplyMessageFragment atReplyFragment = null;
	private MsgUserListFragment msgFragment = null;

	/**
	 * These IDs select a tab by its tag, not by its position, because the at-reply tab may be left
	 * out and then the positions shift.
	 */
	public static final int REPLY_NOTICE_ID = 0;
	public static final int AT_NOTICE_ID = 1;
	public static final int MSG_NOTICE_ID = 2;
	
	/**
	 * Shared by the reply and at-reply fragments. Each callback forwards the clicked view and
	 * model to MCForumHelper, together with this activity and its resource helper.
	 */
	PostsNoticeListAdapter.PostsNoticeClickListener postsNoticeClickListener = new PostsNoticeListAdapter.PostsNoticeClickListener() {
		
		@Override
		public void onUserHomeClick(View view, PostsNoticeModel model) {
			MCForumHelper.gotoUserInfo(MessageFragmentActivity.this, resource, model.getUserId());
		}
		
		@Override
		public void onReplyNoticeClick(View v, PostsNoticeModel model,
				long pageFrom) {
			MCForumHelper.onReplyClick(MessageFragmentActivity.this, resource, v, model, pageFrom);
		}
		
		@Override
		public void onPostsNoticeClick(View v, PostsNoticeModel model) {
			MCForumHelper.onPostsClick(MessageFragmentActivity.this, resource, v, model);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mTabHost must already have been set by initViews during super.onCreate, or restoring the
		// saved tab tag dereferences null.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
	}

	@Override
	protected void initData() {
		inflater = LayoutInflater.from(this);
		// When no "messageTap" extra is present, the reply tab (0) is used.
		defaultTab = getIntent().getIntExtra("messageTap", REPLY_NOTICE_ID);
	}

	@Override
	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_message_fragment_activity"));
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		backBtn = (Button) findViewById(resource.getViewId("mc_forum_back_btn"));
		mTabHost.setup();

		mViewPager = (ViewPager) findViewById(resource.getViewId("mc_forum_pager"));

		mTabsAdapter = new MessageTabsAdapter(this, mTabHost, mViewPager);

		reply = getResources().getString(
				resource.getStringId("mc_forum_warn_photo_reply_topic"));
		atReply = getResources().getString(
				resource.getStringId("mc_forum_mention_friends"));
		msg = getResources().getString(
				resource.getStringId("mc_forum_user_private_msg"));
		mTabsAdapter.addTab(mTabHost.newTabSpec(reply).setIndicator(
				createTabView(reply)), ReplyMessageFragment.class, null);
		// The at-reply tab is added only when MCForumHelper.setAtReplyMessageFragment returns
		// true. Without it, the private-message tab sits at position 1 instead of 2.
		if (MCForumHelper.setAtReplyMessageFragment(this)) {
			mTabsAdapter.addTab(mTabHost.newTabSpec(atReply).setIndicator(
					createTabView(atReply)), AtReplyMessageFragment.class, null);
		}

		mTabsAdapter.addTab(mTabHost.newTabSpec(msg).setIndicator(
				createTabView(msg)), MsgUserListFragment.class, null);

		if (defaultTab == AT_NOTICE_ID) {
			mTabHost.setCurrentTabByTag(atReply);
		} else if (defaultTab == MSG_NOTICE_ID) {
			mTabHost.setCurrentTabByTag(msg);
		} else {
			mTabHost.setCurrentTabByTag(reply);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses the running activity: switches to the requested tab and refreshes the matching
		// fragment. If that fragment has not yet been created through getItem, no refresh is
		// made.
		defaultTab = intent.getIntExtra("messageTap", REPLY_NOTICE_ID);
		if (defaultTab == AT_NOTICE_ID) {
			mTabHost.setCurrentTabByTag(atReply);
			if (atReplyFragment != null) {
				atReplyFragment.onRefreshs();
			}
		} else if (defaultTab == MSG_NOTICE_ID) {
			mTabHost.setCurrentTabByTag(msg);
			if (msgFragment != null) {
				msgFragment.onRefresh();
			}
		} else {
			mTabHost.setCurrentTabByTag(reply);
			if (replyFragment != null) {
				replyFragment.onRefreshs();
			}
		}
	}

	@Override
	protected void initWidgetActions() {

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected List<String> getAllImageURL() {
		return null;
	}

	private View createTabView(String text) {
		View v = inflater
				.inflate(resource.getLayoutId("mc_forum_tabs_item"), null);
		TextView textView = (TextView) v.findViewById(resource
				.getViewId("mc_forum_tab_text"));
		textView.setText(text);
		return v;
	}

	/**
	 * Tabs adapter that keeps the message fragments it creates and stops
	 * media playback of the fragments that are left when the page changes.
	 */
	public class MessageTabsAdapter extends TabsAdapter {
		public MessageTabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity, tabHost, pager);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = super.getItem(position);
			// Classes are compared exactly, so subclasses do not match, and only the first
			// instance of each kind is kept and configured. The ad position comes from a string
			// resource parsed with new Integer(String), so a resource value of "3" gives 3, while
			// a non-numeric value throws NumberFormatException.
			if (fragment.getClass() == ReplyMessageFragment.class) {
				if (replyFragment == null) {
					replyFragment = (ReplyMessageFragment) fragment;
					replyFragment
							.setPostsNoticeClickListener(postsNoticeClickListener);
					replyFragment.setAdPosition(new Integer(getResources()
							.getString(resource
									.getStringId("mc_forum_posts_notice_position"))));
				}
			} else if (fragment.getClass() == AtReplyMessageFragment.class) {
				if (atReplyFragment == null) {
					atReplyFragment = (AtReplyMessageFragment) fragment;
					atReplyFragment
							.setPostsNoticeClickListener(postsNoticeClickListener);
					atReplyFragment.setAdPosition(new Integer(getResources()
							.getString(resource
									.getStringId("mc_forum_posts_at_notice_position"))));
				}
			} else if (fragment.getClass() == MsgUserListFragment.class) {
				if (msgFragment == null) {
					msgFragment = (MsgUserListFragment) fragment;
				}
			}
			return fragment;
		}

		/**
		 * Keeps the pager in step with the tab bar by moving the pager to the index of the tab
		 * just chosen.
		 */
		@Override
		public void onTabChanged(String tabId) {
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Block focus on the tab widget while switching tabs so that
			// TabHost does not pull focus out of the ViewPager.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);

			// Positions are taken as 0 for reply, 1 for at-reply and anything else for private
			// messages. For each stored fragment whose page was not selected, a MediaService
			// request is sent with that fragment's toString() as the tag and status 6. Fragments
			// not created yet are skipped.
			if (position == 0) {
				if (atReplyFragment != null) {
					Intent intent = new Intent(MessageFragmentActivity.this,
							MediaService.class);
					intent.putExtra("service_tag", atReplyFragment.toString());
					intent.putExtra("service_status", 6);
					startService(intent);
				}
			} else if (position == 1) {
				if (replyFragment != null) {
					Intent intent = new Intent(MessageFragmentActivity.this,
							MediaService.class);
					intent.putExtra("service_tag", replyFragment.toString());
					intent.putExtra("service_status", 6);
					startService(intent);
				}
			} else {
				if (atReplyFragment != null) {
					Intent intent = new Intent(MessageFragmentActivity.this,
							MediaService.class);
					intent.putExtra("service_tag", atReplyFragment.toString());
					intent.putExtra("service_status", 6);
					startService(intent);
				}
				if (replyFragment != null) {
					Intent intent = new Intent(MessageFragmentActivity.this,
							MediaService.class);
					intent.putExtra("service_tag", replyFragment.toString());
					intent.putExtra("service_status", 6);
					startService(intent);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/**
		 * Overridden with an empty body, so this adapter destroys no pages, and the stored
		 * fragment references keep pointing at their instances.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sends MediaService a request with status 6, tagged with this activity's toString(), each
		// time the activity pauses.
		Intent intent = new Intent(this, MediaService.class);
		intent.putExtra("service_tag", toString());
		intent.putExtra("service_status", 6);

		startService(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is created once and reused across start and stop cycles. The action name
		// ends with the package name, so only broadcasts built for this package's name match.
		if (mediaPlayerBroadCastReceiver == null) {
			mediaPlayerBroadCastReceiver = new MediaPlayerBroadCastReceiver();
		}

		IntentFilter filter = new IntentFilter("com_brasanix_media_service"
				+ getPackageName());
		registerReceiver(mediaPlayerBroadCastReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Balances the registration made in onStart. The receiver is always non-null by now,
		// because onStart runs before onStop.
		if (mediaPlayerBroadCastReceiver != null) {
			this.unregisterReceiver(mediaPlayerBroadCastReceiver);
		}
	}

	private MediaPlayerBroadCastReceiver mediaPlayerBroadCastReceiver = null;

	public class MediaPlayerBroadCastReceiver extends BroadcastReceiver {
		/**
		 * Both fields hold values from the most recent broadcast only; they are overwritten on
		 * each onReceive.
		 */
		private SoundModel currSoundModel = null;
		private String tag;

		@Override
		public void onReceive(Context context, Intent intent) {

			tag = intent.getStringExtra("service_tag");

			if (tag != null) {
				// The tag is matched against the reply and at-reply fragments' toString() values
				// to find which one should update its play image; a fragment not made yet has
				// no sound playing.
				if ((replyFragment != null && tag.equals(replyFragment.toString()))
						|| (atReplyFragment != null && tag.equals(atReplyFragment.toString()))) {

					// The sound model is read only when the tag matches a stored fragment. The
					// reply fragment is checked first, so the else branch is reached only when the
					// tag matched the at-reply fragment, which is then non-null.
					currSoundModel = (SoundModel) intent
							.getSerializableExtra("service_model");

					if (replyFragment != null && tag.equals(replyFragment.toString())) {
						replyFragment.updateReceivePlayImg(currSoundModel);
					} else {
						atReplyFragment.updateReceivePlayImg(currSoundModel);
					}
				}
			}
		}
	}

}
