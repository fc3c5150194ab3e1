/*
 * Holds one static ForumConfig for the whole process and forwards every screen hook to it. An app
 * changes the forum's behaviour by passing its own ForumConfig to setForumConfig before the
 * forum's screens call these methods. The launch and logout calls pair the start and stop of the
 * heart-beat service with the user's session.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.delegate.ForumConfig;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.os.service.helper.HeartBeatOSServiceHelper;
import com.brasanix.forum.android.service.impl.UserServiceImpl;

/**
 * The forum's entry points for the app that hosts it: starting and leaving the forum, and the
 * choices the app's ForumConfig makes for the forum's screens.
 */
public class MCForumHelper {

	/**
	 * This default config is used until setForumConfig replaces it. Because the field is static,
	 * every screen in the process shares the same instance.
	 */
	private static ForumConfig forumConfig = new ForumConfig();

	public static void setForumConfig(ForumConfig config) {
		// The new config takes effect for every hook called after this, on any screen, including
		// screens already open.
		forumConfig = config;
	}

	/** Starts what the forum runs in the background: the heart-beat service. */
	public static void prepareToLaunchForum(Context context) {
		// Call this before the forum's screens open, so the heart-beat service is already running
		// while they are in use.
		HeartBeatOSServiceHelper.startHeartBeatService(context);
	}

	/** Logs the user out and stops the forum's background work. */
	public static void LogoutForum(Context context) {
		// The logout goes through a fresh UserServiceImpl first, and the service is stopped
		// afterwards, both with the same context.
		new UserServiceImpl(context).logout();
		HeartBeatOSServiceHelper.stopHeartBeatService(context);
	}

	/**
	 * Each hook below passes its arguments through unchanged and returns the config's answer. None
	 * adds logic of its own, so any change of behaviour belongs in a ForumConfig subclass.
	 */
	public static boolean setUserHomePublishView(Activity activity) {
		return forumConfig.setUserHomePublishView(activity);
	}

	public static boolean setUserHomeRefreshBtn() {
		return forumConfig.setUserHomeRefreshBtn();
	}

	public static boolean onUserHomeSurroundTopic(Activity activity) {
		return forumConfig.onUserHomeSurroundTopic(activity);
	}

	public static boolean onUserHomeFindFriend(Activity activity) {
		return forumConfig.onUserHomeFindFriend(activity);
	}

	public static boolean setFroumManage(Activity activity) {
		return forumConfig.setFroumManage(activity);
	}

	public static boolean setAtReplyMessageFragment(Activity activity) {
		return forumConfig.setAtReplyMessageFragment(activity);
	}

	public static boolean onNoPicModel(Activity activity) {
		return forumConfig.onNoPicModel(activity);
	}

	public static void changeFavoritText(Activity activity, TextView favoritText) {
		forumConfig.changeFavoritText(activity, favoritText);
	}

	/**
	 * Returns the config's Intent for messageTap as it is. This class neither starts that Intent
	 * nor checks it.
	 */
	public static Intent onBeatClickListener(Activity activity, int messageTap) {
		return forumConfig.onBeatClickListener(activity, messageTap);
	}

	public static void onMessageClick(Activity activity) {
		forumConfig.onMessageClick(activity);
	}

	public static void onTopicClick(Activity activity, MCResource resource, View view, int type, long userId, UserInfoModel userInfoModel) {
		forumConfig.onTopicClick(activity, resource, view, type, userId, userInfoModel);
	}

	/**
	 * UserTopicFragmentActivity's user-home click also goes through here, so an override of
	 * gotoUserInfo changes where that click leads.
	 */
	public static void gotoUserInfo(Activity activity, MCResource resource, long userId) {
		forumConfig.gotoUserInfo(activity, resource, userId);
	}

	public static void onPostsClick(Activity activity, MCResource resource, View view, PostsNoticeModel model) {
		forumConfig.onPostsClick(activity, resource, view, model);
	}

	public static void onReplyClick(Activity activity, MCResource resource, View view, PostsNoticeModel model, long pageFrom) {
		forumConfig.onReplyClick(activity, resource, view, model, pageFrom);
	}
}
