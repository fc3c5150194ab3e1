/*
 * Holds the forum's contact fields as plain serializable values, with getters and setters that do
 * no checks. Because it extends BaseModel, it also carries an error code and paging.
 */
package com.brasanix.forum.android.model;

/**
 * The forum's contact details shown on the about screen.
 */
public class AboutModel extends BaseModel {

	/**
	 * A fixed serialVersionUID keeps older serialized forms readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String desc;
	private String email;
	private String qq;
	private String tel;
	private String website;
	private String weibo_qq;
	private String weibo_sina;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getWeibo_qq() {
		return weibo_qq;
	}

	public void setWeibo_qq(String weibo_qq) {
		this.weibo_qq = weibo_qq;
	}

	public String getWeibo_sina() {
		return weibo_sina;
	}

	public void setWeibo_sina(String weibo_sina) {
		this.weibo_sina = weibo_sina;
	}
}
