/*
 * A serializable bean of plain fields in two matching sets: the quoted post's own, and the same
 * fields prefixed retweeted for the post it forwards. It has no logic; every value goes in and out
 * through the accessors unchanged, and InfoPostContentModel holds one per weibo block.
 */
package com.pelmevex.android.model;

import java.io.Serializable;

/**
 * A weibo post quoted in an article, with the post it forwards (retweeted*).
 */
public class WeiboModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A long id; the forwarded post's id is kept apart in retweetedId.
	 */
	private long id;
	private String source;
	private String text;
	/**
	 * Kept as the text of the answer and not parsed into a time, unlike the long createTime of the
	 * article models.
	 */
	private String createdAt;
	/**
	 * Three picture fields for the same post; which one a screen shows is up to the screen.
	 */
	private String thumbnailPic;
	private String bmiddlePic;
	private String originalPic;
	/**
	 * Goes with profileImageUrl as a pair for the same post.
	 */
	private String name;
	private String profileImageUrl;
	/**
	 * Each field from here on mirrors one above, field for field, for the forwarded post. A reader
	 * that shows both posts reads the two sets the same way, only with the other getters.
	 */
	private long retweetedId;
	private String retweetedSource;
	private String retweetedText;
	private String retweetedCreatedAt;
	private String retweetedThumbnailPic;
	private String retweetedBmiddlePic;
	private String retweetedOriginalPic;
	private String retweetedName;
	/**
	 * Last of the forwarded set; it matches profileImageUrl.
	 */
	private String retweetedProfileImageUrl;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getThumbnailPic() {
		return thumbnailPic;
	}

	public void setThumbnailPic(String thumbnailPic) {
		this.thumbnailPic = thumbnailPic;
	}

	public String getBmiddlePic() {
		return bmiddlePic;
	}

	public void setBmiddlePic(String bmiddlePic) {
		this.bmiddlePic = bmiddlePic;
	}

	public String getOriginalPic() {
		return originalPic;
	}

	public void setOriginalPic(String originalPic) {
		this.originalPic = originalPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public long getRetweetedId() {
		return retweetedId;
	}

	public void setRetweetedId(long retweetedId) {
		this.retweetedId = retweetedId;
	}

	public String getRetweetedSource() {
		return retweetedSource;
	}

	public void setRetweetedSource(String retweetedSource) {
		this.retweetedSource = retweetedSource;
	}

	public String getRetweetedText() {
		return retweetedText;
	}

	public void setRetweetedText(String retweetedText) {
		this.retweetedText = retweetedText;
	}

	public String getRetweetedCreatedAt() {
		return retweetedCreatedAt;
	}

	public void setRetweetedCreatedAt(String retweetedCreatedAt) {
		this.retweetedCreatedAt = retweetedCreatedAt;
	}

	public String getRetweetedThumbnailPic() {
		return retweetedThumbnailPic;
	}

	public void setRetweetedThumbnailPic(String retweetedThumbnailPic) {
		this.retweetedThumbnailPic = retweetedThumbnailPic;
	}

	public String getRetweetedBmiddlePic() {
		return retweetedBmiddlePic;
	}

	public void setRetweetedBmiddlePic(String retweetedBmiddlePic) {
		this.retweetedBmiddlePic = retweetedBmiddlePic;
	}

	public String getRetweetedOriginalPic() {
		return retweetedOriginalPic;
	}

	public void setRetweetedOriginalPic(String retweetedOriginalPic) {
		this.retweetedOriginalPic = retweetedOriginalPic;
	}

	public String getRetweetedName() {
		return retweetedName;
	}

	public void setRetweetedName(String retweetedName) {
		this.retweetedName = retweetedName;
	}

	public String getRetweetedProfileImageUrl() {
		return retweetedProfileImageUrl;
	}

	public void setRetweetedProfileImageUrl(String retweetedProfileImageUrl) {
		this.retweetedProfileImageUrl = retweetedProfileImageUrl;
	}
}
