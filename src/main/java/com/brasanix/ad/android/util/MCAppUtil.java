package com.brasanix.ad.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class MCAppUtil {

	/**
	 * 获取应用包名
	 * 
	 * @param context
	 */
	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 获取应用名称
	 * 
	 * @param context
	 */
	public static String getAppName(Context context) {
		// Returns the application label as displayed to the user.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Registers a receiver of the app's own broadcasts; from Android 13 on, other apps cannot send
	 * to it.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

}
