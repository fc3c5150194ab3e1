/*
 * Turns the board list answer into a ForumModel of categories and their boards. Categories of type
 * 2 are regrouped into rows of two boards for a grid, and all others stay flat. Every board gets
 * the answer's baseurl, so its pic_path can be resolved against it. Failures are reported through
 * the ForumModel's errorCode, not by returning null.
 */
package com.brasanix.forum.android.service.impl.helper;

import com.brasanix.forum.android.model.BoardCategoryModel;
import com.brasanix.forum.android.model.BoardModel;
import com.brasanix.forum.android.model.ForumModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the board list answer.
 */
public class BoardServiceImplHelper extends BaseJsonHelper {

	/**
	 * The forum's categories; in a category of type 2 each BoardModel holds the pair of boards of
	 * one row (the second null when the count is odd). errorCode set on failure.
	 */
	public static ForumModel getForumInfo(String json) {
		ForumModel forumModel = new ForumModel();
		// On a failed rs the model is returned at once, with no category list.
		forumModel.setErrorCode(formJsonRS(json));
		if (forumModel.getErrorCode() != null) {
			return forumModel;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The same baseurl is stamped onto every board in every category.
			String baseUrl = jsonObject.optString("baseurl");
			// list and each category's board_list are required. A missing one throws, and the
			// whole answer becomes JSON_ERROR.
			JSONArray categories = jsonObject.getJSONArray(LIST);
			List<BoardCategoryModel> categoryList = new ArrayList<BoardCategoryModel>();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject categoryObj = categories.getJSONObject(i);
				BoardCategoryModel category = new BoardCategoryModel();
				category.setBoardCategoryId(categoryObj.optLong("board_category_id"));
				category.setBoardCategoryName(categoryObj.optString("board_category_name"));
				// A category without a type is treated as type 1 and kept flat.
				category.setBoardCategoryType(categoryObj.optInt("board_category_type", 1));
				JSONArray boards = categoryObj.getJSONArray("board_list");
				List<BoardModel> boardList = new ArrayList<BoardModel>();
				for (int j = 0; j < boards.length(); j++) {
					BoardModel board = getBoard(boards.getJSONObject(j), baseUrl);
					// In a type-2 category, boards b0 to b4 become rows [b0,b1], [b2,b3] and
					// [b4,null]. An even index opens a row with a null placeholder in slot 1.
					if (category.getBoardCategoryType() == 2) {
						if (j % 2 == 0) {
							BoardModel row = new BoardModel();
							row.setBoards(new ArrayList<BoardModel>());
							row.getBoards().add(board);
							row.getBoards().add(null);
							boardList.add(row);
						} else {
							// An odd index fills slot 1 of the row opened at the index before it.
							boardList.get(boardList.size() - 1).getBoards().set(1, board);
						}
					} else {
						boardList.add(board);
					}
				}
				category.setBoardList(boardList);
				categoryList.add(category);
			}
			forumModel.setBoardCategoryList(categoryList);
		} catch (Exception e) {
			// The category list is set only after the loop ends, so on a parse failure no partial
			// list is kept.
			forumModel.setErrorCode(JSON_ERROR);
		}
		return forumModel;
	}

	/**
	 * Missing numeric fields become 0 and missing text fields become "".
	 */
	private static BoardModel getBoard(JSONObject boardObj, String baseUrl) {
		BoardModel board = new BoardModel();
		board.setBoardId(boardObj.optLong("board_id"));
		board.setBoardName(boardObj.optString("board_name"));
		board.setTopicTotalNum(boardObj.optInt("topic_total_num"));
		board.setPostsTotalNum(boardObj.optInt("posts_total_num"));
		board.setTodayPostsNum(boardObj.optInt("today_posts_num"));
		board.setLastPostsDate(boardObj.optLong("last_posts_date"));
		board.setPicPath(boardObj.optString("pic_path"));
		board.setBaseUrl(baseUrl);
		return board;
	}
}
