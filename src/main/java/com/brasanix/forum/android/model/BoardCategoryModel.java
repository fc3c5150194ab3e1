/*
 * Holds one category of the forum's board list (its id, name, row layout and boards) as a plain
 * bean whose setters store, and whose getters return, the given values unchanged.
 */
package com.brasanix.forum.android.model;

import java.util.List;

/**
 * A group of boards; type 1 shows one board a row, type 2 two (each row's BoardModel then holds the
 * pair in boards).
 */
public class BoardCategoryModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private long boardCategoryId;
	private String boardCategoryName;
	/**
	 * Stays 0 until set, which is neither of the two layouts the class comment names.
	 */
	private int boardCategoryType;
	/**
	 * The getter returns this same list object, not a copy, so a caller's edits change this
	 * category.
	 */
	private List<BoardModel> boardList;

	public long getBoardCategoryId() {
		return boardCategoryId;
	}

	public void setBoardCategoryId(long boardCategoryId) {
		this.boardCategoryId = boardCategoryId;
	}

	public String getBoardCategoryName() {
		return boardCategoryName;
	}

	public void setBoardCategoryName(String boardCategoryName) {
		this.boardCategoryName = boardCategoryName;
	}

	public int getBoardCategoryType() {
		return boardCategoryType;
	}

	public void setBoardCategoryType(int boardCategoryType) {
		this.boardCategoryType = boardCategoryType;
	}

	public List<BoardModel> getBoardList() {
		return boardList;
	}

	public void setBoardList(List<BoardModel> boardList) {
		this.boardList = boardList;
	}
}
