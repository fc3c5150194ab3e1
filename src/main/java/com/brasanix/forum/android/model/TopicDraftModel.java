/*
 * Holds a draft as two strings, a title and a body, with no time or target board, so it records
 * only the text to restore.
 */
package com.brasanix.forum.android.model;

/**
 * What a publish screen held and did not send, kept on the device to be offered again.
 */
public class TopicDraftModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
