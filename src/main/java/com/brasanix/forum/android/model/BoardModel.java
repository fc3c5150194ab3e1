/*
 * Holds what a board list row shows for one board (id, name, image location, post and topic
 * counts, and the time of the last post) as plain fields; nothing is computed here.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A board, or in a two-a-row category the pair of boards of one row (boards).
 */
public class BoardModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long boardId;
	private String boardName;
	/**
	 * The class nests itself here, so a row and its boards share one type; null until set, and the
	 * list is kept by reference, not copied.
	 */
	private List<BoardModel> boards;
	/**
	 * A long timestamp, 0 until set.
	 */
	private long lastPostsDate;
	private String picPath;
	private String baseUrl;
	/**
	 * These three counts are ints, so each tops out at Integer.MAX_VALUE, and each is 0 until set.
	 */
	private int postsTotalNum;
	private int todayPostsNum;
	private int topicTotalNum;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public List<BoardModel> getBoards() {
		return boards;
	}

	public void setBoards(List<BoardModel> boards) {
		this.boards = boards;
	}

	public long getLastPostsDate() {
		return lastPostsDate;
	}

	public void setLastPostsDate(long lastPostsDate) {
		this.lastPostsDate = lastPostsDate;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getPostsTotalNum() {
		return postsTotalNum;
	}

	public void setPostsTotalNum(int postsTotalNum) {
		this.postsTotalNum = postsTotalNum;
	}

	public int getTodayPostsNum() {
		return todayPostsNum;
	}

	public void setTodayPostsNum(int todayPostsNum) {
		this.todayPostsNum = todayPostsNum;
	}

	public int getTopicTotalNum() {
		return topicTotalNum;
	}

	public void setTopicTotalNum(int topicTotalNum) {
		this.topicTotalNum = topicTotalNum;
	}
}
