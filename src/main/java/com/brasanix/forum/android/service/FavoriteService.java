/*
 * Declares adding and removing a topic as a favourite, each by topic and board id, and reading the
 * user's favourites one page at a time.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.TopicModel;

import java.util.List;

public interface FavoriteService {
	/** null on success, else an error code. */
	String addFavoriteTopic(long topicId, long boardId);

	/** null on success, else an error code. */
	String delFavoriteTopic(long topicId, long boardId);

	/** The logged-in user's favourite topics, newest first; hasNext on the first. */
	List<TopicModel> getUserFavoriteList(int page, int pageSize);
}
