/*
 * Holds references to nineteen views of one reply item behind getter and setter pairs. They
 * include two RelativeLayout ad boxes, four ImageButtons, an MCInfoListView and a TextView for
 * content, and a LinearLayout with a TextView for location. No method creates, reads or changes a
 * view: each setter stores the given reference as is, null included, and each getter hands back
 * that same reference. Fields have no initialisers, so any getter called before its setter returns
 * null.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCInfoListView;

public class PostsReplyAdapterHolder {

    /**
     * levelBox and userRoleText have the same types as the fields of the same names in
     * PostsTopicAdapterHolder. So do roleImg, adViewBox, locationBox and locationText, so code
     * filling either holder can treat these fields alike.
     */
    private LinearLayout levelBox;
    private TextView userRoleText;
    /**
     * Four ImageButtons (more, share, reply, delete) each have their own accessors. Nothing here
     * enables, hides or wires them; that is left to the caller.
     */
    private ImageButton replyMoreBtn;
    private ImageView replyUserImg;
    /**
     * adViewHeaderBox and adViewBox are both RelativeLayouts, so swapping their setter calls would
     * compile silently and put each view in the other field.
     */
    private RelativeLayout adViewHeaderBox;
    private RelativeLayout adViewBox;

    /**
     * roleImg is an ImageView and userRoleText a TextView. The holder keeps both and never chooses
     * between them, so either may be null if only one was set.
     */
    private ImageView roleImg;
    private TextView replyUserText;
    private TextView replyTimeText;
    private ImageButton replyShareBtn;
    private ImageButton replyReplyBtn;
    private TextView replyLabText;
    private TextView replyQuoteContentText;

    /**
     * The content can be held as an MCInfoListView, a TextView or both. The holder neither
     * requires nor picks one, so callers must not assume the one they read was set.
     */
    private MCInfoListView replyContentView;
    private TextView replyContentText;

    private ImageButton replyDeleteBtn;
    /**
     * A LinearLayout that is separate from replyContentView and replyContentText. Setting it does
     * not set them, and the holder records no parent-child link between these views.
     */
    private LinearLayout replyContentLayout;

    /**
     * The location pair has the same types as in TopicAdapterHolder and PostsTopicAdapterHolder.
     * Setting locationText does not set locationBox, so each needs its own setter call.
     */
    private LinearLayout locationBox;
    private TextView locationText;



    /**
     * Indented with tabs unlike most of the file; whitespace only, with no effect on behaviour.
     */
    public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}


	public ImageButton getReplyMoreBtn() {
        return replyMoreBtn;
    }

    public void setReplyMoreBtn(ImageButton replyMoreBtn) {
        this.replyMoreBtn = replyMoreBtn;
    }
    
    public TextView getUserRoleText() {
		return userRoleText;
	}

	public void setUserRoleText(TextView userRoleText) {
		this.userRoleText = userRoleText;
	}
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

    public ImageView getReplyUserImg() {
        return replyUserImg;
    }

    public void setReplyUserImg(ImageView replyUserImg) {
        this.replyUserImg = replyUserImg;
    }

    public ImageView getRoleImg() {
        return roleImg;
    }

    public void setRoleImg(ImageView roleImg) {
        this.roleImg = roleImg;
    }

    public TextView getReplyUserText() {
        return replyUserText;
    }

    public void setReplyUserText(TextView replyUserText) {
        this.replyUserText = replyUserText;
    }

    public TextView getReplyTimeText() {
        return replyTimeText;
    }

    public void setReplyTimeText(TextView replyTimeText) {
        this.replyTimeText = replyTimeText;
    }

    public ImageButton getReplyShareBtn() {
        return replyShareBtn;
    }

    public void setReplyShareBtn(ImageButton replyShareBtn) {
        this.replyShareBtn = replyShareBtn;
    }

    public ImageButton getReplyReplyBtn() {
        return replyReplyBtn;
    }

    public void setReplyReplyBtn(ImageButton replyReplyBtn) {
        this.replyReplyBtn = replyReplyBtn;
    }

    public TextView getReplyLabText() {
        return replyLabText;
    }

    public void setReplyLabText(TextView replyLabText) {
        this.replyLabText = replyLabText;
    }

    public TextView getReplyQuoteContentText() {
        return replyQuoteContentText;
    }

    public void setReplyQuoteContentText(TextView replyQuoteContentText) {
        this.replyQuoteContentText = replyQuoteContentText;
    }

    public MCInfoListView getReplyContentView() {
        return replyContentView;
    }

    public void setReplyContentView(MCInfoListView replyContentView) {
        this.replyContentView = replyContentView;
    }

    /**
     * Shares the content role with getReplyContentView above. For example, if only
     * setReplyContentView was called, this returns null.
     */
    public TextView getReplyContentText() {
        return replyContentText;
    }

    public void setReplyContentText(TextView replyContentText) {
        this.replyContentText = replyContentText;
    }

    public ImageButton getReplyDeleteBtn() {
        return replyDeleteBtn;
    }

    public void setReplyDeleteBtn(ImageButton replyDeleteBtn) {
        this.replyDeleteBtn = replyDeleteBtn;
    }

    public LinearLayout getReplyContentLayout() {
        return replyContentLayout;
    }

    public void setReplyContentLayout(LinearLayout replyContentLayout) {
        this.replyContentLayout = replyContentLayout;
    }

    public LinearLayout getLocationBox() {
        return locationBox;
    }

    public void setLocationBox(LinearLayout locationBox) {
        this.locationBox = locationBox;
    }

    public TextView getLocationText() {
        return locationText;
    }

    public void setLocationText(TextView locationText) {
        this.locationText = locationText;
    }


}
