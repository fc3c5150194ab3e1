/*
 * Serializable, so the whole object can travel as one intent extra. Each setter stores exactly
 * what it is given, and the array is shared with the caller, not copied.
 */
package com.brasanix.plaza.android.ui.activity;

import java.io.Serializable;

/**
 * What the app hands the plaza screens (extra "plazaIntentModel"): its forum, key and user, and
 * the kinds of content to search.
 */
public class IntentPlazaModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long forumId;
	private String forumKey;
	private long userId;
	/**
	 * May be null; PlazaServiceImpl then sends an empty type list.
	 */
	private int[] searchTypes;

	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public String getForumKey() {
		return forumKey;
	}

	public void setForumKey(String forumKey) {
		this.forumKey = forumKey;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int[] getSearchTypes() {
		return searchTypes;
	}

	public void setSearchTypes(int[] searchTypes) {
		// Keeps the caller's array itself, so later changes to it show here.
		this.searchTypes = searchTypes;
	}
}
