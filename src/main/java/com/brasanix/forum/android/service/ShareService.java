/*
 * Tells the server a topic was shared, so its share count grows by one.
 */
package com.brasanix.forum.android.service;

public interface ShareService {
	/** Counts one share of the topic; null on success, else an error code. */
	String addShareNum(long boardId, long topicId);
}
