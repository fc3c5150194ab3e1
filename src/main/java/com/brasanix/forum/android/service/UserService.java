/*
 * The logged-in account and other users: logging in and out, registering, profiles, following,
 * nearby users and password reset. login and register keep the session on the device, and logout
 * forgets it. isLogin, getLoginUserId and getRoleNum describe that session, and getRoleNum gives 0
 * when logged out. getSurroudUser both asks the server and keeps its page, which
 * getLocalSurroudUser returns later. Writes return null on success or an error code, and
 * uploadIcon returns a URL or "#" and a code.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.UserInfoModel;

import java.util.List;

public interface UserService {
	/**
	 * Logs in with a user name or an email and the password, keeping the session on the device;
	 * null on success, else an error code.
	 */
	String login(String account, String password);

	/**
	 * Registers a user by a user name or an email (an account holding "@") and a password, and
	 * logs it in; null on success, else an error code.
	 */
	String register(String account, String password);

	/** Ends the session on the server and forgets it on the device. */
	void logout();

	/**
	 * Whether a session is kept now.
	 */
	boolean isLogin();

	/**
	 * The id of the logged-in user.
	 */
	long getLoginUserId();

	/** 1 member, 4 moderator, 8 admin, 16 super admin; 0 when logged out. */
	int getRoleNum();

	/** Whether the logged-in user is an admin or super admin. */
	boolean currentUserIsAdmin();

	/**
	 * The profile of any user, by id.
	 */
	UserInfoModel getUserInfo(long userId);

	/**
	 * currentUserId starts following followUserId.
	 */
	String followUser(long currentUserId, long followUserId);

	/**
	 * Undoes followUser for the same pair.
	 */
	String unfollowUser(long currentUserId, long followUserId);

	/**
	 * Users near the position, nearest first, and the position kept as the user's; the page is
	 * kept on the device too. radius 0 means any distance.
	 */
	List<UserInfoModel> getSurroudUser(long userId, double longitude, double latitude, int radius,
			int page, int pageSize);

	/** The page last loaded by getSurroudUser, null when none is kept. */
	List<UserInfoModel> getLocalSurroudUser(long userId, int page, int pageSize);

	/** The user whose account has the email, for a forgotten password; errorCode set when none has. */
	UserInfoModel getUserByEmail(String email);

	/** A page of the users who follow the user. */
	List<UserInfoModel> getFanList(long userId, int page, int pageSize);

	/** A page of the users the user follows. */
	List<UserInfoModel> getFollowList(long userId, int page, int pageSize);

	/** Users the logged-in user does not follow yet, those with the most fans first. */
	List<UserInfoModel> getRecommendUserList(int page, int pageSize);

	/** Sets the user's password to the given MD5; null on success, else an error code. */
	String getResetPassword(long userId, String password);

	/** Uploads the picture file as the user's icon; its URL, or "#" and an error code. */
	String uploadIcon(String localPath);
}
