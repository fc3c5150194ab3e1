/*
 * Declares how callers get the board tree: from the copy on the device, from the server, or by
 * refreshing the copy without a result.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ForumModel;

public interface BoardService {
	/** The boards last loaded from the server, kept on the device; null when none are kept. */
	ForumModel getForumInfo();

	/** The boards from the server, kept on the device when they arrive; errorCode set on failure. */
	ForumModel getForumInfoByNet();

	/** Loads the boards from the server into the device's copy. */
	void updateForumInfo();
}
