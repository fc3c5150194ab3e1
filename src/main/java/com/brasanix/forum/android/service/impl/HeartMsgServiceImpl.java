/*
 * Implements the message service in two halves. Network calls post a form and hand the JSON to the
 * helpers, and the other calls go to HeartMsgDBUtil for messages kept on the device. The heartbeat
 * links the two: it saves each successful answer into that store, which the local calls then read
 * and mark without a request.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.util.Base64;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.HeartMsgDBUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.HeartMsgService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.HeartMsgServiceImplHelper;
import com.brasanix.forum.android.service.impl.helper.UserServiceImplHelper;
import com.brasanix.forum.android.util.MCLibIOUtil;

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
		// The helper puts the answer's error on the first item. Only an answer without one is
		// saved, so a failed poll leaves the store as it was.
		if (heartMsgList.get(0).getErrorCode() == null) {
			HeartMsgDBUtil.getInstance(context).saveMessages(heartMsgList);
		}
		return heartMsgList;
	}

	public List<HeartMsgModel> getHeartBeatListLocally() {
		// Id 0 asks the store for unread messages from every user, while getMessageList narrows
		// them to one user.
		return HeartMsgDBUtil.getInstance(context).getUnreadMessages(0);
	}

	public List<HeartMsgModel> getMessageList(long chatUserId) {
		return HeartMsgDBUtil.getInstance(context).getUnreadMessages(chatUserId);
	}

	public void updateMessage(List<HeartMsgModel> heartMsgList) {
		// Only the device store changes; nothing is sent to the server.
		HeartMsgDBUtil.getInstance(context).markRead(heartMsgList);
	}

	public String setUserBlack(int blackStatus, long currentUserId, long blackUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("blackStatus", "" + blackStatus);
		params.put("blackUserId", "" + blackUserId);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, "forum/user/black.do", params));
	}

	public List<PostsNoticeModel> getReplyNoticeList(int page, int pageSize) {
		return getNoticeList("forum/message/replyNotice.do", page, pageSize);
	}

	public List<PostsNoticeModel> getAtNoticeList(int page, int pageSize) {
		return getNoticeList("forum/message/atNotice.do", page, pageSize);
	}

	/**
	 * Reply and @ notices share this method: the same page form and parser, with only the endpoint
	 * differing.
	 */
	private List<PostsNoticeModel> getNoticeList(String path, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		return HeartMsgServiceImplHelper.getNoticeList(BaseRestfulApiRequester.doPostRequest(context, path, params));
	}

	public List<UserInfoModel> getMsgUserList() {
		return UserServiceImplHelper.getUserList(BaseRestfulApiRequester.doPostRequest(context,
				"forum/message/userList.do", new HashMap<String, String>()));
	}

	public List<HeartMsgModel> getChatMessageList(long chatUserId, int start, int count) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chatUserId", "" + chatUserId);
		params.put("start", "" + start);
		params.put("count", "" + count);
		return HeartMsgServiceImplHelper.getMessageList(BaseRestfulApiRequester.doPostRequest(context,
				"forum/message/list.do", params));
	}

	public HeartMsgModel sendMessage(long toUserId, String content, String audioPath, int audioTime) {
		// The message is filled in here with the sender id from the device session and the text,
		// then handed to the helper with the answer, so the helper can complete it.
		HeartMsgModel message = new HeartMsgModel();
		message.setFormUserId(SharedPreferencesDB.getInstance(context).getUserId());
		message.setContent(content);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toUserId", "" + toUserId);
		params.put("content", content);
		// A null path sends text only, and then audioTime is not sent either.
		if (audioPath != null) {
			try {
				// The whole file is read into memory and sent as one base64 field; NO_WRAP keeps
				// line breaks out of the form value.
				params.put("audio", Base64.encodeToString(MCLibIOUtil.readFile(audioPath), Base64.NO_WRAP));
				params.put("audioTime", "" + audioTime);
			} catch (Exception e) {
				// Any read or encode failure returns the prepared message with audio_fail and
				// makes no request.
				message.setErrorCode("audio_fail");
				return message;
			}
		}
		return HeartMsgServiceImplHelper.getSentMessage(BaseRestfulApiRequester.doPostRequest(context,
				"forum/message/send.do", params), message);
	}
}
