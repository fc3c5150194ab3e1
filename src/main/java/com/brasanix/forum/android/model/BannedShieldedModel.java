/*
 * Holds a ban or shield record for a user and board, with the board name, end date and reason, as
 * plain serializable values. The setters check nothing, so values such as endDate keep whatever
 * form the caller gives them.
 */
package com.brasanix.forum.android.model;

/**
 * A ban or shield of a user in a board (boardId 0: every board), lasting until endDate.
 */
public class BannedShieldedModel extends BaseModel {

	/**
	 * A fixed serialVersionUID keeps older serialized forms readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private long userId;
	private String nickname;
	private long boardId;
	private String boardName;
	private long endDate;
	private String reason;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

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

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
