/*
 * Holds one reply notice as a flat record: board and topic appear both by id and by name, next to
 * the reply's id, author, text, quoted text, date and read flag.
 */
package com.brasanix.forum.android.model;

/**
 * A reply or mention notice: the reply (its text and sound) that userId wrote in the topic, what it
 * answers (quoteContent), and whether the user has seen it (isRead 1).
 */
public class PostsNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the reply itself; topicId and boardId place it.
	 */
	private long replyPostsId;
	private long topicId;
	private long boardId;
	private String boardName;
	private String topicSubject;
	/**
	 * The author of the reply, whose name is in userNickName.
	 */
	private long userId;
	private String userNickName;
	private String replyContent;
	private String quoteContent;
	/**
	 * A long timestamp, 0 until set.
	 */
	private long replyDate;
	/**
	 * An int flag, not a boolean; it is 0 until set, so a new model reads as not seen.
	 */
	private int isRead;
	/**
	 * Null until set; the object is kept by reference, so updating its play state shows in every
	 * holder of the same SoundModel.
	 */
	private SoundModel soundModel;

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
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

	public String getTopicSubject() {
		return topicSubject;
	}

	public void setTopicSubject(String topicSubject) {
		this.topicSubject = topicSubject;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public long getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(long replyDate) {
		this.replyDate = replyDate;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public SoundModel getSoundModel() {
		return soundModel;
	}

	public void setSoundModel(SoundModel soundModel) {
		this.soundModel = soundModel;
	}
}
