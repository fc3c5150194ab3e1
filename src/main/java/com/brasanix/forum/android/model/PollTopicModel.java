/*
 * Holds a topic's poll state: the choices, which of them the user took, and a status number for
 * whether voting is done, open or closed.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A topic's poll: pollStatus 1 voted, 2 open, 3 closed; pollId the choices the user took.
 */
public class PollTopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The array is stored and returned as the same object, so editing it changes this model; null
	 * until set.
	 */
	private int[] pollId;
	private int pollStatus;
	private List<PollItemModel> pooList;

	public int[] getPollId() {
		return pollId;
	}

	public void setPollId(int[] pollId) {
		this.pollId = pollId;
	}

	public int getPollStatus() {
		return pollStatus;
	}

	public void setPollStatus(int pollStatus) {
		this.pollStatus = pollStatus;
	}

	public List<PollItemModel> getPooList() {
		return pooList;
	}

	public void setPooList(List<PollItemModel> pooList) {
		this.pooList = pooList;
	}
}
