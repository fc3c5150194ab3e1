/*
 * Holds the hooks an app that hosts the forum may override to change the user home, the message
 * screen and notice navigation. The boolean methods are switches the forum screens ask for; the
 * Intent and click methods build and start the forum's own activities. onMessageClick goes through
 * onBeatClickListener, so an override of that one also changes where a message click leads.
 */
package com.brasanix.base.android.ui.activity.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.PostsActivity;
import com.brasanix.base.android.ui.activity.ReplyTopicActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.MessageFragmentActivity;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserTopicFragmentActivity;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.pelmevex.android.ui.activity.UserHomeFragmentActivity;

import java.util.ArrayList;

/**
 * What an app that hosts the forum may change in it, through MCForumHelper.setForumConfig. These
 * defaults are the forum's own behaviour.
 */
public class ForumConfig {

	/** Whether the user home hides its publish entries. */
	public boolean setUserHomePublishView(Activity activity) {
		return false;
	}

	/** Whether the user's own home shows a refresh button in place of back. */
	public boolean setUserHomeRefreshBtn() {
		return false;
	}

	/** Whether the user home hides "nearby". */
	public boolean onUserHomeSurroundTopic(Activity activity) {
		return false;
	}

	/** Whether the user home hides "find friends". */
	public boolean onUserHomeFindFriend(Activity activity) {
		return false;
	}

	/** Whether an admin's home offers forum management. */
	public boolean setFroumManage(Activity activity) {
		return true;
	}

	/** Whether the message screen has an @-reply tab. */
	public boolean setAtReplyMessageFragment(Activity activity) {
		return true;
	}

	/** Whether the app handles the no-picture offer itself (then the forum does not ask). */
	public boolean onNoPicModel(Activity activity) {
		return false;
	}

	/** Lets the app name the favourites entry of the user home its own way. */
	public void changeFavoritText(Activity activity, TextView favoritText) {
	}

	/** The screen a heart-beat notification opens: the message screen on tab messageTap. */
	public Intent onBeatClickListener(Activity activity, int messageTap) {
		// The tab index travels in the "messageTap" extra, which is what MessageFragmentActivity
		// reads to pick its tab.
		Intent intent = new Intent(activity, MessageFragmentActivity.class);
		intent.putExtra("messageTap", messageTap);
		return intent;
	}

	public void onMessageClick(Activity activity) {
		// This goes through onBeatClickListener rather than building its own Intent, so an app
		// that overrides that method sends message clicks to its own screen too; here it opens the
		// reply-notice tab.
		activity.startActivity(onBeatClickListener(activity, MessageFragmentActivity.REPLY_NOTICE_ID));
	}

	/** A list of the user's posts: type 1 its topics, 0 its replies (2, favourites, is the app's). */
	public void onTopicClick(Activity activity, MCResource resource, View view, int type, long userId, UserInfoModel userInfoModel) {
		Intent intent = new Intent(activity, UserTopicFragmentActivity.class);
		// The list screen reads the type from the "replyTopic" key, so type 1 gives the topics
		// list and 0 the replies list.
		intent.putExtra("replyTopic", type);
		intent.putExtra("userId", userId);
		// Only the nickname is read from the model, and it must not be null here.
		intent.putExtra("nickName", userInfoModel.getNickname());
		activity.startActivity(intent);
	}

	/** The user's home. */
	public void gotoUserInfo(Activity activity, MCResource resource, long userId) {
		// Only the user id goes along; the home screen loads the rest itself.
		activity.startActivity(new Intent(activity, UserHomeFragmentActivity.class).putExtra("userId", userId));
	}

	/** A notice's topic opens in the topic screen. */
	public void onPostsClick(Activity activity, MCResource resource, View view, PostsNoticeModel model) {
		Intent intent = new Intent(activity, PostsActivity.class);
		// These three extras are what the topic screen needs to load the notice's topic.
		intent.putExtra("boardId", model.getBoardId());
		intent.putExtra("boardName", model.getBoardName());
		intent.putExtra("topicId", model.getTopicId());
		activity.startActivity(intent);
	}

	/**
	 * Answering a notice opens the reply screen on the notice's reply, quoting it; pageFrom names
	 * the notice the answer comes from.
	 */
	public void onReplyClick(Activity activity, MCResource resource, View view, PostsNoticeModel model, long pageFrom) {
		// The reply screen gets a one-entry list holding the notice's author, made from the
		// notice's id and nickname instead of a loaded profile.
		ArrayList<UserInfoModel> postsUserList = new ArrayList<UserInfoModel>();
		UserInfoModel replier = new UserInfoModel();
		replier.setUserId(model.getUserId());
		replier.setNickname(model.getUserNickName());
		postsUserList.add(replier);
		Intent intent = new Intent(activity, ReplyTopicActivity.class);
		intent.putExtra("boardId", model.getBoardId());
		intent.putExtra("boardName", model.getBoardName());
		intent.putExtra("topicId", model.getTopicId());
		// The answer goes to the notice's own reply post rather than to the topic's first post.
		intent.putExtra("toReplyId", model.getReplyPostsId());
		intent.putExtra("pageFrom", pageFrom);
		intent.putExtra("isQuoteTopic", true);
		// An ArrayList goes in as a Serializable extra, so its UserInfoModel entries travel with
		// the Intent.
		intent.putExtra("postsUserList", postsUserList);
		activity.startActivity(intent);
	}
}
