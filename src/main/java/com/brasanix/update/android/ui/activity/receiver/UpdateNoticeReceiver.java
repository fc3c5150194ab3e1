// Shell: its job comes with a later issue.
package com.brasanix.update.android.ui.activity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the user of a newer version of the app.
 */
public class UpdateNoticeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
