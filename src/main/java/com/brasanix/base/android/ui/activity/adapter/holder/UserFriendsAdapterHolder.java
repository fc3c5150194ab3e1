/*
 * Holds the widgets of one row in a user list so an adapter can find them once and reuse them.
 * Each field has a plain getter and setter, and nothing is inflated or bound here. A field stays
 * null until its setter is called, and its getter returns whatever was last set.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The class has no constructor arguments, so the adapter must fill every view it later reads
 * through the setters.
 */
public class UserFriendsAdapterHolder {

	private RelativeLayout adViewBox;
	
	private RelativeLayout adViewHeaderBox;
	
	private Button blackUserBtn;
	
	private Button followUser;
	
	private TextView userNameText;
	
	private TextView userGenderText;
	
	/**
	 * Unlike the other fields, this name starts with a capital letter. getUserStatusText and
	 * setUserStatusText are the only members that touch it.
	 */
	private TextView UserStatusText;
	
	private ImageView userIconImg;
	
	private ImageView userRoleImg;
	
	private LinearLayout levelBox;
	
	private RelativeLayout userLocationBox;
	
	private TextView userLocationText;

	public LinearLayout getLevelBox() {
		return levelBox;
	}

	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}

	public TextView getUserLocationText() {
		return userLocationText;
	}

	public void setUserLocationText(TextView userLocationText) {
		this.userLocationText = userLocationText;
	}

	public RelativeLayout getUserLocationBox() {
		return userLocationBox;
	}

	public void setUserLocationBox(RelativeLayout userLocationBox) {
		this.userLocationBox = userLocationBox;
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

	public Button getBlackUserBtn() {
		return blackUserBtn;
	}

	public void setBlackUserBtn(Button blackUserBtn) {
		this.blackUserBtn = blackUserBtn;
	}

	public Button getFollowUser() {
		return followUser;
	}

	public void setFollowUser(Button followUser) {
		this.followUser = followUser;
	}

	public TextView getUserNameText() {
		return userNameText;
	}

	public void setUserNameText(TextView userNameText) {
		this.userNameText = userNameText;
	}

	public TextView getUserGenderText() {
		return userGenderText;
	}

	public void setUserGenderText(TextView userGenderText) {
		this.userGenderText = userGenderText;
	}

	public TextView getUserStatusText() {
		return UserStatusText;
	}

	public void setUserStatusText(TextView userStatusText) {
		// The assignment needs no "this." because the field UserStatusText differs in case from
		// the parameter userStatusText, so the parameter does not shadow it.
		UserStatusText = userStatusText;
	}

	public ImageView getUserIconImg() {
		return userIconImg;
	}

	public void setUserIconImg(ImageView userIconImg) {
		this.userIconImg = userIconImg;
	}

	public ImageView getUserRoleImg() {
		return userRoleImg;
	}

	public void setUserRoleImg(ImageView userRoleImg) {
		this.userRoleImg = userRoleImg;
	}

}
