// Shell: its job comes with a later issue.
package com.brasanix.update.android.os.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that looks for a newer version of the app.
 */
public class UpdateNoticeOSService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
