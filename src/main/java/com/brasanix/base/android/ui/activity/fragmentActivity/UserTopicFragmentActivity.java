/*
 * Picks one of three fragments from the "replyTopic" extra and places it in the user fragment
 * container. The surround list reports row clicks back to this screen as its FriendsClickListener.
 * The topic and reply lists are bound to the user id and nick name from the intent. Row clicks
 * open the user's home through MCForumHelper, or a chat room with that user. initData must run
 * before initViews so the mode is known.
 */
package com.brasanix.base.android.ui.activity.fragmentActivity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.adapter.FriendAdapter;
import com.brasanix.base.android.ui.activity.fragment.UserGenericTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserReplyTopicFragment;
import com.brasanix.base.android.ui.activity.fragment.UserSurroundFragment;
import com.brasanix.base.android.ui.activity.fragment.UserTopicFragment;
import com.brasanix.base.android.ui.activity.helper.MCForumHelper;
import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

/**
 * A user's ("userId", "nickName") lists: "replyTopic" 1 its topics, 0 its replies, 3 the users
 * near the logged-in user.
 */
public class UserTopicFragmentActivity extends BaseFragmentActivity implements FriendAdapter.FriendsClickListener {

	/**
	 * These values match the "replyTopic" extra. The value 2 is not used, and initViews sends any
	 * value other than 0 and 3 to the topic list.
	 */
	public static final int USER_REPLY = 0;
	public static final int USER_TOPIC = 1;
	public static final int USER_SURROUND = 3;

	private int replyTopic;

	protected void initData() {
		// When the extra is absent, the screen shows the user's topics.
		replyTopic = getIntent().getIntExtra("replyTopic", USER_TOPIC);
	}

	protected void initViews() {
		setContentView(resource.getLayoutId("mc_forum_user_topic_fragment_activity"));
		Fragment fragment;
		if (replyTopic == USER_SURROUND) {
			UserSurroundFragment surroundFragment = new UserSurroundFragment();
			surroundFragment.setFriendsClickListener(this);
			fragment = surroundFragment;
			((TextView) findViewById(resource.getViewId("mc_forum_title_text"))).setText(resource
					.getString("mc_forum_find_surround"));
		} else {
			// Any mode other than USER_REPLY reaches this point and gets UserTopicFragment,
			// including unknown values such as 2.
			UserGenericTopicFragment topicFragment = replyTopic == USER_REPLY ? new UserReplyTopicFragment()
					: new UserTopicFragment();
			// The user id is 0 when "userId" is missing, and the nick name is null when "nickName"
			// is missing.
			topicFragment.setUserId(getIntent().getLongExtra("userId", 0));
			topicFragment.setNickName(getIntent().getStringExtra("nickName"));
			fragment = topicFragment;
			// The topic lists have a title bar of their own.
			findViewById(resource.getViewId("mc_forum_top_bar_box")).setVisibility(View.GONE);
		}
		// Replaces a fragment restored with the screen, which lacks the user and listener set here.
		getSupportFragmentManager().beginTransaction().replace(resource.getViewId("mc_forum_user_fragment"), fragment).commit();
	}

	protected void initWidgetActions() {
		findViewById(resource.getViewId("mc_forum_back_btn")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void onUserHomeClick(View v, UserInfoModel model) {
		// The config held by MCForumHelper decides where the user's home opens, so an app's
		// ForumConfig changes this click too.
		MCForumHelper.gotoUserInfo(this, resource, model.getUserId());
	}

	public void onMsgChatRoomClick(View v, UserInfoModel model) {
		// The chat screen reads the other user's id and nick name from these two extras.
		Intent intent = new Intent(this, MsgChatRoomFragmentActivity.class);
		intent.putExtra("chatUserId", model.getUserId());
		intent.putExtra("chatUserNickname", model.getNickname());
		startActivity(intent);
	}

	protected List<String> getAllImageURL() {
		return null;
	}
}
