package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.HeartMsgModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the heartbeat answer.
 */
public class HeartMsgServiceImplHelper extends BaseJsonHelper {

	/**
	 * The new private messages (at least one item); the first carries the notice counts and
	 * hbTime.
	 */
	public static List<HeartMsgModel> getHeartBeatList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new HeartMsgModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			List<HeartMsgModel> heartMsgList = new ArrayList<HeartMsgModel>();
			JSONArray messages = jsonObject.getJSONArray(LIST);
			for (int i = 0; i < messages.length(); i++) {
				JSONObject obj = messages.getJSONObject(i);
				HeartMsgModel message = new HeartMsgModel();
				message.setMsgId(obj.optLong("msg_id"));
				message.setFormUserId(obj.optLong("from_user_id"));
				message.setContent(obj.optString("content"));
				message.setCreateDate(obj.optLong("create_date"));
				heartMsgList.add(message);
			}
			if (heartMsgList.isEmpty()) {
				heartMsgList.add(new HeartMsgModel());
			}
			HeartMsgModel first = heartMsgList.get(0);
			first.setHbTime(jsonObject.optInt("hb_time"));
			first.setReplyNoticeNum(jsonObject.optInt("reply_notice_num"));
			first.setRelationalNoticeNum(jsonObject.optInt("relational_notice_num"));
			first.setMsgTotalNum(jsonObject.optInt("msg_total_num"));
			return heartMsgList;
		} catch (Exception e) {
			return errorList(new HeartMsgModel(), JSON_ERROR);
		}
	}
}
