/*
 * Pairs an image address with its description text; both are plain strings stored as given, and
 * the class adds nothing else.
 */
package com.brasanix.forum.android.model;

/**
 * An image of a post, with the text that goes with it when shared.
 */
public class RichImageModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String imageDesc;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
}
