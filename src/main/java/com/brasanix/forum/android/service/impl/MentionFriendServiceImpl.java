/*
 * Keeps each user's mention list as a JSON array of user_id and nickname under
 * MENTION_FRIEND_CACHE plus the user id, so only those two fields survive. Every change reads the
 * whole list, edits it in memory and writes it back. The methods are synchronized, so two changes
 * through one instance cannot lose each other's edit. The lock is the instance, so separate
 * instances are not ordered against each other.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.constant.MentionFriendConstant;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.MentionFriendService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The users a user follows, kept on the device as the friends it can @-mention.
 */
public class MentionFriendServiceImpl implements MentionFriendService, MentionFriendConstant {

	private Context context;

	public MentionFriendServiceImpl(Context context) {
		this.context = context;
	}

	public synchronized List<UserInfoModel> getFroumMentionFriend(long userId) {
		List<UserInfoModel> friends = new ArrayList<UserInfoModel>();
		String json = SharedPreferencesDB.getInstance(context).getCache(MENTION_FRIEND_CACHE + userId);
		try {
			// No stored list reads as an empty array. A list that can't be parsed gives an empty
			// result, or the friends read before the bad entry.
			JSONArray array = new JSONArray(json == null ? "[]" : json);
			for (int i = 0; i < array.length(); i++) {
				UserInfoModel friend = new UserInfoModel();
				friend.setUserId(array.getJSONObject(i).optLong("user_id"));
				friend.setNickname(array.getJSONObject(i).optString("nickname"));
				friends.add(friend);
			}
		} catch (Exception e) {
		}
		return friends;
	}

	public synchronized void addLocalForumMentionFriend(long userId, UserInfoModel friend) {
		List<UserInfoModel> friends = getFroumMentionFriend(userId);
		// Removing by id first keeps one entry per friend and moves a re-added friend to the end:
		// ids [1, 2] plus 1 become [2, 1].
		remove(friends, friend.getUserId());
		friends.add(friend);
		save(userId, friends);
	}

	public synchronized void deletedLocalForumMentionFriend(long userId, UserInfoModel friend) {
		List<UserInfoModel> friends = getFroumMentionFriend(userId);
		remove(friends, friend.getUserId());
		save(userId, friends);
	}

	private void remove(List<UserInfoModel> friends, long friendId) {
		// Walking backwards lets remove(i) drop every match without skipping the element that
		// slides into slot i.
		for (int i = friends.size() - 1; i >= 0; i--) {
			if (friends.get(i).getUserId() == friendId) {
				friends.remove(i);
			}
		}
	}

	private void save(long userId, List<UserInfoModel> friends) {
		JSONArray array = new JSONArray();
		try {
			for (UserInfoModel friend : friends) {
				JSONObject obj = new JSONObject();
				obj.put("user_id", friend.getUserId());
				obj.put("nickname", friend.getNickname());
				array.put(obj);
			}
		} catch (Exception e) {
		}
		SharedPreferencesDB.getInstance(context).setCache(MENTION_FRIEND_CACHE + userId, array.toString());
	}
}
