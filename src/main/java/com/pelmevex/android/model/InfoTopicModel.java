/*
 * A serializable bean for one row of a board's list. InfoServiceImpl fills a list of these per
 * page and, on failure, returns a list holding a single one with only errorCode set.
 * UserMyFavorAdapter reads title and page from it.
 */
package com.pelmevex.android.model;

import java.io.Serializable;

/**
 * An article of a board's list, with its list's page, total and rs copied on; sourceType 2 is a
 * weibo.
 */
public class InfoTopicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private long topicId;
	private long boardId;
	private String title;
	private String sourceName;
	private int sourceType;
	private long createTime;
	private String imageUrl;
	/**
	 * The prefix that this item's image address is joined to.
	 */
	private String baseUrl;
	/**
	 * When set, this item is the whole list, and every other field is still at its default.
	 */
	private String errorCode;
	/**
	 * The page this item came on. UserMyFavorAdapter groups rows by this value to find a page's
	 * ads, so all items from one answer need the same page.
	 */
	private int page;
	/**
	 * Copied onto every item of the page, so any item can tell the total.
	 */
	private int totalNum;
	private int rs;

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

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}
}
