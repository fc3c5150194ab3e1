/*
 * A serializable base for forum models, with plain accessors and no checks.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * The fields every forum answer shares: the error code of a failed call (null on success) and, on the
 * first item of a list, its paging.
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	/**
	 * The int fields default to 0, so a model whose paging was never set reads as having no next
	 * page, a total of 0 and page 0.
	 */
	private int hasNext;
	private int totalNum;
	private int page;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
