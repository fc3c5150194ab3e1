/*
 * Wraps the start and stop calls for HeartMsgOSService so callers need only a Context.
 */
package com.brasanix.forum.android.os.service.helper;

import android.content.Context;
import android.content.Intent;

import com.brasanix.forum.android.os.service.HeartMsgOSService;

/**
 * Starts and stops the forum's heart-beat service, which polls the notice counts.
 */
public class HeartBeatOSServiceHelper {

	public static void startHeartBeatService(Context context) {
		// Targets the service by class, so the intent reaches only this app's component.
		Intent intent = new Intent(context, HeartMsgOSService.class);
		// The notifications the counts bring show the app's own icon.
		intent.putExtra(HeartMsgOSService.APP_ICON_GET_INTENT, context.getApplicationInfo().icon);
		// Calling this again while the service runs delivers the intent to the running instance
		// instead of creating a second one.
		context.startService(intent);
	}

	public static void stopHeartBeatService(Context context) {
		context.stopService(new Intent(context, HeartMsgOSService.class));
	}
}
