/*
 * Holds one pushed notice (its text, a kind, a link and a version number) with no logic of its
 * own.
 */
package com.brasanix.forum.android.model;

/**
 * A notice the server pushes: type 1 ordinary, 2 update to version.
 */
public class PopNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String content;
	private int type;
	private String url;
	/**
	 * Kept as a plain int; this class neither compares it with the running app's version nor
	 * checks type before it is read.
	 */
	private int version;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
