package com.brasanix.forum.android.service;

public interface ReportService {
	/** type 1 topic, 2 reply, 3 user; null on success, else an error code. */
	String report(int type, long oid, String reason);
}
