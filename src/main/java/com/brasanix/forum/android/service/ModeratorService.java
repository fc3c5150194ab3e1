package com.brasanix.forum.android.service;

public interface ModeratorService {
	/** Whether the user is the logged-in user and moderates the board; needs no request. */
	boolean BoardPermission(long boardId, long userId);
}
