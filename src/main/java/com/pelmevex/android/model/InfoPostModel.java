/*
 * A serializable bean with no logic of its own, read and written only through its accessors.
 * InfoServiceImpl returns it, and when the post cannot be had it returns a fresh one with only
 * errorCode set. All other fields then keep their defaults: zero counts, zero ids and null strings
 * and list.
 */
package com.pelmevex.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * An article with its content blocks and its counts; isFavors is 1 when the user keeps it as a
 * favourite.
 */
public class InfoPostModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long topicId;
	private long boardId;
	private String title;
	private String sourceName;
	/**
	 * A long, unlike WeiboModel's createdAt, which stays as text.
	 */
	private long createTime;
	private String link;
	/**
	 * The prefix that an image block's infor is joined to.
	 */
	private String baseUrl;
	/**
	 * Set by InfoServiceImpl when the post could not be had: the answer's errcode, or
	 * BaseJsonHelper.JSON_ERROR when that field cannot be read.
	 */
	private String errorCode;
	/**
	 * An int, not a boolean; any value but 1 counts as not a favourite.
	 */
	private int isFavors;
	private int favorNum;
	private int shareNum;
	private int replies;
	/**
	 * Null on a failed post, so readers check errorCode before walking the blocks.
	 */
	private List<InfoPostContentModel> infoPostContentList;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public int getIsFavors() {
		return isFavors;
	}

	public void setIsFavors(int isFavors) {
		this.isFavors = isFavors;
	}

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public List<InfoPostContentModel> getInfoPostContentList() {
		return infoPostContentList;
	}

	public void setInfoPostContentList(List<InfoPostContentModel> infoPostContentList) {
		this.infoPostContentList = infoPostContentList;
	}
}
