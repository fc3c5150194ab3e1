/*
 * Holds references to twenty views of one item: two RelativeLayouts, nine TextViews, two Buttons,
 * three ImageButtons, one EditText, two LinearLayouts and one ImageView, each behind a getter and
 * setter pair. The holder never reads, fills, shows or hides a view; it only keeps the references,
 * so all such work is done by whoever calls the getters. Every field is null until set, and a
 * setter given null, or called twice, leaves only the last value in place.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PostsNoticeAdapterHolder {

    /**
     * The header and footer ad boxes are separate RelativeLayout fields. Because they share a
     * type, swapping setHeaderAdViewBox and setFooterAdViewBox calls would still compile and would
     * put each view in the other slot.
     */
    private RelativeLayout headerAdViewBox;
    private RelativeLayout footerAdViewBox;
    /**
     * The field name is spelled in lower case, so its accessors read getReplytext and
     * setReplytext. Renaming them would break any code that calls these names.
     */
    private TextView replytext;
    private TextView noticeSubjectText;
    private TextView noticeUserText;
    private TextView noticeTimeText;
    private TextView noticeContentText;
    private TextView quoteContentText;

    private Button noticeCheckBtn;
    /**
     * noticeReplyBtn1 is an ImageButton, while noticeReplyBtn2 further down is a plain Button.
     * ImageButton is not a Button subclass, so a view cannot be moved from one field to the other.
     */
    private ImageButton noticeReplyBtn1;


    /**
     * Two ImageButtons with their own accessor pairs; the holder attaches no click listeners, so
     * any handling is set on the views by the caller.
     */
    private ImageButton noticeSelectImgBtn;
    private ImageButton noticeSelectFaceBtn;

    /**
     * The only EditText here. Keeping that type lets callers use EditText methods on the result of
     * getReplyEdit without a cast.
     */
    private EditText replyEdit;

    private Button noticeReplyBtn2;

    private LinearLayout noticeDetailLayout;

    /**
     * Three TextViews are kept side by side with no shared logic. Nothing here stops all three
     * being shown at once, or all three being null.
     */
    private TextView noticeMsgNew;
    private TextView noticeMsgUnreply;
    private TextView noticeMsgReplyed;

    private LinearLayout noticeContentLayout;
    /**
     * Declared after every other field, but its accessors come first in the class. Field and
     * method order have no effect, since each field gets its null default before any method can
     * run.
     */
    private ImageView iconImg;

    /**
     * Returns the stored reference, not a copy. Changing the ImageView through it changes the same
     * view anyone else holding that reference sees.
     */
    public ImageView getIconImg() {
        return iconImg;
    }

    public void setIconImg(ImageView iconImg) {
        this.iconImg = iconImg;
    }

    public RelativeLayout getHeaderAdViewBox() {
        return headerAdViewBox;
    }

    public void setHeaderAdViewBox(RelativeLayout headerAdViewBox) {
        this.headerAdViewBox = headerAdViewBox;
    }

    public RelativeLayout getFooterAdViewBox() {
        return footerAdViewBox;
    }

    public void setFooterAdViewBox(RelativeLayout footerAdViewBox) {
        this.footerAdViewBox = footerAdViewBox;
    }

    public TextView getReplytext() {
        return replytext;
    }

    public void setReplytext(TextView replytext) {
        this.replytext = replytext;
    }

    public TextView getNoticeSubjectText() {
        return noticeSubjectText;
    }

    public void setNoticeSubjectText(TextView noticeSubjectText) {
        this.noticeSubjectText = noticeSubjectText;
    }

    public TextView getNoticeUserText() {
        return noticeUserText;
    }

    public void setNoticeUserText(TextView noticeUserText) {
        this.noticeUserText = noticeUserText;
    }

    public TextView getNoticeTimeText() {
        return noticeTimeText;
    }

    public void setNoticeTimeText(TextView noticeTimeText) {
        this.noticeTimeText = noticeTimeText;
    }

    public TextView getNoticeContentText() {
        return noticeContentText;
    }

    public void setNoticeContentText(TextView noticeContentText) {
        this.noticeContentText = noticeContentText;
    }

    public TextView getQuoteContentText() {
        return quoteContentText;
    }

    public void setQuoteContentText(TextView quoteContentText) {
        this.quoteContentText = quoteContentText;
    }

    public Button getNoticeCheckBtn() {
        return noticeCheckBtn;
    }

    public void setNoticeCheckBtn(Button noticeCheckBtn) {
        this.noticeCheckBtn = noticeCheckBtn;
    }

    public ImageButton getNoticeReplyBtn1() {
        return noticeReplyBtn1;
    }

    public void setNoticeReplyBtn1(ImageButton noticeReplyBtn1) {
        this.noticeReplyBtn1 = noticeReplyBtn1;
    }

    public ImageButton getNoticeSelectImgBtn() {
        return noticeSelectImgBtn;
    }

    public void setNoticeSelectImgBtn(ImageButton noticeSelectImgBtn) {
        this.noticeSelectImgBtn = noticeSelectImgBtn;
    }

    public ImageButton getNoticeSelectFaceBtn() {
        return noticeSelectFaceBtn;
    }

    public void setNoticeSelectFaceBtn(ImageButton noticeSelectFaceBtn) {
        this.noticeSelectFaceBtn = noticeSelectFaceBtn;
    }

    public EditText getReplyEdit() {
        return replyEdit;
    }

    public void setReplyEdit(EditText replyEdit) {
        this.replyEdit = replyEdit;
    }

    /**
     * Takes a Button, unlike setNoticeReplyBtn1. Passing an ImageButton here therefore does not
     * compile.
     */
    public Button getNoticeReplyBtn2() {
        return noticeReplyBtn2;
    }

    public void setNoticeReplyBtn2(Button noticeReplyBtn2) {
        this.noticeReplyBtn2 = noticeReplyBtn2;
    }

    /**
     * noticeDetailLayout and noticeContentLayout are both LinearLayouts. As with the ad boxes,
     * swapping their setter calls would compile and store each in the wrong field.
     */
    public LinearLayout getNoticeDetailLayout() {
        return noticeDetailLayout;
    }

    public void setNoticeDetailLayout(LinearLayout noticeDetailLayout) {
        this.noticeDetailLayout = noticeDetailLayout;
    }

    public TextView getNoticeMsgNew() {
        return noticeMsgNew;
    }

    public void setNoticeMsgNew(TextView noticeMsgNew) {
        this.noticeMsgNew = noticeMsgNew;
    }

    public TextView getNoticeMsgUnreply() {
        return noticeMsgUnreply;
    }

    public void setNoticeMsgUnreply(TextView noticeMsgUnreply) {
        this.noticeMsgUnreply = noticeMsgUnreply;
    }

    public TextView getNoticeMsgReplyed() {
        return noticeMsgReplyed;
    }

    public void setNoticeMsgReplyed(TextView noticeMsgReplyed) {
        this.noticeMsgReplyed = noticeMsgReplyed;
    }

    public LinearLayout getNoticeContentLayout() {
        return noticeContentLayout;
    }

    public void setNoticeContentLayout(LinearLayout noticeContentLayout) {
        this.noticeContentLayout = noticeContentLayout;
    }
}
