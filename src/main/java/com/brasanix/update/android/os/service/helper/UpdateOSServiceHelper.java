/*
 * Starts the update notice service with an Intent that names its class and carries any extras
 * given; a null bundle starts it with none. Stopping uses an equal Intent, so it reaches the same
 * service.
 */
package com.brasanix.update.android.os.service.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.update.android.os.service.UpdateNoticeOSService;

/**
 * Starts and stops the service that looks for a newer version of the app.
 */
public class UpdateOSServiceHelper {

	public static void startUpdateNoticeService(Context context, Bundle extras) {
		Intent intent = new Intent(context, UpdateNoticeOSService.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startService(intent);
	}

	public static void stopUpdateNoticeService(Context context) {
		context.stopService(new Intent(context, UpdateNoticeOSService.class));
	}
}
