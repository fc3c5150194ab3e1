package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.List;

public interface HeartMsgService {
	/**
	 * Asks the server for the notice counts and new private messages; the messages are kept on the
	 * device as unread. The first item carries the counts and hbTime.
	 */
	List<HeartMsgModel> getHeartBeatListByNet();

	/** All unread private messages kept on the device. */
	List<HeartMsgModel> getHeartBeatListLocally();

	/** The unread private messages from the given user. */
	List<HeartMsgModel> getMessageList(long chatUserId);

	/** Marks the messages as read. */
	void updateMessage(List<HeartMsgModel> heartMsgList);

	/** blackStatus 1 blacklists the user, 0 takes it off; null on success, else an error code. */
	String setUserBlack(int blackStatus, long currentUserId, long blackUserId);
}
