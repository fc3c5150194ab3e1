/*
 * Filled by PlazaServiceImplHelper.getSearchList, where board_id, topic_id and title must be
 * present.
 */
package com.brasanix.plaza.android.service.model;

import com.brasanix.ad.android.model.BaseModel;

/**
 * One result of a plaza search: an article of the app's boards.
 */
public class SearchModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long boardId;
	private long topicId;
	private String title;
	/**
	 * 0 only on an error entry, because parsing falls back to 1.
	 */
	private int sourceType;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}
}
