/*
 * Static helpers for screen size, unit conversion, time formatting and file extensions; the app
 * name and display sizes come straight from AppUtil and PhoneUtil.
 */
package com.pelmevex.android.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;

import com.brasanix.ad.android.util.PhoneUtil;
import com.brasanix.forum.android.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ABMInfoUtil {

	/** The app's label as the manifest gives it. */
	public static String getAppName(Context context) {
		return AppUtil.getAppName(context);
	}

	public static int getDisplayWidth(Activity activity) {
		return PhoneUtil.getDisplayWidth(activity);
	}

	public static int getDisplayHeight(Activity activity) {
		return PhoneUtil.getDisplayHeight(activity);
	}

	/** A size in the given unit (TypedValue.COMPLEX_UNIT_DIP, _SP ...) in pixels. */
	public static int getRawSize(FragmentActivity activity, int unit, int size) {
		// The float result is truncated: 10 dip at density 1.5 gives 15, and 3 dip at density 1.33
		// gives 3.
		return (int) TypedValue.applyDimension(unit, size, activity.getResources().getDisplayMetrics());
	}

	/** A time in milliseconds as date and minute. */
	public static String convertTime(long time) {
		// Uses the device's default time zone and locale, with a new formatter on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** What follows the last dot of a file name or URL, or "" when there is none. */
	public static String getExtensionName(String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		// Example: "archive.tar.gz" gives "gz", and a name ending in a dot gives "".
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
