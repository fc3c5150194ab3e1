/*
 * Holds one entry of a report list, which groups the open reports on a single topic, reply or user
 * into one row keyed by type and oid.
 */
package com.brasanix.forum.android.model;

/**
 * The open reports on one thing: type 1 a topic, 2 a reply, 3 a user (oid its id); title is the
 * topic's title, the reply's text or the user's nickname; reason and createDate are the latest
 * report's.
 */
public class ReportModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * Read according to type: the same number may name a topic, a reply or a user.
	 */
	private long oid;
	/**
	 * A long, 0 until set; the class keeps this field for every type, user reports included.
	 */
	private long boardId;
	private String title;
	private String reason;
	private long createDate;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
}
