package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BoardModel;

import java.util.Date;
import java.util.List;

public interface UserManageService {
	/**
	 * type 1 shields, 2 deletes the account, 3 closes the account, 4 bans the user in the boards
	 * until the date; null on success, else an error code.
	 */
	String bannedShielded(int type, long currentUserId, long bannedUserId, List<BoardModel> boardList,
			Date endDate, String reason);

	/** The same for one board (0: the whole forum). */
	String bannedShielded(int type, long currentUserId, long bannedUserId, long boardId, Date endDate,
			String reason);
}
