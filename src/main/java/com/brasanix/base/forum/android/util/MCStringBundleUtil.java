/*
 * Picks the wording for a past time from the milliseconds between it and now, filling the count
 * into a string resource for minutes and hours.
 */
package com.brasanix.base.forum.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The ad module's placeholder filling, plus the wording of how long ago something happened.
 */
public class MCStringBundleUtil extends com.brasanix.ad.android.util.MCStringBundleUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * "never" for 0, "just now" within a minute, minutes or hours ago within a day, else the date.
	 */
	public static String timeToString(Context context, long time) {
		MCResource resource = MCResource.getInstance(context);
		long past = System.currentTimeMillis() - time;
		// time is tested before past, so 0 or a negative time reads as never; a future time gives
		// a negative past and so reads as just now.
		if (time <= 0) {
			return resource.getString("mc_forum_time_never");
		} else if (past < MINUTE) {
			return resource.getString("mc_forum_time_just_now");
		} else if (past < HOUR) {
			// Integer division rounds down: past 150000 ms gives "2" minutes, and 5400000 ms gives
			// "1" hour.
			return resolveString(resource.getStringId("mc_forum_time_minutes_ago"), "" + past / MINUTE, context);
		} else if (past < 24 * HOUR) {
			return resolveString(resource.getStringId("mc_forum_time_hours_ago"), "" + past / HOUR, context);
		}
		// Anything a day old or older is shown as a date in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
