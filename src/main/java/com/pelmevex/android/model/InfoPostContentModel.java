/*
 * A serializable holder of one block, where type decides which other field counts.
 */
package com.pelmevex.android.model;

import java.io.Serializable;

/**
 * One block of an article: type 0 text, 1 image (baseUrl + infor), 2 weibo, 3 empty.
 */
public class InfoPostContentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	/**
	 * The text of a text block; for an image block, the part joined after the post's baseUrl.
	 */
	private String infor;
	/**
	 * The post that a weibo block shows.
	 */
	private WeiboModel weiboModel;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getInfor() {
		return infor;
	}

	public void setInfor(String infor) {
		this.infor = infor;
	}

	public WeiboModel getWeiboModel() {
		return weiboModel;
	}

	public void setWeiboModel(WeiboModel weiboModel) {
		this.weiboModel = weiboModel;
	}
}
