/*
 * Moderation requests: banning or shielding a user on boards, lifting that, paging through those
 * entries, listing a user's moderated boards, and setting moderator status. Both public
 * bannedShielded overloads reduce their board argument to a boardIds string and call one private
 * method, so that form is defined in a single place. Calls returning a code yield null on success,
 * by way of BaseJsonHelper.formJsonRS.
 */
package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.BannedShieldedModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.UserManageService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;
import com.brasanix.forum.android.service.impl.helper.UserManageServiceImplHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserManageServiceImpl implements UserManageService {

	private Context context;

	public UserManageServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Joins the board ids with commas in list order, so boards 3, 8 and 12 give "3,8,12". A null
	 * or empty list sends an empty boardIds string. currentUserId is not part of the request.
	 */
	public String bannedShielded(int type, long currentUserId, long bannedUserId,
			List<BoardModel> boardList, Date endDate, String reason) {
		StringBuilder boardIds = new StringBuilder();
		for (int i = 0; boardList != null && i < boardList.size(); i++) {
			boardIds.append(i == 0 ? "" : ",").append(boardList.get(i).getBoardId());
		}
		return bannedShielded(type, bannedUserId, boardIds.toString(), endDate, reason);
	}

	public String bannedShielded(int type, long currentUserId, long bannedUserId, long boardId,
			Date endDate, String reason) {
		// One board becomes a one-item boardIds string, so 42 is sent as "42".
		return bannedShielded(type, bannedUserId, "" + boardId, endDate, reason);
	}

	/**
	 * Every ban or shield request passes through here, with the boardIds string already built by
	 * the caller.
	 */
	private String bannedShielded(int type, long bannedUserId, String boardIds, Date endDate, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("bannedUserId", "" + bannedUserId);
		params.put("boardIds", boardIds);
		// A null endDate is sent as endTime "0". Otherwise it is the date's milliseconds since the
		// epoch.
		params.put("endTime", endDate == null ? "0" : "" + endDate.getTime());
		params.put("reason", reason);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/bannedShielded.do", params));
	}

	/**
	 * Lifting takes one board under the key boardId, not the comma list boardIds used when
	 * banning.
	 */
	public String cancelBannedShielded(int type, long bannedUserId, long boardId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("bannedUserId", "" + bannedUserId);
		params.put("boardId", "" + boardId);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/cancelBannedShielded.do", params));
	}

	public List<BannedShieldedModel> getBannedShieldedList(int type, long boardId, int page, int pageSize) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("boardId", "" + boardId);
		params.put("page", "" + page);
		params.put("pageSize", "" + pageSize);
		// The raw answer is read by UserManageServiceImplHelper.getBannedShieldedList.
		return UserManageServiceImplHelper.getBannedShieldedList(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/bannedShieldedList.do", params));
	}

	public List<BoardModel> getModeratorBoardList(long userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		return UserManageServiceImplHelper.getBoardList(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/moderatorBoards.do", params));
	}

	public String setModerator(long userId, long boardId, boolean moderator) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + userId);
		params.put("boardId", "" + boardId);
		// The flag is sent as status "1" to grant moderator status and "0" to revoke it.
		params.put("status", moderator ? "1" : "0");
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/setModerator.do", params));
	}
}
