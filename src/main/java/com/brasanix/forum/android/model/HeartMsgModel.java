/*
 * Carries one item of a heartbeat answer and also serves as a chat message. The server-side fields
 * come from the answer, while sendStatus is changed on the device as a message the user wrote goes
 * out. The counts and hbTime sit beside the per-message fields in the same class, so one type
 * covers both the summary item and the message items.
 */
package com.brasanix.forum.android.model;

/**
 * One heartbeat answer: the first item carries the counts and the next interval (hbTime, ms); each
 * item may carry a private message from formUserId, its text or its sound. A message the user sends
 * carries its sendStatus in the chat room.
 */
public class HeartMsgModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long msgId;
	private long formUserId;
	private String content;
	private long createDate;
	/**
	 * An int of milliseconds, so it can hold at most about 24.8 days (Integer.MAX_VALUE is
	 * 2147483647 ms); 0 until set.
	 */
	private int hbTime;
	private int msgTotalNum;
	private int relationalNoticeNum;
	private int replyNoticeNum;
	/**
	 * Null until set; kept by reference, so a play-state change made through it shows wherever
	 * this message is held.
	 */
	private SoundModel soundModel;
	/**
	 * Starts as SEND_DONE, so every model counts as sent until a caller sets SEND_SENDING or
	 * SEND_FAILED.
	 */
	private int sendStatus = SEND_DONE;

	/**
	 * The three send states; setSendStatus does not check that a value is one of them.
	 */
	public static final int SEND_DONE = 0;
	public static final int SEND_SENDING = 1;
	public static final int SEND_FAILED = 2;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public long getFormUserId() {
		return formUserId;
	}

	public void setFormUserId(long formUserId) {
		this.formUserId = formUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public int getHbTime() {
		return hbTime;
	}

	public void setHbTime(int hbTime) {
		this.hbTime = hbTime;
	}

	public int getMsgTotalNum() {
		return msgTotalNum;
	}

	public void setMsgTotalNum(int msgTotalNum) {
		this.msgTotalNum = msgTotalNum;
	}

	public int getRelationalNoticeNum() {
		return relationalNoticeNum;
	}

	public void setRelationalNoticeNum(int relationalNoticeNum) {
		this.relationalNoticeNum = relationalNoticeNum;
	}

	public int getReplyNoticeNum() {
		return replyNoticeNum;
	}

	public void setReplyNoticeNum(int replyNoticeNum) {
		this.replyNoticeNum = replyNoticeNum;
	}

	public SoundModel getSoundModel() {
		return soundModel;
	}

	public void setSoundModel(SoundModel soundModel) {
		this.soundModel = soundModel;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
}
