/*
 * Private messages and reply notices for the logged-in user, split between calls that go to the
 * server and calls that only read the messages kept on the device. getHeartBeatListByNet is the
 * only call that fills the device store. getHeartBeatListLocally and getMessageList therefore see
 * only what earlier heartbeats fetched, and they keep seeing it until updateMessage marks it read.
 * The notice lists and getChatMessageList page on the server and keep nothing on the device.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.HeartMsgModel;
import com.brasanix.forum.android.model.PostsNoticeModel;
import com.brasanix.forum.android.model.UserInfoModel;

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

	/** The replies to the user's topics and posts, newest first; listing page 1 marks them seen. */
	List<PostsNoticeModel> getReplyNoticeList(int page, int pageSize);

	/** The replies that @-mention the user, newest first; listing page 1 marks them seen. */
	List<PostsNoticeModel> getAtNoticeList(int page, int pageSize);

	/** The users the user has private messages with, the latest conversation first. */
	List<UserInfoModel> getMsgUserList();

	/** Up to count messages with the user, oldest first, leaving out the start newest ones. */
	List<HeartMsgModel> getChatMessageList(long chatUserId, int start, int count);

	/**
	 * Sends a text, or the sound recorded at audioPath (audioTime seconds); the message as the server
	 * keeps it, or carrying errorCode.
	 */
	HeartMsgModel sendMessage(long toUserId, String content, String audioPath, int audioTime);
}
