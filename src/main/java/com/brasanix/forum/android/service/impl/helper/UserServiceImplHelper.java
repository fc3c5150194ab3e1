/*
 * Both readers check the code with formJsonRS, parse the answer, and build each user through
 * getUser. getUser copies the flat fields and joins the answer's top-level baseurl to a non-empty
 * icon path. getUserList also runs setPage on every user against the outer object.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user answers. Icons are paths under the answer's baseurl.
 */
public class UserServiceImplHelper extends BaseJsonHelper {

	/**
	 * A user; errorCode set on failure.
	 */
	public static UserInfoModel getUserInfo(String json) {
		UserInfoModel user = new UserInfoModel();
		user.setErrorCode(formJsonRS(json));
		if (user.getErrorCode() == null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// getUser returns a new model, which replaces the one above; its error code is
				// never set here.
				user = getUser(jsonObject, jsonObject.optString("baseurl"));
			} catch (Exception e) {
				// Reached when the text does not parse; the original model gets JSON_ERROR in
				// place of the null code.
				user.setErrorCode(JSON_ERROR);
			}
		}
		return user;
	}

	/**
	 * A page of users; each carries the page's hasNext, page and totalNum.
	 */
	public static List<UserInfoModel> getUserList(String json) {
		String errorCode = formJsonRS(json);
		if (errorCode != null) {
			return errorList(new UserInfoModel(), errorCode);
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray users = jsonObject.getJSONArray(LIST);
			List<UserInfoModel> userList = new ArrayList<UserInfoModel>();
			for (int i = 0; i < users.length(); i++) {
				// baseurl is read from the outer object, not the entry; if it is missing it reads
				// as "", and the icon stays the bare path.
				UserInfoModel user = getUser(users.getJSONObject(i), jsonObject.optString("baseurl"));
				setPage(user, jsonObject);
				userList.add(user);
			}
			return userList;
		} catch (Exception e) {
			// Users read before the failure are dropped, and only the error model is returned.
			return errorList(new UserInfoModel(), JSON_ERROR);
		}
	}

	static UserInfoModel getUser(JSONObject obj, String baseUrl) {
		UserInfoModel user = new UserInfoModel();
		user.setUserId(obj.optLong("user_id"));
		user.setNickname(obj.optString("nickname"));
		String icon = obj.optString("icon");
		// An empty icon stays empty rather than becoming baseurl alone; base /img/ with icon a.png
		// gives /img/a.png.
		user.setIcon(icon.length() == 0 ? "" : baseUrl + icon);
		user.setGender(obj.optInt("gender"));
		user.setLevel(obj.optInt("level"));
		user.setRoleNum(obj.optInt("role_num"));
		user.setStatus(obj.optInt("status"));
		user.setLocation(obj.optString("location"));
		// distance defaults to -1 when absent, so that 0 stays a real distance.
		user.setDistance(obj.optInt("distance", -1));
		user.setIsFollow(obj.optInt("is_follow"));
		user.setBlackStatus(obj.optInt("black_status"));
		user.setIsDelAccounts(obj.optInt("is_del_accounts"));
		user.setIsDelIp(obj.optInt("is_del_ip"));
		user.setTopicNum(obj.optInt("topic_num"));
		user.setReplyPostsNum(obj.optInt("reply_posts_num"));
		user.setFollowNum(obj.optInt("follow_num"));
		user.setFansNum(obj.optInt("fans_num"));
		return user;
	}
}
