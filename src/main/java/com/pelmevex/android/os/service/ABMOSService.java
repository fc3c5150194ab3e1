/*
 * Starts each background service in turn; today only the update notice service, with no extras.
 */
package com.pelmevex.android.os.service;

import android.content.Context;

import com.brasanix.update.android.os.service.helper.UpdateOSServiceHelper;

/**
 * Starts the app's background services; the exit dialog stops them again.
 */
public class ABMOSService {

	public static void startOSService(Context context) {
		UpdateOSServiceHelper.startUpdateNoticeService(context, null);
	}
}
