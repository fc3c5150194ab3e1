/*
 * The format is picked by comparing calendar fields in the device's default time zone.
 * getFormatTimeByYear handles other years itself and passes the rest to getFormatTime, which tells
 * today apart from other days.
 */
package com.brasanix.forum.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time formats of the forum lists; every time is in milliseconds since 1970.
 */
public class DateUtil {

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Today's times show only the hour and minute, older ones the month and day too.
	 */
	public static String getFormatTime(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		// Both the year and the day of year must match; day of year alone would make the same date
		// last year count as today.
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			return new SimpleDateFormat("HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Like getFormatTime, but a time of an earlier year shows the year too.
	 */
	public static String getFormatTimeByYear(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Only the year is compared, so a time in a later year also shows its year.
		if (then.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		}
		return getFormatTime(time);
	}
}
