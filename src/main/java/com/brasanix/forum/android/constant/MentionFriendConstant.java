package com.brasanix.forum.android.constant;

/**
 * Constants of the @-mention friend list.
 */
public interface MentionFriendConstant {
	/** The local list of a user is kept in the forum prefs cache under this prefix and the user id. */
	String MENTION_FRIEND_CACHE = "mention_friend_";
}
