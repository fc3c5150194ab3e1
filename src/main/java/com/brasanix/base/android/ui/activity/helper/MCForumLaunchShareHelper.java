package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;

import com.brasanix.share.android.activity.helper.MCShareLaunchShareHelper;

/**
 * The forum's way into the share module: hands a topic's, reply's or announcement's text on to
 * the share screen.
 */
public class MCForumLaunchShareHelper {

	public static void shareContent(String content, String picPath, String linkUrl, Context context) {
		MCShareLaunchShareHelper.shareContent(content, picPath, linkUrl, context);
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String linkUrl, String picPath,
			Context context) {
		MCShareLaunchShareHelper.shareContentWithImageUrl(content, imageUrl, linkUrl, picPath, context);
	}
}
