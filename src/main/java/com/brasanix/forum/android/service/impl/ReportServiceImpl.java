/*
 * Sends content reports to the forum server and lets callers page through reported items and
 * withdraw a report. Each method builds a map of string form fields, posts it with
 * BaseRestfulApiRequester under the stored Context, and passes the raw answer to a helper that
 * turns it into a result.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.ReportModel;
import com.brasanix.forum.android.service.ReportService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.UserManageServiceImplHelper;

import java.util.HashMap;
import java.util.List;

public class ReportServiceImpl implements ReportService {

	private Context context;

	public ReportServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the answer has rs 1, otherwise the error code that
	 * BaseJsonHelper.formJsonRS reads from it. Numbers are sent as decimal strings, so type 2 and
	 * oid 105 go out as "2" and "105".
	 */
	public String report(int type, long oid, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("oid", "" + oid);
		params.put("reason", reason);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, "forum/report/add.do", params));
	}

	/**
	 * page and pageSize are forwarded unchecked. Reading the answer, failures included, is left to
	 * UserManageServiceImplHelper.getReportList.
	 */
	public List<ReportModel> getReportList(int type, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		return UserManageServiceImplHelper.getReportList(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/reportList.do", params));
	}

	/**
	 * Sends the same type and oid pair that report() uses, without a reason.
	 */
	public String cancelReport(int type, long oid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("oid", "" + oid);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/cancelReport.do", params));
	}
}
