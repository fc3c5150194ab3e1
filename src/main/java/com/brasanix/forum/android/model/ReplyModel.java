/*
 * Holds one reply as a topic screen shows it: the author and their standing, the reply's text both
 * whole and in blocks, any quote, and per-viewer flags. Everything is stored as given and no field
 * is derived from another, so replyContent, replyContentList and shortContent can disagree if they
 * are set apart.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A reply to a topic; status 0 is deleted.
 */
public class ReplyModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Identifies the reply; replyUserId is its author.
	 */
	private long replyPostsId;
	private long replyUserId;
	private String userNickName;
	/**
	 * icon and iconUrl are separate strings, and this class never joins them.
	 */
	private String icon;
	private String iconUrl;
	private int level;
	private String location;
	/**
	 * A long timestamp, 0 until set.
	 */
	private long postsDate;
	private String replyContent;
	/**
	 * Uses the same block type as TopicModel's topicContentList, so one reading path can serve
	 * both; kept by reference and null until set.
	 */
	private List<TopicContentModel> replyContentList;
	private String shortContent;
	/**
	 * quote only flags that a quote exists; quoteUserName and quoteContent stay null until set
	 * either way.
	 */
	private boolean quote;
	private String quoteUserName;
	private String quoteContent;
	/**
	 * 0 until set, which reads as deleted, so status has to be set from the server before a reply
	 * can show as live.
	 */
	private int status;
	/**
	 * 0 until set, which is none of the role numbers UserInfoModel lists.
	 */
	private int roleNum;
	/**
	 * These two boolean getters use the get prefix rather than is, unlike follow and hasImg; both
	 * forms are valid bean accessors.
	 */
	private boolean bannedUser;
	private boolean shieldedUser;
	private boolean follow;
	private boolean hasImg;
	/**
	 * Stored and returned as the same array, so a caller's edits change this reply; null until
	 * set.
	 */
	private String[] dialogFunction;

	public long getReplyPostsId() {
		return replyPostsId;
	}

	public void setReplyPostsId(long replyPostsId) {
		this.replyPostsId = replyPostsId;
	}

	public long getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(long replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public long getPostsDate() {
		return postsDate;
	}

	public void setPostsDate(long postsDate) {
		this.postsDate = postsDate;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public List<TopicContentModel> getReplyContentList() {
		return replyContentList;
	}

	public void setReplyContentList(List<TopicContentModel> replyContentList) {
		this.replyContentList = replyContentList;
	}

	public String getShortContent() {
		return shortContent;
	}

	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}

	public boolean isQuote() {
		return quote;
	}

	public void setQuote(boolean quote) {
		this.quote = quote;
	}

	public String getQuoteUserName() {
		return quoteUserName;
	}

	public void setQuoteUserName(String quoteUserName) {
		this.quoteUserName = quoteUserName;
	}

	public String getQuoteContent() {
		return quoteContent;
	}

	public void setQuoteContent(String quoteContent) {
		this.quoteContent = quoteContent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(int roleNum) {
		this.roleNum = roleNum;
	}

	public boolean getBannedUser() {
		return bannedUser;
	}

	public void setBannedUser(boolean bannedUser) {
		this.bannedUser = bannedUser;
	}

	public boolean getShieldedUser() {
		return shieldedUser;
	}

	public void setShieldedUser(boolean shieldedUser) {
		this.shieldedUser = shieldedUser;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}

	public String[] getDialogFunction() {
		return dialogFunction;
	}

	public void setDialogFunction(String[] dialogFunction) {
		this.dialogFunction = dialogFunction;
	}
}
