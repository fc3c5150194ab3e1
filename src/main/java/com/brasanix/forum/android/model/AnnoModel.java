/*
 * Adds an announcement's id, author and start date to everything TopicModel carries; the accessors
 * store and return values unchanged.
 */
package com.brasanix.forum.android.model;

/**
 * An announcement of a board (board 0: of the whole forum).
 */
public class AnnoModel extends TopicModel {

	private static final long serialVersionUID = 1L;

	private long annoId;
	private String author;
	private long annoStartDate;

	public long getAnnoId() {
		return annoId;
	}

	public void setAnnoId(long annoId) {
		this.annoId = annoId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getAnnoStartDate() {
		return annoStartDate;
	}

	public void setAnnoStartDate(long annoStartDate) {
		this.annoStartDate = annoStartDate;
	}
}
