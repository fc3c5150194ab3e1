/*
 * Looks up the forum key as the string resource mc_forum_key through MCResource, with no request.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.service.ForumService;

/**
 * Holds no state; the context comes with each call.
 */
public class ForumServiceImpl implements ForumService {

	/** The string resource mc_forum_key. */
	public String getForumKey(Context context) {
		return MCResource.getInstance(context).getString("mc_forum_key");
	}
}
