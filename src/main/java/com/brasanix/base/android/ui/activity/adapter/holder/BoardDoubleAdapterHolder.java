/*
 * Stores the views of a two-board row, so the adapter looks them up once when it inflates the row
 * and reads them back from the row's tag when the row is reused. The row has two mirrored halves,
 * each a box with a name, a time and a today-total text. The holder only stores and returns them,
 * and every getter returns null until its setter has run.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a row that shows two boards side by side.
 */
public class BoardDoubleAdapterHolder {

    /**
     * The left half: its box and the three texts inside it.
     */
    private LinearLayout boardLeftBox;
    private TextView boardLeftName;
    private TextView boardLeftTime;
    private TextView boardLeftTodayTotal;
    /**
     * The right half, with the same four views as the left.
     */
    private LinearLayout boardRightBox;
    private TextView boardRightName;
    private TextView boardRightTime;
    private TextView boardRightTodayTotal;

    public LinearLayout getBoardLeftBox() {
        return boardLeftBox;
    }

    public void setBoardLeftBox(LinearLayout boardLeftBox) {
        this.boardLeftBox = boardLeftBox;
    }

    public TextView getBoardLeftName() {
        return boardLeftName;
    }

    public void setBoardLeftName(TextView boardLeftName) {
        this.boardLeftName = boardLeftName;
    }

    public TextView getBoardLeftTime() {
        return boardLeftTime;
    }

    public void setBoardLeftTime(TextView boardLeftTime) {
        this.boardLeftTime = boardLeftTime;
    }

    public TextView getBoardLeftTodayTotal() {
        return boardLeftTodayTotal;
    }

    public void setBoardLeftTodayTotal(TextView boardLeftTodayTotal) {
        this.boardLeftTodayTotal = boardLeftTodayTotal;
    }

    public LinearLayout getBoardRightBox() {
        return boardRightBox;
    }

    public void setBoardRightBox(LinearLayout boardRightBox) {
        this.boardRightBox = boardRightBox;
    }

    public TextView getBoardRightName() {
        return boardRightName;
    }

    public void setBoardRightName(TextView boardRightName) {
        this.boardRightName = boardRightName;
    }

    public TextView getBoardRightTime() {
        return boardRightTime;
    }

    public void setBoardRightTime(TextView boardRightTime) {
        this.boardRightTime = boardRightTime;
    }

    public TextView getBoardRightTodayTotal() {
        return boardRightTodayTotal;
    }

    public void setBoardRightTodayTotal(TextView boardRightTodayTotal) {
        this.boardRightTodayTotal = boardRightTodayTotal;
    }
}
