/*
 * Three static entry points that all end in shareContentWithImageFileAndUrl, which puts each
 * argument under its extra key, nulls included, and starts MCShareStatusActivity.
 */
package com.brasanix.share.android.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brasanix.android.constants.MCShareBrasaNixApiConstant;
import com.brasanix.share.android.activity.MCShareStatusActivity;

/**
 * Opens the share screen for a text, the link shared with it (shareUrl) and a picture (a file on
 * the device, else a URL). appKey names the app to the share-sync server; an empty one stands for
 * this app's key.
 */
public class MCShareLaunchShareHelper implements MCShareBrasaNixApiConstant {

	public static void shareContent(String content, String shareUrl, String appKey, Context context) {
		// A text-only share passes null for both the file and the URL, so the share screen shows
		// no picture.
		shareContentWithImageFileAndUrl(content, null, null, shareUrl, appKey, context);
	}

	public static void shareContentWithImageUrl(String content, String imageUrl, String shareUrl, String appKey, Context context) {
		shareContentWithImageFileAndUrl(content, null, imageUrl, shareUrl, appKey, context);
	}

	public static void shareContentWithImageFileAndUrl(String content, String imageFile, String imageUrl, String shareUrl,
			String appKey, Context context) {
		Intent intent = new Intent(context, MCShareStatusActivity.class);
		intent.putExtra(CONTENT, content);
		intent.putExtra(PHOTO_PATH, imageFile);
		intent.putExtra(PIC_PATH, imageUrl);
		intent.putExtra(SHARE_URL, shareUrl);
		intent.putExtra(APP_KEY, appKey);
		// Starting an activity from a context that is not an Activity, such as a service or the
		// application, requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
