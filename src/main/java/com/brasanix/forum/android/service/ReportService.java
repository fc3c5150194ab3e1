/*
 * Reports on topics, replies and users. Anyone can file one, and the users who may handle them
 * list the open ones and close them; the writes answer null on success or an error code.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.ReportModel;

import java.util.List;

public interface ReportService {
	/** type 1 topic, 2 reply, 3 user; null on success, else an error code. */
	String report(int type, long oid, String reason);

	/** The open reports the user may handle, one item per thing: type 1 topics and replies, 3 users. */
	List<ReportModel> getReportList(int type, int page, int pageSize);

	/** Closes the reports on the thing without acting on it; null on success, else an error code. */
	String cancelReport(int type, long oid);
}
