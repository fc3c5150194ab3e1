/*
 * Builds and posts the update notification each time the broadcast arrives. The title and text
 * come from string resources, with the text filled in from the versionName extra, and a tap views
 * the address in the url extra. One number, 4, keys both the pending intent and the notification.
 */
package com.brasanix.update.android.ui.activity.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brasanix.ad.android.util.MCStringBundleUtil;
import com.brasanix.base.forum.android.util.MCResource;

/**
 * Tells the user of a newer version of the app (extras versionName and url): a notification whose
 * tap opens the download page.
 */
public class UpdateNoticeReceiver extends BroadcastReceiver {

	/**
	 * Used as both the request code and the notification id, so a later notice replaces the one
	 * shown, and its pending intent, rather than adding a second.
	 */
	public static final int UPDATE_NOTICE_ID = 4;

	@Override
	public void onReceive(Context context, Intent intent) {
		MCResource resource = MCResource.getInstance(context);
		String title = resource.getString("mc_update_notificaion_title");
		String text = MCStringBundleUtil.resolveString(resource.getStringId("mc_update_notification_text"),
				intent.getStringExtra("versionName"), context);
		// FLAG_UPDATE_CURRENT puts the new url into an existing pending intent with the same code.
		PendingIntent contentIntent = PendingIntent.getActivity(context, UPDATE_NOTICE_ID,
				new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url"))), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(context.getApplicationInfo().icon, text, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, text, contentIntent);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(UPDATE_NOTICE_ID, notification);
	}
}
