/*
 * Admin actions on users and moderators: shielding, banning and removing accounts, undoing these,
 * listing who is affected now, and setting who moderates which board. The two bannedShielded forms
 * take either a list of boards or one board id, where 0 stands for the whole forum. Every write
 * returns null on success or an error code.
 */
package com.brasanix.forum.android.service;

import com.brasanix.forum.android.model.BannedShieldedModel;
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

	/** Undoes bannedShielded of the type in the board (0: everywhere); null on success, else an error code. */
	String cancelBannedShielded(int type, long bannedUserId, long boardId);

	/** The users banned (type 4) or shielded (1) now in the board (0: in any board). */
	List<BannedShieldedModel> getBannedShieldedList(int type, long boardId, int page, int pageSize);

	/** The boards the user moderates. */
	List<BoardModel> getModeratorBoardList(long userId);

	/** Makes the user moderator of the board, or no longer; null on success, else an error code. */
	String setModerator(long userId, long boardId, boolean moderator);
}
