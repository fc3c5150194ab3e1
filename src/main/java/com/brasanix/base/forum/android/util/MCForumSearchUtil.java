/*
 * Keeps a queue of search start times, oldest first, shared by all callers under the class lock;
 * isSearchEnable only checks, and monitorSearchAction records.
 */
package com.brasanix.base.forum.android.util;

import java.util.LinkedList;

/**
 * Limits searches to SEARCH_MAX_TIMES within SEARCH_PERIOD; each finished search is counted.
 */
public class MCForumSearchUtil {

	public static final int SEARCH_MAX_TIMES = 10;
	public static final long SEARCH_PERIOD = 60 * 1000L;

	private static final LinkedList<Long> searchTimes = new LinkedList<Long>();

	public static synchronized boolean isSearchEnable() {
		long now = System.currentTimeMillis();
		// Drops times that are at least SEARCH_PERIOD old. With 10 times kept and the oldest
		// exactly 60000 ms ago, that one goes and searching is allowed again.
		while (!searchTimes.isEmpty() && now - searchTimes.getFirst() >= SEARCH_PERIOD) {
			searchTimes.removeFirst();
		}
		return searchTimes.size() < SEARCH_MAX_TIMES;
	}

	public static synchronized void monitorSearchAction() {
		searchTimes.addLast(System.currentTimeMillis());
	}
}
