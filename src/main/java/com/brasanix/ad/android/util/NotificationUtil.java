/*
 * Gives each URL a notification id, starting at 1000 and going up by one per add. Once the counter
 * passes 1000000 it wraps to 1000. Adding the same URL again replaces its id. get returns -1 for
 * an unknown URL. The map is static and each constructor call replaces it.
 */
package com.brasanix.ad.android.util;

import com.brasanix.ad.android.constant.MCAdConstant;

import java.util.LinkedHashMap;

public class NotificationUtil implements MCAdConstant{

	private static NotificationUtil notificationUtil;
	private static LinkedHashMap<String, Integer> nfHashMap;
	private int notificationId;
	
	public static NotificationUtil getNotification() {
		if (notificationUtil == null) {
			notificationUtil = new NotificationUtil();
		}
		return notificationUtil;
	}
	
	public void remove(String url) {
		nfHashMap.remove(url);
	}

	public int add(String url) {
		if (notificationId > 1000000) {
			notificationId = 1000;
		}
		nfHashMap.put(url, notificationId);
		int tNotificationId = notificationId;
		notificationId++;
		return tNotificationId;
	}

	public int get(String url) {
		return nfHashMap.containsKey(url) ? nfHashMap.get(url) : -1;
	}

	public NotificationUtil() {
		nfHashMap = new LinkedHashMap<String, Integer>();
		notificationId = 1000;
	}
}
