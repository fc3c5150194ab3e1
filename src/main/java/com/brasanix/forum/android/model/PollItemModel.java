/*
 * Holds one poll choice as the server sends it; the vote share is stored as given, not worked out
 * from the counts here.
 */
package com.brasanix.forum.android.model;

/**
 * One choice of a poll; totalNum is its vote count, ratio its share of all votes in percent.
 */
public class PollItemModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private int pollItemId;
	private String pollName;
	private int num;
	/**
	 * A whole-number percent; setting num does not change it.
	 */
	private int ratio;

	public int getPollItemId() {
		return pollItemId;
	}

	public void setPollItemId(int pollItemId) {
		this.pollItemId = pollItemId;
	}

	public String getPollName() {
		return pollName;
	}

	public void setPollName(String pollName) {
		this.pollName = pollName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}
}
