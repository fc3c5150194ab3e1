/*
 * Holds the whole forum's board tree as one list of categories, each with its boards; the getter
 * hands back the stored list itself, not a copy.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * The forum's board categories.
 */
public class ForumModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private List<BoardCategoryModel> boardCategoryList;

	public List<BoardCategoryModel> getBoardCategoryList() {
		return boardCategoryList;
	}

	public void setBoardCategoryList(List<BoardCategoryModel> boardCategoryList) {
		this.boardCategoryList = boardCategoryList;
	}
}
