package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;

import java.util.HashMap;
import java.util.List;

public class HeartMsgServiceImpl implements HeartMsgService {

	private Context context;

	public HeartMsgServiceImpl(Context context) {
		this.context = context;
	}

	/** A heartbeat does not count as use of the app (see BaseRestfulApiRequester.LAST_REQUEST_TIME). */
	public List<HeartMsgModel> getHeartBeatListByNet() {
		String json = BaseRestfulApiRequester.doBackgroundRequest(context, "forum/message/heartBeat.do",
				new HashMap<String, String>());
		List<HeartMsgModel> heartMsgList = HeartMsgServiceImplHelper.getHeartBeatList(json);
		if (heartMsgList.get(0).getErrorCode() == null) {
			HeartMsgDBUtil.getInstance(context).saveMessages(heartMsgList);
		}
		return heartMsgList;
	}

	public List<HeartMsgModel> getHeartBeatListLocally() {
		return HeartMsgDBUtil.getInstance(context).getUnreadMessages(0);
	}

	public List<HeartMsgModel> getMessageList(long chatUserId) {
		return HeartMsgDBUtil.getInstance(context).getUnreadMessages(chatUserId);
	}

	public void updateMessage(List<HeartMsgModel> heartMsgList) {
		HeartMsgDBUtil.getInstance(context).markRead(heartMsgList);
	}

	public String setUserBlack(int blackStatus, long currentUserId, long blackUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("blackStatus", "" + blackStatus);
		params.put("blackUserId", "" + blackUserId);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, "forum/user/black.do", params));
	}
}
