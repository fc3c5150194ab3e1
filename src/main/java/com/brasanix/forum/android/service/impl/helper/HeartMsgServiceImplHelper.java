/*
 * Reads the heartbeat answer, private message lists, sent-message confirmations and reply notices
 * into models. Failures use the BaseJsonHelper convention: a single-item list whose first model
 * carries the error code, or, for a sent message, the code set on the model passed in. getMessages
 * is shared by the heartbeat and chat readers, and getSound builds the sound model for messages
 * and notices.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.SoundModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the heartbeat answer, the notice lists and the private messages.
 */
public class HeartMsgServiceImplHelper extends BaseJsonHelper {

	/**
	 * The new private messages (at least one item); the first carries the notice counts and
	 * hbTime.
	 */
	public static List<HeartMsgModel> getHeartBeatList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			// A failed heartbeat still returns one item, which carries the error code.
			return errorList(new HeartMsgModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			List<HeartMsgModel> heartMsgList = getMessages(jsonObject);
			// An empty message list gets a blank model so the counts below always have an item to
			// ride on.
			if (heartMsgList.isEmpty()) {
				heartMsgList.add(new HeartMsgModel());
			}
			HeartMsgModel first = heartMsgList.get(0);
			// Counts missing from the answer default to 0.
			first.setHbTime(jsonObject.optInt("hb_time"));
			first.setReplyNoticeNum(jsonObject.optInt("reply_notice_num"));
			first.setRelationalNoticeNum(jsonObject.optInt("relational_notice_num"));
			first.setMsgTotalNum(jsonObject.optInt("msg_total_num"));
			return heartMsgList;
		} catch (Exception e) {
			return errorList(new HeartMsgModel(), JSON_ERROR);
		}
	}

	/** The messages of a chat, oldest first; a failed list is one item carrying errorCode. */
	public static List<HeartMsgModel> getMessageList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new HeartMsgModel(), errorCode);
		}
		try {
			return getMessages(new JSONObject(json));
		} catch (Exception e) {
			return errorList(new HeartMsgModel(), JSON_ERROR);
		}
	}

	private static List<HeartMsgModel> getMessages(JSONObject jsonObject) throws Exception {
		List<HeartMsgModel> messageList = new ArrayList<HeartMsgModel>();
		// list is required. When it is missing, the exception reaches the caller's catch and
		// becomes JSON_ERROR.
		JSONArray messages = jsonObject.getJSONArray(LIST);
		for (int i = 0; i < messages.length(); i++) {
			JSONObject obj = messages.getJSONObject(i);
			HeartMsgModel message = new HeartMsgModel();
			message.setMsgId(obj.optLong("msg_id"));
			// Reads from_user_id into the model's FormUserId field.
			message.setFormUserId(obj.optLong("from_user_id"));
			message.setContent(obj.optString("content"));
			message.setCreateDate(obj.optLong("create_date"));
			// A sound is attached only when sound_path is non-empty. The path is used as given,
			// with no baseurl added.
			if (obj.optString("sound_path").length() > 0) {
				message.setSoundModel(getSound(obj.optString("sound_path"), obj.optInt("sound_time")));
			}
			messageList.add(message);
		}
		return messageList;
	}

	/** The message as sent, with the id and time the server gave it, or carrying errorCode. */
	public static HeartMsgModel getSentMessage(String json, HeartMsgModel message) {
		// Changes and returns the model it was given. On success the model's error code is null.
		message.setErrorCode(formJsonRS(json));
		if (message.getErrorCode() == null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// msg_id and create_date are required. If either is missing, getLong throws and
				// the message gets JSON_ERROR, even though rs was 1.
				message.setMsgId(jsonObject.getLong("msg_id"));
				message.setCreateDate(jsonObject.getLong("create_date"));
				if (jsonObject.optString("sound_path").length() > 0) {
					message.setSoundModel(getSound(jsonObject.optString("sound_path"), jsonObject.optInt("sound_time")));
				}
			} catch (Exception e) {
				message.setErrorCode(JSON_ERROR);
			}
		}
		return message;
	}

	/**
	 * A page of notices: each reply's text and sound (content blocks type 0 and 5, paths under
	 * baseurl) and what it answers; the first carries the paging.
	 */
	public static List<PostsNoticeModel> getNoticeList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new PostsNoticeModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			String baseUrl = jsonObject.optString("baseurl");
			JSONArray notices = jsonObject.getJSONArray(LIST);
			List<PostsNoticeModel> noticeList = new ArrayList<PostsNoticeModel>();
			for (int i = 0; i < notices.length(); i++) {
				JSONObject obj = notices.getJSONObject(i);
				PostsNoticeModel notice = new PostsNoticeModel();
				notice.setReplyPostsId(obj.optLong("reply_posts_id"));
				notice.setTopicId(obj.optLong("topic_id"));
				notice.setBoardId(obj.optLong("board_id"));
				notice.setBoardName(obj.optString("board_name"));
				notice.setTopicSubject(obj.optString("topic_subject"));
				notice.setUserId(obj.optLong("user_id"));
				notice.setUserNickName(obj.optString("user_nick_name"));
				notice.setQuoteContent(obj.optString("quote_content"));
				notice.setReplyDate(obj.optLong("reply_date"));
				notice.setIsRead(obj.optInt("is_read"));
				StringBuilder text = new StringBuilder();
				// content is optional. Without it the notice has empty reply text and no sound.
				JSONArray content = obj.optJSONArray("content");
				for (int j = 0; content != null && j < content.length(); j++) {
					JSONObject block = content.getJSONObject(j);
					// Text blocks are joined without a separator, so "Hi" and " there" give "Hi
					// there".
					if (block.optInt("type") == 0) {
						text.append(block.optString("infor"));
					} else if (block.optInt("type") == 5) {
						String path = block.optString("infor");
						// A path starting with "http" is used as is. Any other path is appended to
						// baseurl, so "x/y" becomes baseUrl + "x/y". A later type-5 block replaces
						// an earlier block's sound.
						notice.setSoundModel(getSound(path.startsWith("http") ? path : baseUrl + path, block.optInt("time")));
					}
				}
				notice.setReplyContent(text.toString());
				// Paging comes from the top level of the answer, so every notice on the page
				// carries the same values.
				setPage(notice, jsonObject);
				noticeList.add(notice);
			}
			return noticeList;
		} catch (Exception e) {
			return errorList(new PostsNoticeModel(), JSON_ERROR);
		}
	}

	/**
	 * Pairs a ready sound path with its time value. Callers resolve the path before calling.
	 */
	private static SoundModel getSound(String path, int time) {
		SoundModel sound = new SoundModel();
		sound.setSoundPath(path);
		sound.setSoundTime(time);
		return sound;
	}
}
