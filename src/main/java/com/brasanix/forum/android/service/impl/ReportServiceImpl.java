package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.service.ReportService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

import java.util.HashMap;

public class ReportServiceImpl implements ReportService {

	private Context context;

	public ReportServiceImpl(Context context) {
		this.context = context;
	}

	public String report(int type, long oid, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("oid", "" + oid);
		params.put("reason", reason);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, "forum/report/add.do", params));
	}
}
