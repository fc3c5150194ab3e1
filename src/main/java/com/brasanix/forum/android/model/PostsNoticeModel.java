package com.brasanix.forum.android.model;

/**
 * A reply or mention notice.
 */
public class PostsNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
