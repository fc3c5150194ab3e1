/*
 * Holds the five text views of one board row, so an adapter looks them up once, when it inflates
 * the row, and reads them back from the row's tag when the row is reused. It only stores and
 * returns them, and each getter returns null until its setter has been called.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.TextView;

/**
 * The views of a row that shows one board.
 */
public class BoardAdapterHolder {

    /**
     * Each field is set once by the adapter that inflates the row and read on every later bind.
     */
    private TextView boardNameText;
    private TextView boardTimeText;
    private TextView boardTopicTotalText;
    private TextView boardPostsText;
    private TextView todayTotalText;

    public TextView getBoardNameText() {
        return boardNameText;
    }

    public void setBoardNameText(TextView boardNameText) {
        this.boardNameText = boardNameText;
    }

    public TextView getBoardTimeText() {
        return boardTimeText;
    }

    public void setBoardTimeText(TextView boardTimeText) {
        this.boardTimeText = boardTimeText;
    }

    public TextView getBoardTopicTotalText() {
        return boardTopicTotalText;
    }

    public void setBoardTopicTotalText(TextView boardTopicTotalText) {
        this.boardTopicTotalText = boardTopicTotalText;
    }

    public TextView getBoardPostsText() {
        return boardPostsText;
    }

    public void setBoardPostsText(TextView boardPostsText) {
        this.boardPostsText = boardPostsText;
    }

    public TextView getTodayTotalText() {
        return todayTotalText;
    }

    public void setTodayTotalText(TextView todayTotalText) {
        this.todayTotalText = todayTotalText;
    }
}
