/*
 * Inherits the ad module's log methods and adds d, which writes straight to Android's debug log.
 */
package com.brasanix.forum.android.util;

import android.util.Log;

/**
 * The forum module's log calls: the ad module's, and debug output.
 */
public class MCLogUtil extends com.brasanix.ad.android.util.MCLogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
