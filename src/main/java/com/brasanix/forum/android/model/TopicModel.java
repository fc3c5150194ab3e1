/*
 * Holds one topic with both its summary, for lists, and its full content in blocks, for the topic
 * screen, along with the author's standing and per-viewer flags. Fields are stored exactly as set,
 * and counts, flags and the content list are never derived from each other here, so which of them
 * are filled depends wholly on whoever built the model.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A topic as lists and the topic screen show it; dates are in milliseconds. status: 0 deleted, 1 open,
 * 2 closed; type 1 is a poll; uploadType 2 carries audio.
 */
public class TopicModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * topicId and boardId together locate the topic; this is the pair FavoriteService takes to add
	 * or remove a favourite.
	 */
	private long topicId;
	private long boardId;
	private String title;
	/**
	 * A plain string kept beside topicContentList; setting one does not change the other.
	 */
	private String content;
	private long userId;
	private String userNickName;
	/**
	 * icon and iconUrl are kept apart, as in ReplyModel.
	 */
	private String icon;
	private String iconUrl;
	private int level;
	private String location;
	/**
	 * Both dates are long millisecond counts, 0 until set; for example, lastReplyDate minus
	 * createDate equal to 60000 means the last reply came one minute after the topic.
	 */
	private long createDate;
	private long lastReplyDate;
	private int hitCount;
	/**
	 * An int, so a count tops out at Integer.MAX_VALUE; 0 until set.
	 */
	private int replieCount;
	/**
	 * top, essence and hot are int flags, not booleans, and each is 0 until set.
	 */
	private int top;
	private int essence;
	private int hot;
	/**
	 * 0 until set, so a topic reads as not a poll unless type is set to 1.
	 */
	private int type;
	/**
	 * 0 until set, which reads as deleted, so status has to come from the server before a topic
	 * can show as open.
	 */
	private int status;
	private String picPath;
	private String baseUrl;
	/**
	 * 0 until set, which is not the audio value.
	 */
	private int uploadType;
	private int roleNum;
	/**
	 * As in ReplyModel, these boolean getters use get rather than is.
	 */
	private boolean bannedUser;
	private boolean shieldedUser;
	private boolean follow;
	private boolean hasImg;
	/**
	 * An int flag rather than a boolean, unlike follow; 0 until set.
	 */
	private int isFavor;
	/**
	 * Kept by reference, not copied; null until set, which is distinct from an empty list.
	 */
	private List<TopicContentModel> topicContentList;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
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

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getLastReplyDate() {
		return lastReplyDate;
	}

	public void setLastReplyDate(long lastReplyDate) {
		this.lastReplyDate = lastReplyDate;
	}

	public int getHitCount() {
		return hitCount;
	}

	public void setHitCount(int hitCount) {
		this.hitCount = hitCount;
	}

	public int getReplieCount() {
		return replieCount;
	}

	public void setReplieCount(int replieCount) {
		this.replieCount = replieCount;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getEssence() {
		return essence;
	}

	public void setEssence(int essence) {
		this.essence = essence;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public int getUploadType() {
		return uploadType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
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

	public int getIsFavor() {
		return isFavor;
	}

	public void setIsFavor(int isFavor) {
		this.isFavor = isFavor;
	}

	public List<TopicContentModel> getTopicContentList() {
		return topicContentList;
	}

	public void setTopicContentList(List<TopicContentModel> topicContentList) {
		this.topicContentList = topicContentList;
	}
}
