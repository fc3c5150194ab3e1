// Shell: its job comes with a later issue.
package com.brasanix.base.android.ui.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plays the audio of posts and messages.
 */
public class MediaService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
