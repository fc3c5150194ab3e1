/*
 * Reads the list type and user from the intent, titles the screen and hands both to a
 * UserFollowFragment placed in its layout. The back button finishes the screen.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.fragment.UserFollowFragment;

import java.util.List;

/**
 * A user's ("userId") fans ("friendType" 1) or follows (2).
 */
public class FanOrFollowActivity extends BaseFragmentActivity {

	private int friendType;
	private long userId;

	protected void initData() {
		// Missing extras give the fans list (1) and user id 0.
		friendType = getIntent().getIntExtra("friendType", UserFollowFragment.FRIEND_TYPE_FAN);
		userId = getIntent().getLongExtra("userId", 0);
	}

	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_fan_and_follow_activity"));
		((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource.getString(
				friendType == UserFollowFragment.FRIEND_TYPE_FOLLOW ? "mc_forum_user_follows" : "mc_forum_user_fans"));
		UserFollowFragment fragment = new UserFollowFragment();
		// Both are set before the commit, so the fragment has them by the time it builds its views
		// and starts its first load.
		fragment.setFriendType(friendType);
		fragment.setUserId(userId);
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
