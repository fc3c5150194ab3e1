/*
 * Forwards share requests unchanged to the share module's MCShareLaunchShareHelper, so the forum's
 * screens need no reference to that module. The two methods differ only in the extra image URL
 * passed along.
 */
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;

import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

/**
 * The forum's way into the share module: hands a topic's, reply's or announcement's text on to
 * the share screen.
 */
public class MCForumLaunchShareHelper {

	public static void shareContent(String content, String shareUrl, String appKey, Context context) {
		MCShareLaunchShareHelper.shareContent(content, shareUrl, appKey, context);
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String shareUrl, String appKey,
			Context context) {
		MCShareLaunchShareHelper.shareContentWithImageUrl(content, imageUrl, shareUrl, appKey, context);
	}
}
