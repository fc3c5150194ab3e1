/*
 * Wraps one row of a topic's post list, holding either the topic or a reply beside a type number
 * that tells which of the two to read.
 */
package com.brasanix.forum.android.model;

/**
 * One row of a topic's posts: postType 1 is the topic (its totalNum the reply count), any other a
 * reply.
 */
public class PostsModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * 0 until set, which counts as a reply.
	 */
	private int postType;
	private ReplyModel reply;
	private TopicModel topic;

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}

	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}
}
