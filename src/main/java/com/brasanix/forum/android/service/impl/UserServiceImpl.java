/*
 * Account and session requests: login and register, logout, user info, following, fan, follow and
 * recommended lists, nearby users, password reset and icon upload. Login and register share
 * startSession, which stores the returned user id, token, role, nickname and moderated boards in
 * SharedPreferencesDB. isLogin, getLoginUserId and getRoleNum only read that stored state, so they
 * reflect the last successful login until logout clears it. Nearby-user pages are also cached
 * there as raw JSON, so getLocalSurroudUser can replay a page without a request.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;
import android.util.Base64;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.UserService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.UserServiceImplHelper;
import com.brasanix.forum.android.util.MCLibIOUtil;
import com.brasanix.forum.android.util.MD5Util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Users and the session. The session (user id, token, role, moderated boards) lives in the forum
 * SharedPreferencesDB; the requester sends its token with every request.
 */
public class UserServiceImpl implements UserService {

	/**
	 * Prefix of the cache key for nearby-user pages. The full key adds the user id and the page,
	 * e.g. "surround_7_2".
	 */
	private static final String SURROUND_CACHE = "surround_";

	private Context context;

	public UserServiceImpl(Context context) {
		this.context = context;
	}

	public String login(String account, String password) {
		return startSession("forum/user/login.do", account, password);
	}

	public String register(String account, String password) {
		return startSession("forum/user/register.do", account, password);
	}

	/**
	 * Returns null on success and an error code otherwise. The session is written only when the
	 * answer has rs 1 and its required fields parse.
	 */
	private String startSession(String path, String account, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		// The MD5Util hash of the password is sent, not the typed text.
		params.put("password", MD5Util.toMD5(password));
		String json = BaseRestfulApiRequester.doPostRequest(context, path, params);
		String errorCode = BaseJsonHelper.formJsonRS(json);
		if (errorCode == null) {
			try {
				// user_id and token are required: getLong and getString throw when either is
				// missing, and then setLoginUser is never reached. role_num, nickname and
				// moderator_boards fall back to 0 or "".
				JSONObject obj = new JSONObject(json);
				SharedPreferencesDB.getInstance(context).setLoginUser(obj.getLong("user_id"),
						obj.getString("token"), obj.optInt("role_num"), obj.optString("nickname"),
						obj.optString("moderator_boards"));
			} catch (Exception e) {
				// The server accepted the call, but the answer could not be stored, so the caller
				// gets JSON_ERROR and no session.
				return BaseJsonHelper.JSON_ERROR;
			}
		}
		return errorCode;
	}

	/** Forgets the session at once; the server is told on a thread of its own, as callers may be on the UI thread. */
	public void logout() {
		final HashMap<String, String> params = new HashMap<String, String>();
		// The token is read before clearLoginUser runs. Clearing first would leave nothing to send
		// to the logout request.
		params.put("token", SharedPreferencesDB.getInstance(context).getToken());
		SharedPreferencesDB.getInstance(context).clearLoginUser();
		new Thread() {
			public void run() {
				BaseRestfulApiRequester.doBackgroundRequest(context, "forum/user/logout.do", params);
			}
		}.start();
	}

	public boolean isLogin() {
		// Logged in means a stored user id above 0. An id of 0 or a negative id counts as logged
		// out.
		return getLoginUserId() > 0;
	}

	public long getLoginUserId() {
		return SharedPreferencesDB.getInstance(context).getUserId();
	}

	public int getRoleNum() {
		return SharedPreferencesDB.getInstance(context).getRoleNum();
	}

	public boolean currentUserIsAdmin() {
		// Any role number of 8 or above counts as admin.
		return getRoleNum() >= 8;
	}

	public UserInfoModel getUserInfo(long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		return UserServiceImplHelper.getUserInfo(BaseRestfulApiRequester.doPostRequest(context,
				"forum/user/userInfo.do", params));
	}

	/**
	 * Only followUserId is sent. currentUserId is not part of the request.
	 */
	public String followUser(long currentUserId, long followUserId) {
		return follow("forum/user/follow.do", followUserId);
	}

	public String unfollowUser(long currentUserId, long followUserId) {
		return follow("forum/user/unfollow.do", followUserId);
	}

	private String follow(String path, long followUserId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("followUserId", "" + followUserId);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context, path, params));
	}

	public List<UserInfoModel> getSurroudUser(long userId, double longitude, double latitude,
			int radius, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("longitude", "" + longitude);
		params.put("latitude", "" + latitude);
		params.put("radius", "" + radius);
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		String json = BaseRestfulApiRequester.doPostRequest(context, "forum/user/surround.do", params);
		List<UserInfoModel> users = UserServiceImplHelper.getUserList(json);
		// The page is cached only on success: an empty list, or a first item with no error code. A
		// failed list is a single item that carries the code. For user 7 and page 2 the key is
		// "surround_7_2", and a later page 2 overwrites it.
		if (users.isEmpty() || users.get(0).getErrorCode() == null) {
			SharedPreferencesDB.getInstance(context).setCache(SURROUND_CACHE + userId + "_" + page, json);
		}
		return users;
	}

	public List<UserInfoModel> getLocalSurroudUser(long userId, int page, int pageSize) {
		String json = SharedPreferencesDB.getInstance(context).getCache(SURROUND_CACHE + userId + "_" + page);
		// Returns null when nothing is cached for that key, which is different from an empty list.
		// pageSize is not used.
		return json == null ? null : UserServiceImplHelper.getUserList(json);
	}

	public UserInfoModel getUserByEmail(String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		return UserServiceImplHelper.getUserInfo(BaseRestfulApiRequester.doPostRequest(context,
				"forum/user/forgetPassword.do", params));
	}

	public List<UserInfoModel> getFanList(long userId, int page, int pageSize) {
		return getUserList("forum/user/fanList.do", userId, page, pageSize);
	}

	public List<UserInfoModel> getFollowList(long userId, int page, int pageSize) {
		return getUserList("forum/user/followList.do", userId, page, pageSize);
	}

	public List<UserInfoModel> getRecommendUserList(int page, int pageSize) {
		// Recommendations are requested for the logged-in user's id, which is 0 or less when no
		// one is logged in.
		return getUserList("forum/user/recommendList.do", getLoginUserId(), page, pageSize);
	}

	private List<UserInfoModel> getUserList(String path, long userId, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		return UserServiceImplHelper.getUserList(BaseRestfulApiRequester.doPostRequest(context, path, params));
	}

	/**
	 * The password is sent as passed in. No MD5Util hashing happens here.
	 */
	public String getResetPassword(long userId, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		params.put("password", password);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context,
				"forum/user/resetPassword.do", params));
	}

	public String uploadIcon(String localPath) {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// The whole file is read into memory and Base64-encoded without line breaks, so the
			// field is one line.
			params.put("icon", Base64.encodeToString(MCLibIOUtil.readFile(localPath), Base64.NO_WRAP));
			String json = BaseRestfulApiRequester.doPostRequest(context, "forum/user/uploadIcon.do", params);
			String errorCode = BaseJsonHelper.formJsonRS(json);
			// The returned string is either an icon URL or an error marked by a leading "#". An
			// error code "x" comes back as "#x".
			return errorCode != null ? "#" + errorCode : new JSONObject(json).getString("icon_url");
		} catch (Exception e) {
			// Any exception gives "#upload_fail": an unreadable file, an answer that is not JSON,
			// or a missing icon_url.
			return "#upload_fail";
		}
	}
}
