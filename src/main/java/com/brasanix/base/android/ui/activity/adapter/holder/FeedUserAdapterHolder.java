/*
 * Stores the views of one feed row, so the adapter looks them up once when it inflates the row and
 * reads them back from the row's tag on reuse. The head of the row is the user's icon, name, role
 * and level box. Boxes follow for topics, replies, follows and registrations, along with the texts
 * that go with the follow and register entries. Nothing here decides what is shown; the holder
 * only keeps the references, and a getter returns null until its setter has run.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of a user's feed: the user, and the four boxes of the feed types.
 */
public class FeedUserAdapterHolder {

    /**
     * The head of the row: icon, name, role and level box.
     */
    private ImageView iconImg;
    private TextView userNameText;
    private TextView roleText;
    private LinearLayout levelBox;
    private LinearLayout feedsBox;
    /**
     * One box per feed kind: user topic, user reply, follow user and register user.
     */
    private LinearLayout userTopicBox;
    private LinearLayout userReplyBox;
    private LinearLayout followUserBox;
    private LinearLayout registerUserBox;
    private TextView followTimeText;
    private TextView followUserNameText;
    private TextView registerText;
    private TextView registerTimeText;

    public ImageView getIconImg() {
        return iconImg;
    }

    public void setIconImg(ImageView iconImg) {
        this.iconImg = iconImg;
    }

    public TextView getUserNameText() {
        return userNameText;
    }

    public void setUserNameText(TextView userNameText) {
        this.userNameText = userNameText;
    }

    public TextView getRoleText() {
        return roleText;
    }

    public void setRoleText(TextView roleText) {
        this.roleText = roleText;
    }

    public LinearLayout getLevelBox() {
        return levelBox;
    }

    public void setLevelBox(LinearLayout levelBox) {
        this.levelBox = levelBox;
    }


    public void setFeedsBox(LinearLayout feedsBox) {
        this.feedsBox = feedsBox;
    }

    public LinearLayout getUserTopicBox() {
        return userTopicBox;
    }

    public void setUserTopicBox(LinearLayout userTopicBox) {
        this.userTopicBox = userTopicBox;
    }

    public LinearLayout getUserReplyBox() {
        return userReplyBox;
    }

    public void setUserReplyBox(LinearLayout userReplyBox) {
        this.userReplyBox = userReplyBox;
    }

    public LinearLayout getFollowUserBox() {
        return followUserBox;
    }

    public void setFollowUserBox(LinearLayout followUserBox) {
        this.followUserBox = followUserBox;
    }

    public LinearLayout getRegisterUserBox() {
        return registerUserBox;
    }

    public void setRegisterUserBox(LinearLayout registerUserBox) {
        this.registerUserBox = registerUserBox;
    }

    public TextView getFollowTimeText() {
        return followTimeText;
    }

    public void setFollowTimeText(TextView followTimeText) {
        this.followTimeText = followTimeText;
    }

    public TextView getFollowUserNameText() {
        return followUserNameText;
    }

    public void setFollowUserNameText(TextView followUserNameText) {
        this.followUserNameText = followUserNameText;
    }


    public void setRegisterText(TextView registerText) {
        this.registerText = registerText;
    }

    public TextView getRegisterTimeText() {
        return registerTimeText;
    }

    public void setRegisterTimeText(TextView registerTimeText) {
        this.registerTimeText = registerTimeText;
    }
}
