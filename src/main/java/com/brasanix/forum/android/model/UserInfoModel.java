/*
 * Holds one user as the server describes them. It serves both a full profile and short entries
 * such as a feed's other user, with every value kept as an int, long or string given by the server
 * and none worked out here.
 */
package com.brasanix.forum.android.model;

/**
 * A user: roleNum 1 member, 4 moderator, 8 admin, 16 super admin; gender 1 male, 0 female; distance
 * in metres, negative when unknown; blackStatus 1 when blacklisted by the viewer. The counts of
 * topics, replies, follows and fans come with the user's info only.
 */
public class UserInfoModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * A long id, the same kind of value as TopicModel.userId and ReplyModel.replyUserId.
	 */
	private long userId;
	private String nickname;
	private String icon;
	/**
	 * 0 until set, which the listed codes read as female, so gender has to be set before it is
	 * shown.
	 */
	private int gender;
	private int level;
	/**
	 * 0 until set, which is none of the listed roles; the class itself never compares roles.
	 */
	private int roleNum;
	private int status;
	private String location;
	/**
	 * 0 until set, which reads as zero metres rather than unknown; only a negative value marks an
	 * unknown distance.
	 */
	private int distance;
	/**
	 * isFollow, blackStatus, isDelAccounts and isDelIp are int flags, not booleans, and each is 0
	 * until set.
	 */
	private int isFollow;
	private int blackStatus;
	private int isDelAccounts;
	private int isDelIp;
	/**
	 * These four counts are ints and 0 until set, so a model from a list answer reads as having
	 * none rather than as unknown.
	 */
	private int topicNum;
	private int replyPostsNum;
	private int followNum;
	private int fansNum;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRoleNum() {
		return roleNum;
	}

	public void setRoleNum(int roleNum) {
		this.roleNum = roleNum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getBlackStatus() {
		return blackStatus;
	}

	public void setBlackStatus(int blackStatus) {
		this.blackStatus = blackStatus;
	}

	public int getIsDelAccounts() {
		return isDelAccounts;
	}

	public void setIsDelAccounts(int isDelAccounts) {
		this.isDelAccounts = isDelAccounts;
	}

	public int getIsDelIp() {
		return isDelIp;
	}

	public void setIsDelIp(int isDelIp) {
		this.isDelIp = isDelIp;
	}

	public int getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(int topicNum) {
		this.topicNum = topicNum;
	}

	public int getReplyPostsNum() {
		return replyPostsNum;
	}

	public void setReplyPostsNum(int replyPostsNum) {
		this.replyPostsNum = replyPostsNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}
}
