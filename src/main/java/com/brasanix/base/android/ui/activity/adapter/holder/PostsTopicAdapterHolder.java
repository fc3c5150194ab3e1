/*
 * Holds references to thirty-three views of one topic item behind getter and setter pairs. By name
 * they fall into header and body, repost, poll, location and loading groups. Each setter stores
 * the reference it is given, null included, and each getter returns that same reference, so the
 * holder has no state beyond these fields. Field declarations are spread between the methods, but
 * Java gives every field its null default before any method runs, so their position changes
 * nothing.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.base.android.ui.activity.view.MCInfoListView;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;

public class PostsTopicAdapterHolder {

    /**
     * levelBox is a LinearLayout, like the field of the same name in PostsReplyAdapterHolder.
     * Nothing here adds to or clears its children.
     */
    private LinearLayout levelBox;
    /**
     * topicMoreBtn is an ImageButton, while topicMoreImg further down is an ImageView. Because
     * ImageButton extends ImageView, an ImageButton could be passed to setTopicMoreImg by mistake,
     * but a plain ImageView cannot be passed to setTopicMoreBtn.
     */
    private ImageButton topicMoreBtn;

    /**
     * This holder has a single ad box, unlike the header and body pair in PostsReplyAdapterHolder
     * and TopicAdapterHolder.
     */
    private RelativeLayout adViewBox;
    private ImageView topicUserImg;

    /**
     * progressBar (an MCProgressBar) and loadingContainer (a RelativeLayout) are separate fields
     * with separate setters. Setting one leaves the other null.
     */
    private MCProgressBar progressBar;

    /**
     * pollImg sits apart from the other poll fields further down, but is one more poll-named view
     * with its own setter.
     */
    private ImageView pollImg;

    /**
     * The repost group is three TextViews, the repostBox LinearLayout and repostContentLayout. The
     * holder does not check that they are set together, so any of them can be null while others
     * are not.
     */
    private TextView repostUserName;
    private TextView repostTime;
    private TextView repostBoardName;
    private LinearLayout repostBox;

    private LinearLayout repostContentLayout;

    private TextView topicTitleText;
    private RelativeLayout loadingContainer;

    public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	public ImageButton getTopicMoreBtn() {
        return topicMoreBtn;
    }

    public void setTopicMoreBtn(ImageButton topicMoreBtn) {
        this.topicMoreBtn = topicMoreBtn;
    }

    public ImageView getPollImg() {
        return pollImg;
    }

    public void setPollImg(ImageView pollImg) {
        this.pollImg = pollImg;
    }

    /**
     * Declared between methods rather than with the fields above. This is legal Java and changes
     * nothing, but it will not be found by reading the field list at the top.
     */
    private TextView userRoleText;
    public TextView getUserRoleText() {
		return userRoleText;
	}

	public void setUserRoleText(TextView userRoleText) {
		this.userRoleText = userRoleText;
	}

	public RelativeLayout getAdViewBox() {
        return adViewBox;
    }

    public void setAdViewBox(RelativeLayout adViewBox) {
        this.adViewBox = adViewBox;
    }

    /**
     * Another field block placed after several methods. Like userRoleText, each of these starts
     * null and changes only through its own setter.
     */
    private ImageView topicThumbnailImg;
    private ImageView topicMoreImg;
    private TextView topicUserText;
    /**
     * roleImg is an ImageView and userRoleText a TextView; both are kept, and the holder never
     * decides which one is used.
     */
    private ImageView roleImg;
    /**
     * The content can be held as a TextView, as the MCInfoListView topicContentView, or both. If
     * only one was set, the getter for the other returns null.
     */
    private TextView topicContentText;
    private TextView topicTimeText;

    /**
     * Four ImageButtons for topic actions, each with its own accessor pair. The holder attaches no
     * listeners, so any click handling is set on the views by the caller.
     */
    private ImageButton topicDeleteBtn;
    private ImageButton topicFavoriteBtn;
    private ImageButton topicShareBtn;
    private ImageButton topicReplyBtn;

    private MCInfoListView topicContentView;

    private LinearLayout topicContentLayout;
    /**
     * The poll group is three LinearLayouts, a Button and a TextView, plus pollImg above. They
     * share the LinearLayout type, so a swapped setPollSelectLayout and setPollRsLayout call would
     * compile and store each layout in the other field.
     */
    private LinearLayout pollLayout;

    private LinearLayout pollSelectLayout;
    private LinearLayout pollRsLayout;

    private Button pollSubmitBtn;

    private TextView pollTitleText;

    /**
     * The location pair has the same types as in PostsReplyAdapterHolder and TopicAdapterHolder.
     * The text and its box are set separately, so one can be null while the other is not.
     */
    private TextView locationText;
    private LinearLayout locationBox;

    public TextView getLocationText() {
        return locationText;
    }

    public void setLocationText(TextView locationText) {
        this.locationText = locationText;
    }

    public LinearLayout getLocationBox() {
        return locationBox;
    }

    public void setLocationBox(LinearLayout locationBox) {
        this.locationBox = locationBox;
    }

    public TextView getRepostUserName() {
        return repostUserName;
    }

    public void setRepostUserName(TextView repostUserName) {
        this.repostUserName = repostUserName;
    }

    public TextView getRepostTime() {
        return repostTime;
    }

    public void setRepostTime(TextView repostTime) {
        this.repostTime = repostTime;
    }

    public TextView getRepostBoardName() {
        return repostBoardName;
    }

    public void setRepostBoardName(TextView repostBoardName) {
        this.repostBoardName = repostBoardName;
    }

    public LinearLayout getRepostBox() {
        return repostBox;
    }

    public void setRepostBox(LinearLayout repostBox) {
        this.repostBox = repostBox;
    }

    public ImageView getTopicUserImg() {
        return topicUserImg;
    }

    public void setTopicUserImg(ImageView topicUserImg) {
        this.topicUserImg = topicUserImg;
    }

    public ImageView getTopicThumbnailImg() {
        return topicThumbnailImg;
    }

    public void setTopicThumbnailImg(ImageView topicThumbnailImg) {
        this.topicThumbnailImg = topicThumbnailImg;
    }

    public ImageView getTopicMoreImg() {
        return topicMoreImg;
    }

    public void setTopicMoreImg(ImageView topicMoreImg) {
        this.topicMoreImg = topicMoreImg;
    }

    /**
     * topicTitleText is declared in the first field block, and its accessors sit among the later
     * ones; the order of declarations has no effect.
     */
    public TextView getTopicTitleText() {
        return topicTitleText;
    }

    public void setTopicTitleText(TextView topicTitleText) {
        this.topicTitleText = topicTitleText;
    }

    public TextView getTopicUserText() {
        return topicUserText;
    }

    public void setTopicUserText(TextView topicUserText) {
        this.topicUserText = topicUserText;
    }

    public ImageView getRoleImg() {
        return roleImg;
    }

    public void setRoleImg(ImageView roleImg) {
        this.roleImg = roleImg;
    }

    public TextView getTopicContentText() {
        return topicContentText;
    }

    public void setTopicContentText(TextView topicContentText) {
        this.topicContentText = topicContentText;
    }

    public TextView getTopicTimeText() {
        return topicTimeText;
    }

    public void setTopicTimeText(TextView topicTimeText) {
        this.topicTimeText = topicTimeText;
    }

    public ImageButton getTopicDeleteBtn() {
        return topicDeleteBtn;
    }

    public void setTopicDeleteBtn(ImageButton topicDeleteBtn) {
        this.topicDeleteBtn = topicDeleteBtn;
    }

    public ImageButton getTopicFavoriteBtn() {
        return topicFavoriteBtn;
    }

    public void setTopicFavoriteBtn(ImageButton topicFavoriteBtn) {
        this.topicFavoriteBtn = topicFavoriteBtn;
    }

    public ImageButton getTopicShareBtn() {
        return topicShareBtn;
    }

    public void setTopicShareBtn(ImageButton topicShareBtn) {
        this.topicShareBtn = topicShareBtn;
    }

    public ImageButton getTopicReplyBtn() {
        return topicReplyBtn;
    }

    public void setTopicReplyBtn(ImageButton topicReplyBtn) {
        this.topicReplyBtn = topicReplyBtn;
    }

    /**
     * The accessors for the two loading fields sit next to each other, but each still reads and
     * writes only its own field.
     */
    public RelativeLayout getLoadingContainer() {
        return loadingContainer;
    }

    public void setLoadingContainer(RelativeLayout loadingContainer) {
        this.loadingContainer = loadingContainer;
    }

    public MCProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(MCProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public MCInfoListView getTopicContentView() {
        return topicContentView;
    }

    public void setTopicContentView(MCInfoListView topicContentView) {
        this.topicContentView = topicContentView;
    }

    public LinearLayout getTopicContentLayout() {
        return topicContentLayout;
    }

    public void setTopicContentLayout(LinearLayout topicContentLayout) {
        this.topicContentLayout = topicContentLayout;
    }

    public LinearLayout getPollLayout() {
        return pollLayout;
    }

    public void setPollLayout(LinearLayout pollLayout) {
        this.pollLayout = pollLayout;
    }

    public LinearLayout getPollSelectLayout() {
        return pollSelectLayout;
    }

    public void setPollSelectLayout(LinearLayout pollSelectLayout) {
        this.pollSelectLayout = pollSelectLayout;
    }

    public LinearLayout getPollRsLayout() {
        return pollRsLayout;
    }

    public void setPollRsLayout(LinearLayout pollRsLayout) {
        this.pollRsLayout = pollRsLayout;
    }

    public Button getPollSubmitBtn() {
        return pollSubmitBtn;
    }

    public void setPollSubmitBtn(Button pollSubmitBtn) {
        this.pollSubmitBtn = pollSubmitBtn;
    }

    public TextView getPollTitleText() {
        return pollTitleText;
    }

    public void setPollTitleText(TextView pollTitleText) {
        this.pollTitleText = pollTitleText;
    }

    /**
     * The accessors for repostContentLayout come last, apart from the other repost accessors
     * further up; method order has no effect.
     */
    public LinearLayout getRepostContentLayout() {
        return repostContentLayout;
    }

    public void setRepostContentLayout(LinearLayout repostContentLayout) {
        this.repostContentLayout = repostContentLayout;
    }


}
