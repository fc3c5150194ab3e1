/*
 * Holds references to the views of one comment entry, so code that fills the entry can look each
 * view up once and reach it later through the getters. It is a plain set of field and accessor
 * pairs with no logic. Nothing is created, checked or cleared here, so each field stays null until
 * its setter is called, and whoever builds the entry must set every view before any code reads it.
 */
package com.pelmevex.android.ui.activity.comments.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Comments1Holder {
    /**
     * The two ad containers are plain RelativeLayouts that this holder only stores, so adding ad
     * views to them or changing their visibility is left to the caller.
     */
    private  RelativeLayout adViewHeaderBox;
    private RelativeLayout adViewBox;

    public RelativeLayout getAdViewHeaderBox() {
        return adViewHeaderBox;
    }

    public void setAdViewHeaderBox(RelativeLayout adViewHeaderBox) {
        this.adViewHeaderBox = adViewHeaderBox;
    }

    public RelativeLayout getAdViewBox() {
        return adViewBox;
    }

    public void setAdViewBox(RelativeLayout adViewBox) {
        this.adViewBox = adViewBox;
    }

    private ImageView commentsHead;
    private TextView commentsUsername;
    private TextView commentsTime;
    /**
     * Floor and time are plain TextViews, so any formatting of the number or date has to happen in
     * the calling code before setText.
     */
    private TextView commentsFloor;
    /**
     * The quote fields (username, time, floor, content) mirror the main text views for a quoted
     * comment. commentsQuoteLayout is their LinearLayout container, so a caller can hide the whole
     * block at once.
     */
    private TextView commentsQuoteUsername;
    private TextView commentsQuoteTime;
    private TextView commentsQuoteFloor;
    private TextView commentsQuoteContent;
    private LinearLayout commentsQuoteLayout;
    /**
     * commentsContent is a LinearLayout rather than a TextView, so the body is built by adding
     * child views to it. A reused holder keeps whatever children were added before until they are
     * removed.
     */
    private LinearLayout commentsContent;
    /**
     * Only stored here; the caller has to attach the button's click listener.
     */
    private ImageButton commentsReplyItemBtn;

    public ImageView getCommentsHead() {
        return commentsHead;
    }

    public void setCommentsHead(ImageView commentsHead) {
        this.commentsHead = commentsHead;
    }

    public TextView getCommentsUsername() {
        return commentsUsername;
    }

    public void setCommentsUsername(TextView commentsUsername) {
        this.commentsUsername = commentsUsername;
    }

    public TextView getCommentsTime() {
        return commentsTime;
    }

    public void setCommentsTime(TextView commentsTime) {
        this.commentsTime = commentsTime;
    }

    public TextView getCommentsFloor() {
        return commentsFloor;
    }

    public void setCommentsFloor(TextView commentsFloor) {
        this.commentsFloor = commentsFloor;
    }

    public TextView getCommentsQuoteUsername() {
        return commentsQuoteUsername;
    }

    public void setCommentsQuoteUsername(TextView commentsQuoteUsername) {
        this.commentsQuoteUsername = commentsQuoteUsername;
    }

    public TextView getCommentsQuoteTime() {
        return commentsQuoteTime;
    }

    public void setCommentsQuoteTime(TextView commentsQuoteTime) {
        this.commentsQuoteTime = commentsQuoteTime;
    }

    public TextView getCommentsQuoteFloor() {
        return commentsQuoteFloor;
    }

    public void setCommentsQuoteFloor(TextView commentsQuoteFloor) {
        this.commentsQuoteFloor = commentsQuoteFloor;
    }

    public TextView getCommentsQuoteContent() {
        return commentsQuoteContent;
    }

    public void setCommentsQuoteContent(TextView commentsQuoteContent) {
        this.commentsQuoteContent = commentsQuoteContent;
    }

    public LinearLayout getCommentsQuoteLayout() {
        return commentsQuoteLayout;
    }

    public void setCommentsQuoteLayout(LinearLayout commentsQuoteLayout) {
        this.commentsQuoteLayout = commentsQuoteLayout;
    }

    public LinearLayout getCommentsContent() {
        return commentsContent;
    }

    public void setCommentsContent(LinearLayout commentsContent) {
        this.commentsContent = commentsContent;
    }

    public ImageButton getCommentsReplyItemBtn() {
        return commentsReplyItemBtn;
    }

    public void setCommentsReplyItemBtn(ImageButton commentsReplyItemBtn) {
        this.commentsReplyItemBtn = commentsReplyItemBtn;
    }
}
