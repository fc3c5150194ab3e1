/*
 * Changes how the forum library's ForumConfig reacts to a tap on one of a user's topic lists. Two
 * list types go to this app's own screens, and every other type falls through to the library's
 * default.
 */
package com.pelmevex.android.ui.activity.delegate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brasanix.base.android.ui.activity.delegate.ForumConfig;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.UserInfoModel;
import com.pelmevex.android.ui.activity.UserMyFavorActivity;
import com.pelmevex.android.ui.activity.UserMyReplyActivity;

/**
 * This app's choices for the forum's screens: a user's favourites and replies are the app's own
 * screens.
 */
public class ForumConfigImpl extends ForumConfig {

	/** Type 2 opens the favourites, 0 the user's replies; other lists are the forum's. */
	@Override
	public void onTopicClick(Activity activity, MCResource resource, View view, int type, long userId, UserInfoModel userInfoModel) {
		if (type == 2) {
			activity.startActivity(new Intent(activity, UserMyFavorActivity.class));
		} else if (type == 0) {
			// The replies screen is given the tapped user's id as "userId"; the favourites screen
			// gets no extras.
			activity.startActivity(new Intent(activity, UserMyReplyActivity.class).putExtra("userId", userId));
		} else {
			super.onTopicClick(activity, resource, view, type, userId, userInfoModel);
		}
	}
}
