/*
 * Each public method makes an empty list and passes it to items, together with a spare model of
 * the same type. items checks the answer code with formJsonRS and returns the "list" array. On any
 * failure it returns null and adds the error model to the list, so the loop guard items != null
 * skips reading. A field missing from an entry takes the opt default: 0 for numbers, an empty
 * string for text.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.BannedShieldedModel;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ReportModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the management answers: bans and shields, reports, a moderator's boards. A failed list is
 * one model carrying the error code.
 */
public class UserManageServiceImplHelper extends BaseJsonHelper {

	public static List<BannedShieldedModel> getBannedShieldedList(String json) {
		List<BannedShieldedModel> list = new ArrayList<BannedShieldedModel>();
		// The new model here is used only if items fails, and it then becomes the list's single
		// entry.
		JSONArray items = items(json, new BannedShieldedModel(), list);
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject obj = items.optJSONObject(i);
			BannedShieldedModel model = new BannedShieldedModel();
			model.setUserId(obj.optLong("user_id"));
			model.setNickname(obj.optString("nickname"));
			model.setBoardId(obj.optLong("board_id"));
			model.setBoardName(obj.optString("board_name"));
			// end_time is stored as the raw long from the answer, with no unit change.
			model.setEndDate(obj.optLong("end_time"));
			model.setReason(obj.optString("reason"));
			list.add(model);
		}
		return list;
	}

	public static List<ReportModel> getReportList(String json) {
		List<ReportModel> list = new ArrayList<ReportModel>();
		JSONArray items = items(json, new ReportModel(), list);
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject obj = items.optJSONObject(i);
			ReportModel model = new ReportModel();
			model.setType(obj.optInt("type"));
			model.setOid(obj.optLong("oid"));
			model.setBoardId(obj.optLong("board_id"));
			model.setTitle(obj.optString("title"));
			model.setReason(obj.optString("reason"));
			model.setCreateDate(obj.optLong("create_date"));
			list.add(model);
		}
		return list;
	}

	public static List<BoardModel> getBoardList(String json) {
		List<BoardModel> list = new ArrayList<BoardModel>();
		// Only board_id and board_name are read from each entry; any other field is ignored.
		JSONArray items = items(json, new BoardModel(), list);
		for (int i = 0; items != null && i < items.length(); i++) {
			BoardModel board = new BoardModel();
			board.setBoardId(items.optJSONObject(i).optLong("board_id"));
			board.setBoardName(items.optJSONObject(i).optString("board_name"));
			list.add(board);
		}
		return list;
	}

	/** The answer's items; on failure null, and the list gets the error model. */
	private static <T extends BaseModel> JSONArray items(String json, T errorModel, List<T> list) {
		// A null code means the answer succeeded; any other value is kept and reported.
		String errorCode = formJsonRS(json);
		try {
			if (errorCode == null) {
				// getJSONArray throws when "list" is missing, so an answer without items is
				// handled as a parse error rather than as an empty list.
				return new JSONObject(json).getJSONArray(LIST);
			}
		} catch (Exception e) {
			// A parse failure turns a success code into JSON_ERROR, so the caller still gets an
			// error model instead of an empty list.
			errorCode = JSON_ERROR;
		}
		// Reached both for a server error code and for a parse failure; the list then holds
		// whatever errorList builds from the model and code.
		list.addAll(errorList(errorModel, errorCode));
		return null;
	}
}
