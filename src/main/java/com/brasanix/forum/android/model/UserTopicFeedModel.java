/*
 * Holds one entry of a user's activity feed; ftype decides which of toUser, topic, reply and
 * replyQuote are meant to be read, and the others may be null.
 */
package com.brasanix.forum.android.model;

/**
 * One entry of a user's feed: ftype 2 a reply, 4 a follow, 9 a registration, others a topic.
 */
public class UserTopicFeedModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int ftype;
	/**
	 * A long timestamp, 0 until set.
	 */
	private long time;
	private UserInfoModel toUser;
	/**
	 * topic, reply and replyQuote reuse the list models and are kept by reference.
	 */
	private TopicModel topic;
	private ReplyModel reply;
	private ReplyModel replyQuote;

	public int getFtype() {
		return ftype;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public UserInfoModel getToUser() {
		return toUser;
	}

	public void setToUser(UserInfoModel toUser) {
		this.toUser = toUser;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}

	public ReplyModel getReplyQuote() {
		return replyQuote;
	}

	public void setReplyQuote(ReplyModel replyQuote) {
		this.replyQuote = replyQuote;
	}
}
