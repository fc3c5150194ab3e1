package com.brasanix.ad.android.util;

import android.content.Context;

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

}
