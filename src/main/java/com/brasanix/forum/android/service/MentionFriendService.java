/*
 * Keeps each user's list of friends to offer for @-mentions, on the device only.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface MentionFriendService {
	/** The friends the user can @-mention, kept on the device. */
	List<UserInfoModel> getFroumMentionFriend(long userId);

	/**
	 * Adds the friend, or moves it to the end of the list.
	 */
	void addLocalForumMentionFriend(long userId, UserInfoModel friend);

	void deletedLocalForumMentionFriend(long userId, UserInfoModel friend);
}
