/*
 * Holds a RelativeLayout and a TextView behind plain getters and setters. Both start null, and
 * each getter returns whatever reference its setter last stored, with no checks and no copying.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class BoardCategoryAdapterHolder {

    private RelativeLayout adViewBox;
    private TextView boardCategoryNameText;

    public RelativeLayout getAdViewBox() {
        return adViewBox;
    }

    public void setAdViewBox(RelativeLayout adViewBox) {
        this.adViewBox = adViewBox;
    }

    public TextView getBoardCategoryNameText() {
        return boardCategoryNameText;
    }

    public void setBoardCategoryNameText(TextView boardCategoryNameText) {
        this.boardCategoryNameText = boardCategoryNameText;
    }

}
