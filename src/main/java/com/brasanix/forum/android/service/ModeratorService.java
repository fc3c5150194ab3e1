/*
 * Moderator checks and the three topic switches a moderator can flip. BoardPermission reads only
 * the device, while the three switches ask the server and each returns null on success or an error
 * code.
 */
package com.brasanix.forum.android.service;

public interface ModeratorService {
	/** Whether the user is the logged-in user and moderates the board; needs no request. */
	boolean BoardPermission(long boardId, long userId);

	/** Tops the topic (top 1) or undoes it (0); null on success, else an error code. */
	String topTopic(long boardId, long topicId, int top);

	/** Marks the topic essence (1) or undoes it (0). */
	String essenceTopic(long boardId, long topicId, int essence);

	/** Closes the topic to replies (1) or opens it again (0). */
	String closeTopic(long boardId, long topicId, int close);
}
