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
		// Returns ApplicationInfo.name, which is null unless the manifest declares an Application
		// class name.
		return context.getApplicationInfo().name;
	}

}
