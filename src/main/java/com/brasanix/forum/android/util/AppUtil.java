/*
 * Resolves the application's label through the package manager and turns it into a plain string.
 */
package com.brasanix.forum.android.util;

import android.content.Context;

/**
 * Facts about the running app.
 */
public class AppUtil {

	/**
	 * The app's label as the launcher shows it.
	 */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
