package com.brasanix.forum.android.service.impl;

import android.content.Context;

import com.brasanix.forum.android.api.BaseRestfulApiRequester;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.service.UserManageService;
import com.brasanix.forum.android.service.impl.helper.BaseJsonHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserManageServiceImpl implements UserManageService {

	private Context context;

	public UserManageServiceImpl(Context context) {
		this.context = context;
	}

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
		return bannedShielded(type, bannedUserId, "" + boardId, endDate, reason);
	}

	private String bannedShielded(int type, long bannedUserId, String boardIds, Date endDate, String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("bannedUserId", "" + bannedUserId);
		params.put("boardIds", boardIds);
		params.put("endTime", endDate == null ? "0" : "" + endDate.getTime());
		params.put("reason", reason);
		return BaseJsonHelper.formJsonRS(BaseRestfulApiRequester.doPostRequest(context,
				"forum/manage/bannedShielded.do", params));
	}
}
