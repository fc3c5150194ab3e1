// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.helper;

import android.content.Context;

/**
 * Shares forum content through the share module.
 */
public class MCForumLaunchShareHelper {

	public static void shareContent(String content, String picPath, String linkUrl, Context context) {
	}
}
