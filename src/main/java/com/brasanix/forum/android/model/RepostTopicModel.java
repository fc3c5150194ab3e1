/*
 * Holds what a repost shows of the topic it forwards: the board, the author's nickname, the repost
 * time and the forwarded content in blocks.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * The topic a repost forwards.
 */
public class RepostTopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String boardName;
	private String nickName;
	/**
	 * A long timestamp, 0 until set.
	 */
	private long repostTime;
	/**
	 * Made of the same blocks as TopicModel's content and kept by reference; null until set.
	 */
	private List<TopicContentModel> repostContentList;

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getRepostTime() {
		return repostTime;
	}

	public void setRepostTime(long repostTime) {
		this.repostTime = repostTime;
	}

	public List<TopicContentModel> getRepostContentList() {
		return repostContentList;
	}

	public void setRepostContentList(List<TopicContentModel> repostContentList) {
		this.repostContentList = repostContentList;
	}
}
