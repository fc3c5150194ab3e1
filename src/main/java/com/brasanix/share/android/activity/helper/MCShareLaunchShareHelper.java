// Shell: its job comes with a later issue.
package com.brasanix.share.android.activity.helper;

import android.content.Context;

/**
 * Opens the share screen for a text, a link and a picture.
 */
public class MCShareLaunchShareHelper {

	public static void shareContent(String content, String picPath, String linkUrl, Context context) {
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String linkUrl, String picPath, Context context) {
	}

	public static void shareContentWithImageFileAndUrl(String content, String imageFile, String imageUrl, String linkUrl, String picPath, Context context) {
	}
}
