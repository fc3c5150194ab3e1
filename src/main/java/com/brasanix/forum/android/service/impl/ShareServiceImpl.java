/*
 * Tells the forum server that a topic was shared, by posting its board and topic ids and returning
 * null on success or the answer's error code.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.service.ShareService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

import java.util.HashMap;

public class ShareServiceImpl implements ShareService {

	private Context context;

	public ShareServiceImpl(Context context) {
		this.context = context;
	}

	public String addShareNum(long boardId, long topicId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("boardId", "" + boardId);
		params.put("topicId", "" + topicId);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, "forum/share/add.do", params));
	}
}
