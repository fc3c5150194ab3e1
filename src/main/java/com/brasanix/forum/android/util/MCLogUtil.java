package com.brasanix.forum.android.util;

import android.util.Log;

/**
 * The forum module's log calls.
 */
public class MCLogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
