/*
 * Declares how the app gets the key that names its forum on the server.
 */
package com.brasanix.forum.android.service;

import android.content.Context;

public interface ForumService {
	/** The key that names this app's forum on the server (also the ad app key). */
	String getForumKey(Context context);
}
