/*
 * Reads one flag from the intent, then shows a UserFollowFragment for the logged-in user, with the
 * title and friend type chosen by that flag. The back button closes the screen. initData must run
 * before initViews because both choices come from the flag.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragment.UserFollowFragment;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

import java.util.List;

/**
 * Finding friends: the users recommended to the logged-in user, or with "my_friedns" true the
 * users it follows.
 */
public class UserFriendsFragmentActivity extends BaseFragmentActivity {

	/**
	 * Set from the "my_friedns" extra and false when that extra is absent. It picks both the title
	 * string and the fragment's friend type.
	 */
	private boolean myFriends;

	protected void initData() {
		myFriends = getIntent().getBooleanExtra("my_friedns", false);
	}

	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_friends_fragment_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource.getString(
				myFriends ? "mc_forum_user_follows" : "mc_forum_find_friends"));
		// The fragment is configured through setters before the transaction. Replace, rather than
		// add, lets any fragment left in the container by a restored screen give way to this
		// configured one.
		UserFollowFragment fragment = new UserFollowFragment();
		fragment.setFriendType(myFriends ? UserFollowFragment.FRIEND_TYPE_FOLLOW : UserFollowFragment.FRIEND_TYPE_RECOMMEND);
		// The list owner is the logged-in user's id, read from UserServiceImpl at the moment the
		// view is built.
		fragment.setUserId(new UserServiceImpl(this).getLoginUserId());
		getSupportFragmentManager().beginTransaction().replace(resource.getViewId("mc_forum_user_fragment"), fragment).commit();
	}

	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected List<String> getAllImageURL() {
		return null;
	}
}
